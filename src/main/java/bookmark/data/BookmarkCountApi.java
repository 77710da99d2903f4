/*
 * Requests the global "bookmarkamount" client variable from ClientVarService without account
 * credentials, sending only the device id, and passes the string response to the caller's listener
 * through a StringRequestTask. Each call first cancels any task from this instance that is still
 * running, then builds a fresh request and parser before executing.
 */
package bookmark.data;

import app.net.ApiRequest;
import app.net.StringParser;
import app.net.StringRequestTask;

import app.service.ConfigManager;

import device.DeviceInfo;

/**
 * Fetches the global bookmark amount variable
 *
 */
public class BookmarkCountApi implements BookmarkLimitApi {
    private StringRequestTask task;
    private ApiRequest req;
    private StringParser handler;

    /**
     * A live task is cancelled and the field cleared, so a new task is built below for the new
     * request and listener.
     */
    private void cancelPendingTask() {
        if (null != task && !task.isCancelled()) {
            task.cancel(true);
            task = null;
        }
    }

    @Override
    public void fetchGlobalBookmarks(StringRequestTask.StringResultListener callback) {
        cancelPendingTask();
        req = new ApiRequest.ApiRequestBuilder()
                .setUrl(ConfigManager.getInstance().getServiceUrl("ClientVarService"))
                .setRequestCode(14)
                .setApiName("ClientVarService.GetGlobalVarNoAuth")
                .addParam("DeviceId", DeviceInfo.getInstance().getDeviceId())
                .addParam("Name", "bookmarkamount")
                .build();

        handler = new StringParser();


        // The task is created only when the field is null, which holds on first use or after
        // cancelPendingTask cleared it.
        if (null == task) {
            task = new StringRequestTask(this.req, handler, callback);
        }
        task.execute();
    }

}
