/*
 * Sends one identity request at a time. request first drops any pending task and parser, then
 * looks up the "puid" service URL and fails early if none is set. Otherwise it builds an
 * ApiRequest from the device, network and caller values, makes a Gson parser that maps success to
 * UserIdentity and errors to ApiError, and runs both in a RequestTask. The task reports to the
 * caller's listener. The task and parser fields are shared between calls so that a later call can
 * cancel an earlier one.
 */
package app.remote.request;

import com.google.gson.reflect.TypeToken;

import app.error.ApiError;

import app.net.ApiRequest;
import app.net.GenericJsonParser;
import app.net.RequestTask;
import app.service.ConfigManager;
import config.AppConfigManager;
import device.DeviceInfo;
import model.session.UserIdentity;
import text.validation.StringUtils;

public class DefaultPuidRequester implements PuidRequester {
    private RequestTask<UserIdentity, ApiError> task;
    private ApiRequest requestBuilder;
    private GenericJsonParser<UserIdentity, ApiError> connection;

    /**
     * Cancels the running task, interrupting it if needed, and releases the parser. A field is
     * reset to null only after it has been cancelled or cleared.
     */
    private void cancelPending() {
        if (task != null && !task.isCancelled()) {
            task.cancel(true);
            task = null;
        }
        if (connection != null) {
            connection.clear();
            connection = null;
        }
    }

    @Override
    public void request(String puid, String aaid, String userAgent, RequestTask.ResultListener resultListener) {
        // Without a listener no result could be delivered, so no request is sent and no callback
        // happens.
        if (resultListener == null) {
            return ;
        }
        this.cancelPending();
        String entrypoint = ConfigManager.getInstance().getServiceUrl("puid");
        // A missing or empty service URL is reported through onFail at once, and no task is
        // created.
        if (StringUtils.isNullOrEmpty(entrypoint)) {
            ApiError apiError = new ApiError("ERR0x0005513", "可能是程式產生異常，請將電視重新開啟。如仍有疑慮，請電洽客服：(02)0000-0000");
            resultListener.onFail(apiError);
            return ;
        }
        // idfa is always sent empty.
        this.requestBuilder = new ApiRequest.ApiRequestBuilder()
                .setUrl(entrypoint)
                .setRequestCode(9)
                .setApiName("PUID")
                .addParam("device_id", DeviceInfo.getInstance().getDeviceId())
                .addParam("device_category", DeviceInfo.getInstance().getDeviceCategory())
                .addParam("puid", puid)
                .addParam("aaid", aaid)
                .addParam("idfa", "")
                .addParam("ip", AppConfigManager.getInstance().getClientIp())
                .addParam("user_agent", userAgent)
                .build();
        // The anonymous TypeToken subclasses keep the generic success and error types available at
        // runtime for Gson.
        this.connection = new GenericJsonParser<UserIdentity, ApiError>(
                new TypeToken<UserIdentity>() {},
                new TypeToken<ApiError>() {}
        );
        // A new task is started only when the task field is empty.
        if (this.task == null) {
            this.task = new RequestTask(this.requestBuilder, this.connection, resultListener);
            this.task.execute(new Void[0]);
        }
    }
}
