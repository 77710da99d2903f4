/*
 * Builds JSON-RPC request bodies for a remote content service and passes them to the shared
 * CccUrlConnection, so the outcome reaches the caller through a DataCallback as a result or an
 * ErrorInfo. One lazily created instance holds the server list, software version and device id
 * that init supplies, and init must run before any request; until then each request reports the
 * ERR0x0005513 error to its callback, if it has one. Each request takes the next server from a
 * rotating list, fills a JSONObject with common fields (version, project number, client and device
 * ids, software version) plus its own parameters, and names the remote method. Exceptions raised
 * while building or sending are caught inside each method and turned into an ErrorInfo for the
 * callback instead of being thrown.
 */
package app.schedule;

import app.ccc.network.CccUrlConnection;
import app.error.ErrorInfo;
import com.normedex.lib.data.callback.DataCallback;
import com.normedex.lib.data.ccc.channel.GetLineup;
import com.normedex.lib.data.ccc.vod.GetCategory;
import com.normedex.lib.data.ccc.vod.GetCategoryProgram;
import com.normedex.lib.data.ccc.vod.GetDataVersion;
import com.normedex.lib.data.ccc.vod.GetGenreGroup;
import com.normedex.lib.data.ccc.vod.GetMainContent;
import com.normedex.lib.data.ccc.vod.GetMenu;
import com.normedex.lib.data.ccc.vod.GetProgramInformation;
import com.normedex.lib.data.ccc.vod.GetRelatedProgram;
import com.normedex.lib.data.ccc.vod.GetTopicCategory;
import com.normedex.lib.data.ccc.vod.SearchProgram;
import com.normedex.lib.utils.Log;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the settings every request reads: the server list that nextServer rotates and the version
 * and device values that init replaces.
 */
public class CccDataHandler {

   /**
    * The one shared object; getInstance creates it on first use, and being public static it can
    * also be read or assigned directly.
    */
   public static CccDataHandler instance = null;
   /**
    * Server addresses in rotation order; null until init, and replaced by a newly rotated array on
    * each request, so index 0 is always the server most recently handed out.
    */
   private String[] servers = null;
   /**
    * swver and deviceId stay empty strings until init and go into every request body as swver and
    * device_id.
    */
   private String swver = "";
   private String accountId = "";
   private String deviceId = "";

   /**
    * Default sent as project_num; init overwrites it with the first seven characters of the
    * software version.
    */
   private String projectNum = "LTWEB00";

   /**
    * Sent as the version field of every request body.
    */
   private final String apiVersion = "3.0";


   /**
    * Java runs field initializers, including the null ones for the maps declared near the end of
    * the class, before this body, so these empty maps are the values left after construction.
    */
   private CccDataHandler() {
   	categoryProgramCache = new HashMap<String, GetCategoryProgram>();
   	programInfoCache = new HashMap<String, GetProgramInformation>();
   	searchCache = new HashMap<String, SearchProgram>();
   	menuCache = new HashMap<String, GetMenu>();
   }

   /**
    * Later calls return the same object, so settings stored by init are seen by every caller.
    */
   public static CccDataHandler getInstance() {
      if(instance == null) {
	 instance = new CccDataHandler();
      }
      return instance;
   }

   // Rotates the server list and returns the new first entry, so requests cycle through the servers.
   private String nextServer(){
      // With no servers the empty string sends each caller into its missing-server branch; the
      // array is not touched in that case.
      if( servers==null || servers.length==0 ){
	 return "";
      }
      // Example: [a, b, c] becomes [b, c, a] and b is returned, so the first request after init
      // goes to the second listed server; a one-entry list keeps returning that entry.
      servers = rotateArray(servers);
      return servers[0];
   }

   /**
    * Returns a new array shifted left by one with the old head moved to the end, leaving the input
    * unchanged. Needs at least one element, since tmp[tmp.length-1] would be out of range for an
    * empty array; nextServer checks this first.
    */
   private String[] rotateArray(String[] s) {
      String tmp[] = new String[s.length];
      for(int i =1; i < s.length; i++) {
	 tmp[i-1] = s[i];
      }
      tmp[tmp.length-1] = s[0];
      return tmp;
   }

   /**
    * Requests the category named by category_id for one content type. It wraps the caller's
    * callback, so the connection always gets a non-null callback and a null caller callback just
    * drops the outcome.
    */
   public void getCategory(String content_type, String category_id, String client_id, DataCallback callback) {
      String server = nextServer();

      // With no server nothing is sent: the error goes to the callback if there is one, otherwise
      // the call returns silently.
      if (server == null || server.equals("")) {
         if (callback != null) {
             ErrorInfo error = new ErrorInfo(CccDataHandler.class, 0, "\u53ef\u80fd\u662f\u7a0b\u5f0f\u7522\u751f\u7570\u5e38\uff0c\u8acb\u5c07\u96fb\u8996\u91cd\u65b0\u958b\u555f\u3002\u5982\u4ecd\u6709\u7591\u616e\uff0c\u8acb\u96fb\u6d3d\u5ba2\u670d\uff1a(02)5550-0100 getCategory", "ERR0x0005513");
             callback.Fail(error);
         }
         return;
      }
      if (client_id != null && client_id.equals("")) client_id = client_id;

      JSONObject jsonobj = new JSONObject();
      try {
	 jsonobj.put("version", this.apiVersion);
	 jsonobj.put("project_num", this.getProjectNum());
	 jsonobj.put("client_id", client_id);
	 jsonobj.put("device_id", deviceId);
	 jsonobj.put("swver", this.swver);
	 jsonobj.put("conditions", "");
	 // The empty-string prefix turns a null content_type into the text null, while category_id is
	 // put as given, and org.json removes a key whose value is null, so a null category_id leaves
	 // that key out of the body.
	 jsonobj.put("content_type", "" + content_type);
	 jsonobj.put("category_id", category_id);
         GetCategory requestData = new GetCategory();
         DataCallback callbackWrapper = new DataCallback() {
            @Override
            public void Success(DataResult result) {
                if (callback != null) {
                    callback.Success(result);
                }
            }
            @Override
            public void Fail(ErrorInfo error) {
                if (callback != null) {
                    callback.Fail(error);
                }
            }
        };

	 // Sends the body to the rotated server under CCCService.GetCategory; a new GetCategory object
	 // goes with each call.
	 CccUrlConnection.getInstance().sendJsonRpcDefault(server,
	    "CCCService.GetCategory",
	    jsonobj,
	    requestData,
	    callbackWrapper
	 );
      }catch( JSONException e ){
          // Here a JSON error and any other exception get the same message and ERR0x0005500 code,
          // reported straight to the callback and then logged.
          if (callback != null) {
              callback.Fail(new ErrorInfo(CccDataHandler.class, 0, "\u7db2\u8def\u7570\u5e38\uff0c\u8acb\u78ba\u8a8d\u7db2\u8def\u9023\u7dda\u5f8c\u518d\u8a66\uff0c\u8b1d\u8b1d\uff01", "ERR0x0005500"));
          }
	 Log.error(TAG, "CccDataHandler JSONException e :" + e.getMessage());
         e.printStackTrace();
      } catch (Exception e) {
          if (callback != null) {
              callback.Fail(new ErrorInfo(CccDataHandler.class, 0, "\u7db2\u8def\u7570\u5e38\uff0c\u8acb\u78ba\u8a8d\u7db2\u8def\u9023\u7dda\u5f8c\u518d\u8a66\uff0c\u8b1d\u8b1d\uff01", "ERR0x0005500"));
          }
	 Log.error(TAG, "CccDataHandler Exception e :" + e.getMessage());
         e.printStackTrace();
      }
   }

   /**
    * Asks for the data version of one content type. content_type is put without the string prefix,
    * so a null one is left out of the body; the caller's callback goes to the connection
    * unchanged.
    */
   public void getDataVersion(String content_type, String client_id, DataCallback callback) {
      String server = nextServer();
      ErrorInfo errorInfo;

      if (server == null || server.equals("")) {
         if (callback != null) {
             errorInfo = new ErrorInfo(CccDataHandler.class, 0, "\u53ef\u80fd\u662f\u7a0b\u5f0f\u7522\u751f\u7570\u5e38\uff0c\u8acb\u5c07\u96fb\u8996\u91cd\u65b0\u958b\u555f\u3002\u5982\u4ecd\u6709\u7591\u616e\uff0c\u8acb\u96fb\u6d3d\u5ba2\u670d\uff1a(02)5550-0100", "ERR0x0005513");
             callback.Fail(errorInfo);
         }
         return;
      }

      JSONObject jsonobj = new JSONObject();
      try {
	 jsonobj.put("version", this.apiVersion);
	 jsonobj.put("project_num", this.getProjectNum());
	 jsonobj.put("client_id", client_id);
	 jsonobj.put("device_id", deviceId);
	 jsonobj.put("swver", this.swver);
	 jsonobj.put("conditions", "");
	 jsonobj.put("content_type", content_type);

	 CccUrlConnection.getInstance().sendJsonRpcDefault(server,
	    "CCCService.GetDataVersion",
	    jsonobj,
	    new GetDataVersion(),
	    callback);

      }catch( JSONException e ){
          // JSON errors get the ERR0x0005501 code, separate from ERR0x0005500 for other
          // exceptions, and both are reported through the connection's notifyError rather than by
          // calling Fail here.
          errorInfo = new ErrorInfo(CccDataHandler.class, 0, "\u8cc7\u6599\u89e3\u6790\u932f\u8aa4\uff0c\u53ef\u80fd\u662f\u4f3a\u670d\u5668\u7570\u5e38\uff0c\u8acb\u7a0d\u5f8c\u518d\u8a66\u3002\u5982\u4ecd\u6709\u7591\u616e\uff0c\u8acb\u96fb\u6d3d\u5ba2\u670d\uff1a(02)5550-0100", "ERR0x0005501");
          CccUrlConnection.getInstance().notifyError(errorInfo, callback);
	 Log.error(TAG, "CccDataHandler JSONException e :" + e.getMessage());
         e.printStackTrace();
      } catch (Exception e) {
          errorInfo = new ErrorInfo(CccDataHandler.class, 0, "\u7db2\u8def\u7570\u5e38\uff0c\u8acb\u78ba\u8a8d\u7db2\u8def\u9023\u7dda\u5f8c\u518d\u8a66\uff0c\u8b1d\u8b1d\uff01", "ERR0x0005500");
          CccUrlConnection.getInstance().notifyError(errorInfo, callback);
	 Log.error(TAG, "CccDataHandler Exception e :" + e.getMessage());
         e.printStackTrace();
      }
   }

   /**
    * Fetches genre groups for one content type; the body is the common fields plus conditions and
    * content_type, and both catch blocks report ERR0x0005500 directly to the callback.
    */
   public void getGenreGroup(String content_type, String client_id, DataCallback callback) {
       String server = this.nextServer();
       if (server == null || server.equals("")) {
          if (callback != null) {
              ErrorInfo error = new ErrorInfo(CccDataHandler.class, 0, "\u53ef\u80fd\u662f\u7a0b\u5f0f\u7522\u751f\u7570\u5e38\uff0c\u8acb\u5c07\u96fb\u8996\u91cd\u65b0\u958b\u555f\u3002\u5982\u4ecd\u6709\u7591\u616e\uff0c\u8acb\u96fb\u6d3d\u5ba2\u670d\uff1a(02)5550-0100", "ERR0x0005513");
              callback.Fail(error);
          }
          return;
       }

       if (client_id != null && client_id.equals("")) {
           client_id = client_id;
       }
       JSONObject jsonobj = new JSONObject();

       try {
           jsonobj.put("version", this.apiVersion);
           jsonobj.put("project_num", this.getProjectNum());
           jsonobj.put("client_id",client_id);
           jsonobj.put("device_id", this.deviceId);
           jsonobj.put("swver", this.swver);
           jsonobj.put("conditions", "");
           jsonobj.put("content_type", "" + content_type);
           GetGenreGroup requestData = new GetGenreGroup();
           CccUrlConnection.getInstance().sendJsonRpcDefault(server, "CCCService.GetGenreGroup", jsonobj, requestData, callback);
       } catch (JSONException e) {
           if (callback != null) {
               callback.Fail(new ErrorInfo(CccDataHandler.class, 0, "\u7db2\u8def\u7570\u5e38\uff0c\u8acb\u78ba\u8a8d\u7db2\u8def\u9023\u7dda\u5f8c\u518d\u8a66\uff0c\u8b1d\u8b1d\uff01", "ERR0x0005500"));
           }

           Log.error(TAG, "CccDataHandler JSONException e :" + e.getMessage());
           e.printStackTrace();
       } catch (Exception e) {
           if (callback != null) {
               callback.Fail(new ErrorInfo(CccDataHandler.class, 0, "\u7db2\u8def\u7570\u5e38\uff0c\u8acb\u78ba\u8a8d\u7db2\u8def\u9023\u7dda\u5f8c\u518d\u8a66\uff0c\u8b1d\u8b1d\uff01", "ERR0x0005500"));
           }

           Log.error(TAG, "CccDataHandler Exception e :" + e.getMessage());
           e.printStackTrace();
       }

   }

   /**
    * Requests the lineup for a package category; the body has no conditions or content_type, only
    * bsm_pkg_category after the common fields.
    */
   public void getLineup(String client_id, String bsm_pkg_category, DataCallback callback) {
      String server = nextServer();

      if (server == null || server.equals("")) {
         if (callback != null) {
             ErrorInfo error = new ErrorInfo(CccDataHandler.class, 0, "\u53ef\u80fd\u662f\u7a0b\u5f0f\u7522\u751f\u7570\u5e38\uff0c\u8acb\u5c07\u96fb\u8996\u91cd\u65b0\u958b\u555f\u3002\u5982\u4ecd\u6709\u7591\u616e\uff0c\u8acb\u96fb\u6d3d\u5ba2\u670d\uff1a(02)5550-0100", "ERR0x0005513");
             callback.Fail(error);
         }
         return;
      }

      if (client_id != null && client_id.equals("")) client_id = client_id;
      JSONObject jsonobj = new JSONObject();

      try {
            jsonobj.put("version", this.apiVersion);
	 jsonobj.put("project_num", this.getProjectNum());
	 jsonobj.put("client_id", client_id);
	 jsonobj.put("device_id", deviceId);
	 jsonobj.put("swver", this.swver);
	 jsonobj.put("bsm_pkg_category", bsm_pkg_category);

         // Logs the whole body, client and device ids included, at debug level before sending.
         Log.debug(TAG, "CccDataHandler CCCService.GetLineup param : " + jsonobj);

	 CccUrlConnection.getInstance().sendJsonRpcDefault(server,
	    "CCCService.GetLineup",
	    jsonobj,
	    new GetLineup(),
	    callback);

      }catch( JSONException e ){
          if (callback != null) {
              callback.Fail(new ErrorInfo(CccDataHandler.class, 0, "\u7db2\u8def\u7570\u5e38\uff0c\u8acb\u78ba\u8a8d\u7db2\u8def\u9023\u7dda\u5f8c\u518d\u8a66\uff0c\u8b1d\u8b1d\uff01", "ERR0x0005500"));
          }
	 Log.error(TAG, "CccDataHandler JSONException e :" + e.getMessage());
         e.printStackTrace();
      } catch (Exception e) {
          if (callback != null) {
              callback.Fail(new ErrorInfo(CccDataHandler.class, 0, "\u7db2\u8def\u7570\u5e38\uff0c\u8acb\u78ba\u8a8d\u7db2\u8def\u9023\u7dda\u5f8c\u518d\u8a66\uff0c\u8b1d\u8b1d\uff01", "ERR0x0005500"));
          }
	 Log.error(TAG, "CccDataHandler Exception e :" + e.getMessage());
         e.printStackTrace();
      }
   }

   /**
    * Requests the main content for one content type with the same body fields and error codes as
    * getGenreGroup, logging the body before it is sent.
    */
   public void getMainContent(String content_type, String client_id, DataCallback callback) {
	   String server = nextServer();
       if (server == null || server.equals(""))
       {
           if (callback != null)
           {
               ErrorInfo error = new ErrorInfo(CccDataHandler.class, 0, "\u53ef\u80fd\u662f\u7a0b\u5f0f\u7522\u751f\u7570\u5e38\uff0c\u8acb\u5c07\u96fb\u8996\u91cd\u65b0\u958b\u555f\u3002\u5982\u4ecd\u6709\u7591\u616e\uff0c\u8acb\u96fb\u6d3d\u5ba2\u670d\uff1a(02)5550-0100", "ERR0x0005513");
               callback.Fail(error);
           }
           return;
       }

	   if (client_id != null && client_id.equals("")) client_id = client_id;

	   JSONObject jsonobj = new JSONObject();
       try
       {
           jsonobj.put("version", this.apiVersion);
           jsonobj.put("project_num", this.getProjectNum());
           jsonobj.put("client_id", client_id);
           jsonobj.put("device_id", deviceId);
           jsonobj.put("swver", this.swver);
           jsonobj.put("conditions", "");
           jsonobj.put("content_type", "" + content_type);

           Log.debug(TAG, "CccDataHandler GetMainContent param : " + jsonobj);

           GetMainContent requestData = new GetMainContent();
           CccUrlConnection.getInstance().sendJsonRpcDefault(server, "CCCService.GetMainContent", jsonobj, requestData, callback);
       }

       catch (JSONException e) {
           if (callback != null) {
               callback.Fail(new ErrorInfo(CccDataHandler.class, 0, "\u7db2\u8def\u7570\u5e38\uff0c\u8acb\u78ba\u8a8d\u7db2\u8def\u9023\u7dda\u5f8c\u518d\u8a66\uff0c\u8b1d\u8b1d\uff01", "ERR0x0005500"));
           }

           Log.error(TAG, "CccDataHandler JSONException e :" + e.getMessage());
           e.printStackTrace();
       } catch (Exception e) {
           if (callback != null) {
               callback.Fail(new ErrorInfo(CccDataHandler.class, 0, "\u7db2\u8def\u7570\u5e38\uff0c\u8acb\u78ba\u8a8d\u7db2\u8def\u9023\u7dda\u5f8c\u518d\u8a66\uff0c\u8b1d\u8b1d\uff01", "ERR0x0005500"));
           }

           Log.error(TAG, "CccDataHandler Exception e :" + e.getMessage());
           e.printStackTrace();
       }
   }

   /**
    * Asks for programs related to queryContentId; the id goes into the body as content_id and is
    * also stored on the GetRelatedProgram object passed with the request.
    */
   public void getRelatedProgram(final String queryContentId, String client_id, final DataCallback c) {
	   String server = this.nextServer();
	   // The branch order is reversed from the earlier methods: the request is built inside this
	   // branch and the missing-server error comes in the trailing else.
	   if (server != null && !server.equals("")) {
		   if (client_id != null && client_id.equals("")) {
			   client_id = client_id;
		   }

		   JSONObject jsonobj = new JSONObject();

		   try {
			   jsonobj.put("version", this.apiVersion);
			   jsonobj.put("project_num", this.getProjectNum());
			   jsonobj.put("content_id", queryContentId);
			   jsonobj.put("client_id", client_id);
			   jsonobj.put("device_id", this.deviceId);
			   jsonobj.put("swver", this.swver);
			   jsonobj.put("conditions", "");
			   GetRelatedProgram requestData = new GetRelatedProgram();
			   requestData.queryContentId = queryContentId;
			   CccUrlConnection.getInstance().sendJsonRpcDefault(server, "CCCService.GetRelatedProgram", jsonobj, requestData, c);
		   } catch (JSONException e) {
			   // Same split as getDataVersion: ERR0x0005501 for JSON errors and ERR0x0005500 for
			   // anything else, both sent through notifyError.
			   ErrorInfo errorInfo = new ErrorInfo(CccDataHandler.class, 0, "\u8cc7\u6599\u89e3\u6790\u932f\u8aa4\uff0c\u53ef\u80fd\u662f\u4f3a\u670d\u5668\u7570\u5e38\uff0c\u8acb\u7a0d\u5f8c\u518d\u8a66\u3002\u5982\u4ecd\u6709\u7591\u616e\uff0c\u8acb\u96fb\u6d3d\u5ba2\u670d\uff1a(02)5550-0100", "ERR0x0005501");
			   CccUrlConnection.getInstance().notifyError(errorInfo, c);
			   Log.error(TAG, "CccDataHandler JSONException e :" + e.getMessage());
			   e.printStackTrace();
		   } catch (Exception e) {
			   ErrorInfo errorInfo = new ErrorInfo(CccDataHandler.class, 0, "\u7db2\u8def\u7570\u5e38\uff0c\u8acb\u78ba\u8a8d\u7db2\u8def\u9023\u7dda\u5f8c\u518d\u8a66\uff0c\u8b1d\u8b1d\uff01", "ERR0x0005500");
			   CccUrlConnection.getInstance().notifyError(errorInfo, c);
			   Log.error(TAG, "CccDataHandler Exception e :" + e.getMessage());
			   e.printStackTrace();
		   }
	   } else if (c != null) {
		   c.Fail(new ErrorInfo(CccDataHandler.class, 0, "\u53ef\u80fd\u662f\u7a0b\u5f0f\u7522\u751f\u7570\u5e38\uff0c\u8acb\u5c07\u96fb\u8996\u91cd\u65b0\u958b\u555f\u3002\u5982\u4ecd\u6709\u7591\u616e\uff0c\u8acb\u96fb\u6d3d\u5ba2\u670d\uff1a(02)5550-0100", "ERR0x0005513"));
	   }

   }

   /**
    * Requests topic categories for one content type; body fields and error codes match
    * getGenreGroup, with the missing-server case in the trailing else.
    */
   public void getTopicCategory(String content_type, String client_id, DataCallback callback) {
      String server = this.nextServer();
      if(server != null && !server.equals("")) {
	 if(client_id != null && client_id.equals("")) {
	    client_id = client_id;
	 }

	 JSONObject jsonobj = new JSONObject();

	 try {
            jsonobj.put("version", this.apiVersion);
	    jsonobj.put("project_num", this.getProjectNum());
	    jsonobj.put("client_id", client_id);
	    jsonobj.put("device_id", this.deviceId);
	    jsonobj.put("swver", this.swver);
	    jsonobj.put("conditions", "");
	    jsonobj.put("content_type", "" + content_type);
	    GetTopicCategory requestData = new GetTopicCategory();
	    CccUrlConnection.getInstance().sendJsonRpcDefault(server, "CCCService.GetTopicCategory", jsonobj, requestData, callback);
	 } catch (JSONException e) {
            if (callback != null) {
                callback.Fail(new ErrorInfo(CccDataHandler.class, 0, "\u7db2\u8def\u7570\u5e38\uff0c\u8acb\u78ba\u8a8d\u7db2\u8def\u9023\u7dda\u5f8c\u518d\u8a66\uff0c\u8b1d\u8b1d\uff01", "ERR0x0005500"));
	    }

	    Log.error(TAG, "CccDataHandler JSONException e :" + e.getMessage());
	    e.printStackTrace();
	 } catch (Exception e) {
            if (callback != null) {
                callback.Fail(new ErrorInfo(CccDataHandler.class, 0, "\u7db2\u8def\u7570\u5e38\uff0c\u8acb\u78ba\u8a8d\u7db2\u8def\u9023\u7dda\u5f8c\u518d\u8a66\uff0c\u8b1d\u8b1d\uff01", "ERR0x0005500"));
	    }

	    Log.error(TAG, "CccDataHandler Exception e :" + e.getMessage());
	    e.printStackTrace();
	 }
      } else if(callback != null) {
         callback.Fail(new ErrorInfo(CccDataHandler.class, 0, "\u53ef\u80fd\u662f\u7a0b\u5f0f\u7522\u751f\u7570\u5e38\uff0c\u8acb\u5c07\u96fb\u8996\u91cd\u65b0\u958b\u555f\u3002\u5982\u4ecd\u6709\u7591\u616e\uff0c\u8acb\u96fb\u6d3d\u5ba2\u670d\uff1a(02)5550-0100", "ERR0x0005513"));
      }

   }

   /**
    * Must run before any request. The servers array is stored by reference until the first
    * rotation replaces the field with a new array. swver must be non-null with at least seven
    * characters, or substring throws after the four fields are set and the project number keeps
    * its old value.
    */
   public void init(String[] servers, String swver, String accountId, String deviceId) {
      this.servers = servers;
      this.swver = swver;
      this.accountId = accountId;
      this.deviceId = deviceId;
      // Example: a swver of ABCDEFG-2.1 gives the project number ABCDEFG.
      String projectNum = swver.substring(0,7);
      if (projectNum != null && projectNum.length() == 7) {
          setProjectNum(projectNum);
          Log.debug(TAG,"CccDataHandler replace projectNum = " + getProjectNum());
      }
   }

   /**
    * Searches programs by the given filters, with column and direction sent alongside them.
    * Filters are put as given, so a null one is left out of the body, while category_id gets the
    * string prefix and a null becomes the text null.
    */
   public void searchProgram(String category_id, String group_id, String release_year,
    String area_id, String country_id, String genre_id, String person_id, String client_id,
    String content_type, String column, String direction, DataCallback callback) {
      String server = nextServer();
      if(server != null && !server.equals("")) {
	 if(client_id != null && client_id.equals("")) {
	    client_id = client_id;
	 }

	 JSONObject jsonobj = new JSONObject();

	 try {
            jsonobj.put("version", this.apiVersion);
	    jsonobj.put("project_num", this.getProjectNum());
            jsonobj.put("category_id", "" + category_id);
	    jsonobj.put("group_id", group_id);
	    jsonobj.put("release_year", release_year);
	    jsonobj.put("area_id", area_id);
	    jsonobj.put("country_id", country_id);
	    jsonobj.put("genre_id", genre_id);
	    jsonobj.put("person_id", person_id);
	    jsonobj.put("client_id", client_id);
            jsonobj.put("content_type", content_type);
	    jsonobj.put("device_id", deviceId);
	    jsonobj.put("swver", this.swver);
	    jsonobj.put("column", column);
	    jsonobj.put("direction", direction);
	    jsonobj.put("conditions", "");

            Log.debug(TAG, "CccDataHandler SearchProgram post param : " + jsonobj);

	    SearchProgram requestData = new SearchProgram();
	    CccUrlConnection.getInstance().sendJsonRpcDefault(server, "CCCService.SearchProgram", jsonobj, requestData, callback);

	 }catch( JSONException e ){
            // JSON errors here carry ERR0x0005501 but go straight to the callback, unlike
            // getDataVersion and getRelatedProgram, which use notifyError.
            if (callback != null) {
                callback.Fail(new ErrorInfo(CccDataHandler.class, 0, "\u8cc7\u6599\u89e3\u6790\u932f\u8aa4\uff0c\u53ef\u80fd\u662f\u4f3a\u670d\u5668\u7570\u5e38\uff0c\u8acb\u7a0d\u5f8c\u518d\u8a66\u3002\u5982\u4ecd\u6709\u7591\u616e\uff0c\u8acb\u96fb\u6d3d\u5ba2\u670d\uff1a(02)5550-0100", "ERR0x0005501"));
            }

	    Log.error(TAG, "CccDataHandler JSONException e :" + e.getMessage());
            e.printStackTrace();
	 } catch (Exception e) {
            if (callback != null) {
                callback.Fail(new ErrorInfo(CccDataHandler.class, 0, "\u7db2\u8def\u7570\u5e38\uff0c\u8acb\u78ba\u8a8d\u7db2\u8def\u9023\u7dda\u5f8c\u518d\u8a66\uff0c\u8b1d\u8b1d\uff01", "ERR0x0005500"));
	    }

	    Log.error(TAG, "CccDataHandler Exception e :" + e.getMessage());
            e.printStackTrace();
	 }
      } else if(callback != null) {
          callback.Fail(new ErrorInfo(CccDataHandler.class, 0, "\u53ef\u80fd\u662f\u7a0b\u5f0f\u7522\u751f\u7570\u5e38\uff0c\u8acb\u5c07\u96fb\u8996\u91cd\u65b0\u958b\u555f\u3002\u5982\u4ecd\u6709\u7591\u616e\uff0c\u8acb\u96fb\u6d3d\u5ba2\u670d\uff1a(02)5550-0100", "ERR0x0005513"));
      }
   }

    /**
     * Shorthand for getCategory with the category id root, so it shares that method's callback
     * wrapping and error codes.
     */
    public void getRootCategory(String content_type, String client_id, DataCallback callback)
    {
        getCategory(content_type, "root", client_id, callback);
    }

    /**
     * Maps keyed by string; they start null here and the constructor replaces them with empty
     * HashMaps.
     */
    private HashMap<String, GetCategoryProgram> categoryProgramCache = null;
    private HashMap<String, GetProgramInformation> programInfoCache = null;
    private HashMap<String, SearchProgram> searchCache = null;

    private HashMap<String, GetMenu> menuCache = null;

   /**
    * Returns the default until init replaces it or setProjectNum sets it.
    */
   public String getProjectNum() {
        return projectNum;
    }

    /**
     * A value set here is sent with later requests until init next succeeds in overwriting it.
     */
    public void setProjectNum(String parameter) {
    	projectNum = parameter;
    }

   /**
    * Log tag used by every log call in the class.
    */
   private static final String TAG = "CccDataHandler";
}
