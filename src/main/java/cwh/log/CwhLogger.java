/*
 * Sends one log request at a time: each execute call cancels the pending task, builds a GET
 * request URL from the IDs and a sanitized device name, and runs a new StringRequestTask that
 * reports to the given listener. The last request, parser and task are kept in fields so that
 * cancel can stop the task.
 */
package cwh.log;

import com.normedex.lib.utils.Log;

import java.net.URLEncoder;

import app.net.ApiRequest;
import app.net.StringParser;
import app.net.StringRequestTask;

public class CwhLogger implements CwhLogExecutor
{

  private ApiRequest requestBuilder;
  private StringParser parser;
  private StringRequestTask currentTask;

  
  @Override
  public void cancel()
  {
    // Only a task that exists and is not already cancelled is cancelled and cleared.
    if ((currentTask != null) && (!currentTask.isCancelled()))
    {
      currentTask.cancel(true);
      currentTask = null;
    }
  }

  @Override
  public void execute(String client_id, String areaId, String provinceId, String dmaId, String device_name, StringRequestTask.StringResultListener lisenter) {
    cancel();
    String deviceName = null;
    try
    {
      // Encoding and then replacing % and + leaves only plain characters in the name: "My Phone"
      // becomes "My+Phone", then "My_Phone".
      deviceName = URLEncoder.encode(device_name, "UTF-8");
      deviceName = deviceName.replace("%", "_");
      deviceName = deviceName.replace("+", "_");
    }
    catch (Exception e) {
      e.printStackTrace();
      // Any encoding failure falls back to a fixed name, so the request is still sent.
      deviceName = "AndroidMobile";
    }

    String requestURL = "https://log.service.example/channel/log/" + client_id + "/" + areaId + "/" + provinceId + "/" + dmaId + "/" + deviceName;

    Log.debug("CWH", " onExecuteCWH client_id = " + client_id);

    Log.debug("CWH", " onExecuteCWH requestURL = " + requestURL);

    requestBuilder = new ApiRequest.ApiRequestBuilder().setUrl(requestURL).useGetMethod().noCache().build();

    parser = new StringParser();
    // A new task is built only when the field is empty; cancel() above empties it unless the old
    // task was already cancelled.
    if (currentTask == null) {
      currentTask = new StringRequestTask(requestBuilder, parser, lisenter);
    }
    currentTask.execute(new Void[0]);
  }
}
