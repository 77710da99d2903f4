/*
 * Sends a POST request with fixed service and app identifiers plus the device's OS release and
 * brand and model, and passes the raw response string to the caller's listener through a
 * StringRequestTask. Each requestAuth call first cancels the task held from the previous call,
 * then builds a new request, parser and task.
 */
package app.auth.garladex;

import android.os.Build;

import app.net.ApiRequest;
import app.net.StringParser;
import app.net.StringRequestTask;

/**
 * Requests GarlaDex authentication.
 */
public class GarlaDexAuthClient implements GarlaDexAuthApi {

    private StringRequestTask pendingTask;
    private ApiRequest request;

    private StringParser responseHandler;

    private final String serviceUrl = "https://hamifans.emome.net/GarlaDex/AuthCS";
    private final String appId = "YOUR_APP_ID";
    private final String serviceId = "YOUR_SERVICE_ID";

    /**
     * Both values are fixed when the instance is built: osVersion is "Android " followed by the
     * release string, and deviceModel joins brand and model with "|".
     */
    private final String osVersion = "Android " + Build.VERSION.RELEASE;
    private final String deviceModel = Build.BRAND + "|" + Build.MODEL;

    public GarlaDexAuthClient() {
    }

    private void cancelPendingTask() {
        if (pendingTask != null && !pendingTask.isCancelled()) {
            pendingTask.cancel(true);
            pendingTask = null;
        }
    }

    @Override
    public void requestAuth(boolean isGuest, String userInfo,
                            StringRequestTask.StringResultListener listener) {
        // Cancelling first drops the previous task reference, so the null check below builds a
        // task for the new request.
        cancelPendingTask();

        request = new ApiRequest.ApiRequestBuilder()
                .setUrl(serviceUrl)
                .addParam("serviceId", serviceId)
                .addParam("appId", appId)
                .addParam("os", osVersion)
                .addParam("device", deviceModel)
                .usePostMethod()
                .build();

        responseHandler = new StringParser();

        if (pendingTask == null) {
            pendingTask = new StringRequestTask(request, responseHandler, listener);
        }
        pendingTask.execute();
    }
}
