/*
 * Sends the welcome-page request to the ad service URL from the configuration, tagged with the
 * device's project number, and parses the reply as an ad list or an API error. Each call first
 * cancels the previous task and drops its parser. It then fails fast through the listener when no
 * URL is configured; otherwise it builds the request, a fresh parser and a task, and runs it.
 */
package app.ad;

import com.google.gson.reflect.TypeToken;
import com.normedex.lib.utils.Log;

import app.net.ApiRequest;
import app.net.GenericJsonParser;
import app.net.RequestTask;
import app.service.ConfigManager;

import device.DeviceInfo;

import app.error.ApiError;

import admodel.AdListResponse;

public class WelcomePageRequest implements WelcomePageApi {
  private ApiRequest apiRequest;
  private GenericJsonParser<AdListResponse, ApiError> responseTypes;
  private RequestTask<AdListResponse, ApiError> task;

  private void cancelPending() {
    if (task != null) {
      if (!task.isCancelled()) {
        task.cancel(true);
        task = null;
      }
    }
    if (responseTypes != null) {
      responseTypes.clear();
      responseTypes = null;
    }
  }

  @Override
  public void getWelcomePage(RequestTask.ResultListener listener) {
    // Drops the earlier call's task and parser so only the newest request stays tracked.
    cancelPending();
    String apiUrl = ConfigManager.getInstance().getServiceUrl("AdService");
    // A missing or blank URL ends the call with an error through the listener, before anything is
    // logged or built.
    if (apiUrl == null || apiUrl.equalsIgnoreCase("")) {
      listener.onFail(new ApiError("ERR0x0005524",
              "\u670d\u52d9\u9023\u7d50\u932f\u8aa4\uff0c\u8acb\u91cd\u65b0\u958b\u555f\uff0c\u5982\u4ecd\u6709\u7591\u616e\uff0c\u8acb\u96fb\u6d3d\u5ba2\u670d\uff1a(02)5550-0100"));
      return;
    }

    Log.info("AcsGetWelcomePageApi", " AcsGetWelcomePageApi request, method = ACS.GetWelcomePage" + ", project_num = " + DeviceInfo.getInstance().getProjectNum() + " apiUrl = " + apiUrl);
    apiRequest = new ApiRequest.ApiRequestBuilder()
            .setUrl(apiUrl)
            .timeout(10)
            .setApiName("ACS.GetWelcomePage")
            .addParam("project_num", DeviceInfo.getInstance().getProjectNum())
            .build();

    responseTypes = new GenericJsonParser<>(new TypeToken<AdListResponse>() {
    }, new TypeToken<ApiError>() {
    });
    if (task == null) {
      task = new RequestTask<>(apiRequest, responseTypes, listener);
    }
    task.execute();
  }
}
