/*
 * Fetches a test push configuration for one campaign from the push server on a background thread
 * and stores the raw reply in per-token SharedPreferences. It then starts a download for each
 * image material of the first config entry that is not already cached. A caller builds the
 * manager, which gathers device info at once, then calls findTestPush to start the finder thread.
 * The finder posts device info and user identifiers, saves the reply, parses it into a
 * JicePushConfig and passes it to requestMatural, which starts one download thread per uncached
 * material. The static load and delete methods read and clear the same stored string.
 */
package com.solmevan.jice.analysis;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.solmevan.jice.conf.HttpConfig;
import com.solmevan.jice.conf.JicePushConfig;
import com.solmevan.jice.conf.JicePushConfig.JCMaterial;
import com.solmevan.jice.util.FileUtils;
import com.solmevan.jice.util.HttpURLRequest;
import com.solmevan.jice.util.LOG;
import com.solmevan.jice.util.ManagerUtils;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * jice测试信息推送接收类
 *
 */
public class JiceTestPushManager {
	
	private static final String TAG = "JiceSDK.JiceTestPushManager";
	
	/**
	 * The preference file name is this prefix with the token appended, so each token keeps its own
	 * stored test config list.
	 */
	private static final String SHAREDPREFERENCES_STORE_TESTPUSHCONFIG = "com.solmevan.jice.testpushconfig";

	private static final String SHAREDPREFERENCES_KEY_TESTCONFIGLIST = "testconfiglist";
	
	private Context mContext;
	private HttpURLRequest mHttpRequest;
	private JiceTestPushFinder mTestPushFinder = null;
	
	
	public JiceTestPushManager(Context context,HttpURLRequest httpRequest,String campaign_id,String token){
		mContext = context;
		mHttpRequest = httpRequest;
		// The finder is built here, so device info is collected on the constructing thread, not
		// inside run.
		mTestPushFinder = new JiceTestPushFinder(campaign_id,token);
	}
	
	protected static synchronized void deleteTestConfigLists(Context context,String token){
		SharedPreferences settings = context.getSharedPreferences(SHAREDPREFERENCES_STORE_TESTPUSHCONFIG+""+token,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.remove(SHAREDPREFERENCES_KEY_TESTCONFIGLIST);
		editor.commit();
	}
	
	/**
	 * Returns the raw JSON array string last saved for this token, or null if none was saved or it
	 * was deleted.
	 */
	protected static synchronized String loadTestConfigLists(Context context,String token){
		SharedPreferences settings = context.getSharedPreferences(SHAREDPREFERENCES_STORE_TESTPUSHCONFIG+""+token,
				Context.MODE_PRIVATE);
		return settings.getString(SHAREDPREFERENCES_KEY_TESTCONFIGLIST, null);
	}
	
	/**
	 * A Thread can be started only once, so a second call on the same manager throws
	 * IllegalThreadStateException.
	 */
	protected void findTestPush(){
		mTestPushFinder.start();
	}
	
	private class JiceTestPushFinder extends Thread{
		private JSONObject deviceinfos = null;
		private String token = "";
		private String campaignId = null;

		public JiceTestPushFinder(String campaign_id,String token){
			deviceinfos = ManagerUtils.getDeviceInfo(mContext, token);
			this.token = token;
			campaignId = campaign_id;
		}
		@Override
		public void run(){
			String re = null;
			try {
				// When offline, run returns before any request, so nothing is saved or downloaded.
				if(!mHttpRequest.isNetWorkEnabled(mContext)){
					debug("network is disable!");
					return;
				}
				JSONObject params = new JSONObject();
				// An empty object keeps the "system" key in the request body when no device info
				// was gathered.
				if(deviceinfos == null){
				 	deviceinfos = new JSONObject();
				}
				params.put("system", deviceinfos);
				StoreManager storemanager = StoreManager.getInstance(mContext);
		        String userProfileJSONString = storemanager.getUserIdentifiers();

		        JSONObject profileJSONObject = null;
		        if (!TextUtils.isEmpty(userProfileJSONString)) {
		            profileJSONObject = new JSONObject(userProfileJSONString);
		        } else {
		            profileJSONObject = new JSONObject();
		        }        
				params.put("profile", profileJSONObject);
				String url = HttpConfig.getPushServerURL();
				url += "?testId="+campaignId;
				byte[] data = mHttpRequest.performPost(url, params.toString(), null);
				// A null response leaves re null, so the second block skips saving and parsing.
				if(data != null)re = new String(data);
				

			}catch(Exception e) {
	        	// Any request failure is only printed, and execution moves on to the second block.
	        	e.printStackTrace();
		    }
			
			try{
				if(!TextUtils.isEmpty(re)){
					// The reply is saved before parsing, so a body that is not a valid JSON array
					// is still stored even though parsing then fails.
					saveTestConfigList(re,token);
					// Only the first element of the returned array is turned into a config.
					JSONObject info = new JSONArray(re).getJSONObject(0);
					JicePushConfig config = new JicePushConfig(token,info);
					requestMatural(config);
				}
			}catch(JSONException e){
				LOG.e(TAG, "Constructor JiceTestConfig failed!",e);
			}
			
			debug("requestTestPushConfig:"+re);
		}
	}
	
	private void requestMatural(JicePushConfig config){
		
		try{
			int id = config.getPushId();
			JCMaterial vmat = config.getVertical();
			JCMaterial hmat = config.getHorizontal();
			
			debug("id:"+id+"  ver:"+(vmat!=null?vmat.toString():null)
					+"  hor:"+(hmat!=null?hmat.toString():null));
						
			// Each uncached material gets its own thread, so up to two downloads can run at the
			// same time.
			if(vmat != null){
				if(!config.hasCacheImage(vmat)){
					DownLoadMatericalThread thread = new DownLoadMatericalThread(vmat);
					thread.start();
				}
			}
			
			if(hmat != null){
				if(!config.hasCacheImage(hmat)){
					DownLoadMatericalThread thread = new DownLoadMatericalThread(hmat);
					thread.start();
				}
			}
		}catch(Exception e){
			LOG.e(TAG, "Test JCMaterial parsing failed.", e);
		}
	}
	
	private class DownLoadMatericalThread extends Thread{
		private JCMaterial mMaterical;

		public DownLoadMatericalThread(JCMaterial mat){
			mMaterical = mat;
		}
		private void cacheImageMaterical(byte[] data){
			
			// Without write access, the downloaded bytes are discarded.
			if(!ManagerUtils.canWrite(mContext)){
				LOG.e(TAG, "Read or Write Permission Denied,image matericals can`t be cache");
				return;
			}
			
			String path = mMaterical.getPath();
			// Only data under 10 MiB (10,485,760 bytes) is written to the material's path.
			if(data.length < 1024*1024*10){
				boolean ishasuccess = FileUtils.writeFile(path, data);
				debug("JCMaterial:"+mMaterical+
						"`s url:"+ mMaterical.getUrl() +
						"cache state:" + ishasuccess);
			}else{
				debug("download image file is too larger to cache.");
			}

		}
		@Override
		public void run(){
			String url = mMaterical.getUrl();
			byte[] data = null;
			try{
				if(!TextUtils.isEmpty(url)){
					data = mHttpRequest.performGet(url, null);
				}else{
					debug("JCMaterial:"+mMaterical+"`s url:"+ url +"is illegal format");
					return;
				}
			}catch(IOException e){
				e.printStackTrace();
			}
			
			if(data != null && data.length > 0){
				cacheImageMaterical(data);
			}else{
				debug("JCMaterial:"+mMaterical+"`s url:"+ url +"download failed");
			}
		}
	}
	
	/**
	 * Locks on this manager instance, and commit writes synchronously on the finder thread.
	 */
	private synchronized void saveTestConfigList(String re,String token){
		SharedPreferences settings = mContext.getSharedPreferences(
				SHAREDPREFERENCES_STORE_TESTPUSHCONFIG+""+token, Context.MODE_PRIVATE);
		 SharedPreferences.Editor edit  = settings.edit();
		 edit.putString(SHAREDPREFERENCES_KEY_TESTCONFIGLIST, re);
		 edit.commit();
	}
	
	// Debug output is disabled.
	private void debug(String message){
	}
}
