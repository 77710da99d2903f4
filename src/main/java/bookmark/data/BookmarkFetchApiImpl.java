/*
 * Loads the signed-in account's "bookmark3.0" variable from ClientVarService, sending account id,
 * token and device id, and delivers the string response to the listener through a
 * StringRequestTask. A task from an earlier call that is still running is cancelled before the new
 * request and parser are built.
 */
package bookmark.data;

import app.net.ApiRequest;
import app.net.StringParser;
import app.net.StringRequestTask;

import app.service.ConfigManager;

import device.DeviceInfo;

public class BookmarkFetchApiImpl implements BookmarkFetchApi {
    private StringRequestTask task;
    private ApiRequest request;
    /**
     * BookmarkSetRequest writes to the same variable name, so reads and writes address one stored
     * value.
     */
    private final String bookmarkName = "bookmark3.0";
    private StringParser handler;
    private void cancelPendingTask() {
        if (null != task && !task.isCancelled()) {
            task.cancel(true);
            task = null;
        }
    }

    @Override
    public void fetchAccountBookmarks(String accountId, String token, StringRequestTask.StringResultListener callback){
        // Stops an earlier fetch that is still running; the cleared field makes the null check
        // below build a task for this request.
        cancelPendingTask();
        request = new ApiRequest.ApiRequestBuilder()
                .setUrl(ConfigManager.getInstance().getServiceUrl("ClientVarService"))
                .setRequestCode(12)
                .setApiName("ClientVarService.GetAccountVar")
                .addParam("AccountId", accountId)
                .addParam("Token", token)
                .addParam("DeviceId", DeviceInfo.getInstance().getDeviceId())
                .addParam("Name",bookmarkName)
                .build();

        handler = new StringParser();
        if (null == task) {
            task = new StringRequestTask(this.request, handler, callback);
        }
        task.execute();
    }
}
