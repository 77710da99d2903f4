/*
 * Requests package info from a REST path under the "acg_servers" URL and converts the raw JSON
 * reply into GetPackageInfoResultDTO with Gson. The caller's PackageInfoV2Callback is stored in a
 * field that the task listener reads. The listener turns HTTP errors, parse failures and successes
 * into onError or onPackageInfo calls. Each call cancels the prior task and replaces the stored
 * callback before the new task starts.
 */
package app.purchase.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.normedex.lib.utils.Log;

import app.net.ApiRequest;
import app.net.StringParser;
import app.net.StringRequestTask;
import app.service.ConfigManager;
import device.DeviceInfo;
import com.normedex.mobile.gp4.libsssv2.acg.object.v2.GetPackageInfoResultDTO;

/**
 * Client for query package info api (getPackageInfo)
 */

public class PackageInfoV2Client implements PackageInfoV2Api {
    private StringRequestTask pendingTask;
    private ApiRequest request;
    private StringParser responseHandler;

    /**
     * Null until the first request, and each listener method checks it, so delivery is skipped
     * when the caller passed no callback.
     */
    private PackageInfoV2Callback callback = null;

    private void cancelPendingTask(){
        if (pendingTask != null && !pendingTask.isCancelled()) {
            pendingTask.cancel(true);
            pendingTask = null;
        }
    }

    @Override
    public void requestPackageInfoV2(String headendId, String uuid, PackageInfoV2Callback listenerCallback) {
        cancelPendingTask();

        this.callback = listenerCallback;

        // The fixed path starts with a slash and is joined directly to the configured base, so
        // that base is expected without a trailing slash.
        String purchaseUrl = ConfigManager.getInstance().getServiceUrl("acg_servers") + "/app/android/getPackageInfo";
        Log.info("ACGGetPackageInfoV2", " purchaseV2URL = " + purchaseUrl);

        request = new ApiRequest.ApiRequestBuilder()
                .setUrl(purchaseUrl)
                .useRestMethod()
                .addParam("swver", DeviceInfo.getInstance().getSwVersion())
                .addParam("deviceId", DeviceInfo.getInstance().getDeviceId())
                .addParam("platform", DeviceInfo.getInstance().getPlatform())
                .addParam("projectNum", DeviceInfo.getInstance().getProjectNum())
                .addParam("clientId", headendId)
                .addParam("token", uuid)
                .build();

        StringRequestTask.StringResultListener resultListener = new StringRequestTask.StringResultListener() {
            @Override
            public void onHttpError(int statusCode, String errorMessage) {
                // HTTP errors map to the fixed code ERR0x0005500 with the server's message; the
                // status code is not passed on.
                if (callback != null)
                    callback.onError("ERR0x0005500", errorMessage);
            }

            @Override
            public void onSuccess(String json) {
                try {
                    Gson gson = new Gson();
                    // Any exception from Gson, including one for malformed JSON, ends in
                    // ERR0x0005501 with a fixed message, and so does an exception thrown inside
                    // onPackageInfo. An empty body parses to null and is still passed to
                    // onPackageInfo.
                    GetPackageInfoResultDTO response = gson.fromJson(json, new TypeToken<GetPackageInfoResultDTO>(){}.getType());
                    if (callback != null)
                        callback.onPackageInfo(response);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null)
                        callback.onError("ERR0x0005501",
                                "\u8cc7\u6599\u89e3\u6790\u932f\u8aa4\uff0c\u53ef\u80fd\u662f\u4f3a\u670d\u5668\u7570\u5e38\uff0c\u8acb\u7a0d\u5f8c\u518d\u8a66\u3002\u5982\u4ecd\u6709\u7591\u616e\uff0c\u8acb\u96fb\u6d3d\u5ba2\u670d\uff1a(02)5550-0100");
                }
            }
        };

        responseHandler = new StringParser();
        if (pendingTask == null) {
            pendingTask = new StringRequestTask(request, responseHandler, resultListener);
            pendingTask.execute();
        }
    }
}
