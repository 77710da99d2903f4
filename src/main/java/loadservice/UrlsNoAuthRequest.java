/*
 * Requests an asset's URLs from the load service without account credentials. It sends asset,
 * device type, media type, the device's id, project number and puid, and parses the reply as an ad
 * URL response or an API error. Each call cancels the previous task and drops its parser before
 * building the request, a fresh parser and a new task, which it starts.
 */
package loadservice;

import com.google.gson.reflect.TypeToken;

import app.net.ApiRequest;
import app.net.GenericJsonParser;
import app.net.RequestTask;
import app.service.ConfigManager;

import device.DeviceInfo;

import app.error.ApiError;

import loadmodel.AdUrlResponse;

public class UrlsNoAuthRequest implements UrlsNoAuthApi {
  private ApiRequest apiRequest;
  private GenericJsonParser<AdUrlResponse, ApiError> responseTypes;
  private RequestTask<AdUrlResponse, ApiError> task;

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
  public void getUrlsNoAuth(String assetId, String deviceType, String mediaType, String puid, String projectNum, RequestTask.ResultListener listener) {
    cancelPending();
    // The service URL is read from the configuration on every call, so a changed setting applies
    // to the next request.
    apiRequest = new ApiRequest.ApiRequestBuilder()
            .setUrl(ConfigManager.getInstance().getServiceUrl("LoadService"))
            .timeout(39)
            .setApiName("LoadService.GetURLsNoAuth")
            .addParam("AssetId", assetId)
            .addParam("DeviceType", deviceType)
            .addParam("MediaType", mediaType)
            .addParam("DeviceId", DeviceInfo.getInstance().getDeviceId())
            .addParam("ProjectNum", projectNum)
            .addParam("puid", puid)
            .build();

    responseTypes = new GenericJsonParser<>(new TypeToken<AdUrlResponse>() {
    }, new TypeToken<ApiError>() {
    });
    if (task == null) {
      task = new RequestTask<>(apiRequest, responseTypes, listener);
      task.execute();
    }
  }
}
