/*
 * Requests configuration for a list of services from a given URL without authentication and
 * reports the parsed result to the caller's listener. After checking the URL and the list, it
 * builds a request carrying the device ID, the software version and the services as a JSON array,
 * then runs it on the shared executor.
 */
package app.config2;

import com.google.gson.reflect.TypeToken;
import com.normedex.lib.utils.Log;

import app.error.ApiError;

import java.util.ArrayList;

import app.net.ApiRequest;
import app.net.CancellableTask;
import app.net.GenericJsonParser;
import app.net.RequestTask;

import device.DeviceInfo;

import text.validation.StringUtils;

import response.ConfigResponse;

import org.json.JSONArray;

public class BootstrapFetcherImpl implements BootstrapFetcher {

    private ApiRequest request;
    private GenericJsonParser<ConfigResponse, ApiError> task;

    @Override
    public void fetchNoAuthConfig(String url, ArrayList<String> services, RequestTask.ResultListener callback) {
        // An empty URL is reported through onFail only when a listener was given, and that path
        // ends the call.
        if (StringUtils.isEmpty(url) && callback != null) {
            ApiError apiError = new ApiError("ERR0x0005524", "服務連結錯誤，請重新開啟，如仍有疑慮，請電洽客服：(02)0000-0000");
            callback.onFail(apiError);
            return;
        }

        // A null or empty service list ends the call without sending a request and without calling
        // the listener.
        if (services == null || services.isEmpty()) {
            return;
        }

        JSONArray serviceJsonArray = new JSONArray(services);
        Log.debug("DevTrace", "DevTrace onExecuteGetConfigNoAuthApi serviceJsonArray :  " + serviceJsonArray);

        request = new ApiRequest.ApiRequestBuilder().
                setUrl(url).
                setRequestCode(2).
                connectTimeout(4000).
                readTimeout(4000).
                setApiName("ConfigService.GetConfigNoAuth").
                addParam("device_id", DeviceInfo.getInstance().getDeviceId()).
                addParam("swver", DeviceInfo.getInstance().getSwVersion()).
                addArrayParam("services", serviceJsonArray).
                build();

        // The parser gets the types for both a ConfigResponse body and an ApiError body.
        task = new GenericJsonParser<ConfigResponse, ApiError>(
                new TypeToken<ConfigResponse>() {
                }, new TypeToken<ApiError>() {

        });

        new RequestTask<ConfigResponse, ApiError>(request, task, callback).
                executeOnExecutor(CancellableTask.executor);

    }
}
