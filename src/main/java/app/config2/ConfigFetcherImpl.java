/*
 * Fetches the bootstrap configuration through a list of three proxies, moving to the next proxy
 * when a request fails. load checks the device ID and software version, stores the caller's
 * listener and sends the request with internalCallback. That listener either forwards the result
 * or calls load again, so proxyIndex and callback are the state shared between attempts.
 */
package app.config2;

import com.google.gson.reflect.TypeToken;

import app.error.ApiError;

import java.util.ArrayList;
import java.util.Collections;

import app.net.ApiRequest;
import app.net.CancellableTask;
import app.net.GenericJsonParser;
import app.net.RequestTask;

import device.DeviceInfo;

import text.validation.StringUtils;

import response.BootstrapResponse;

public class ConfigFetcherImpl implements ConfigFetcher {
    private ApiRequest request;
    private GenericJsonParser<BootstrapResponse, ApiError> task;
    private RequestTask.ResultListener callback;
    private int proxyIndex = 0;

    private final ArrayList<String> proxyUrls = new ArrayList<String>() {{
        add("https://twproxy01.svc.provider.example/cmp/CMPv1");
        add("https://twproxy02.svc.provider.example/cmp/CMPv1");
        add("https://twproxy03.svc.provider.example/cmp/CMPv1");
    }};

    /**
     * Returns the proxy at proxyIndex and advances the index, wrapping after the last entry: three
     * calls return positions 0, 1 and 2 and leave the index at 1, 2 and then 0.
     */
    private String nextProxyUrl() {
        String config = proxyUrls.get(proxyIndex);
        proxyIndex++;

        if (proxyIndex >= proxyUrls.size()) {
            proxyIndex = 0;
        }

        return config;
    }

    // on failure, tries the next proxy until the list has wrapped around
    private final RequestTask.ResultListener internalCallback = new RequestTask.ResultListener() {

        // A nonzero index means proxies remain, so load retries with the next one. Zero means the
        // whole list has been tried and the error reaches the caller, which gives at most three
        // attempts with three proxies.
        @Override
        public void onFail(Object error) {
            if (proxyIndex == 0) {
                if (callback != null) {
                    callback.onFail(error);
                }
            } else {
                if (callback != null) {
                    load(callback);
                }
            }
        }

        @Override
        public void onHttpError(int statusCode, String message) {
            if (proxyIndex == 0) {
                if (callback != null) {
                    callback.onHttpError(statusCode, message);
                }
            } else {
                if (callback != null) {
                    load(callback);
                }
            }
        }

        // proxyIndex is not reset here, so a later load resumes at the following proxy without
        // reshuffling.
        @Override
        public void onSuccess(Object data) {
            if (callback != null) {
                callback.onSuccess(data);
            }
        }
    };

    @Override
    public void load(RequestTask.ResultListener callback) {
        String deviceId = DeviceInfo.getInstance().getDeviceId();
        String swVersion = DeviceInfo.getInstance().getSwVersion();

        if ((StringUtils.isEmpty(swVersion) || StringUtils.isEmpty(deviceId)) && callback != null) {
            ApiError apiError = new ApiError("ERR0x0000718", "資料存取異常，如仍有疑慮，請電洽客服：(02)0000-0000");
            callback.onFail(apiError);

            return;
        }

        // Shuffling only when the index is zero keeps the retries on one fixed order, so no proxy
        // is tried twice in a round.
        if (proxyIndex == 0) {
            Collections.shuffle(proxyUrls);
        }

        this.callback = callback;

        request = new ApiRequest.ApiRequestBuilder().
                setUrl(nextProxyUrl()).
                setRequestCode(1).
                connectTimeout(4000).
                readTimeout(4000).
                setApiName("ConfigService.GetBootstrapConfig").
                addParam("device_id", deviceId).
                addParam("swver", swVersion).
                build();

        task = new GenericJsonParser<BootstrapResponse, ApiError>(
                new TypeToken<BootstrapResponse>() {
                }, new TypeToken<ApiError>() {

        });

        new RequestTask<BootstrapResponse, ApiError>(request, task, internalCallback)
                .executeOnExecutor(CancellableTask.executor);
    }
}
