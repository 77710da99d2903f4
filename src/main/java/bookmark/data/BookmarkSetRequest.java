/*
 * Writes a string into the account's "bookmark3.0" variable through
 * ClientVarService.SetAccountVar, the write side of BookmarkFetchApiImpl's read. The value is
 * URL-encoded as UTF-8 before it becomes a parameter. Otherwise the flow matches the fetch: cancel
 * a live task, build the request and parser, create a task if none is held, then execute.
 */
package bookmark.data;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import app.net.ApiRequest;
import app.net.StringParser;
import app.net.StringRequestTask;

import app.service.ConfigManager;

import device.DeviceInfo;

public class BookmarkSetRequest implements BookmarkSetApi {
    private StringRequestTask task;
    private ApiRequest request;
    private final String varName = "bookmark3.0";
    private StringParser handler;

    private void cancelPendingTask() {
        if (null != task && !task.isCancelled()) {
            task.cancel(true);
            task = null;
        }

    }

    @Override
    public void setAccountVar(String accountId, String token, String value,StringRequestTask.StringResultListener callback) {
        cancelPendingTask();
        try {
            // URLEncoder.encode turns spaces into '+' and escapes reserved characters, e.g. "a
            // b&c" becomes "a+b%26c"; value must be non-null because encode does not accept null.
            request = new ApiRequest.ApiRequestBuilder()
                    .setUrl(ConfigManager.getInstance().getServiceUrl("ClientVarService"))
                    .setRequestCode(12)
                    .setApiName("ClientVarService.SetAccountVar")
                    .addParam("AccountId", accountId)
                    .addParam("Token", token)
                    .addParam("DeviceId", DeviceInfo.getInstance().getDeviceId())
                    .addParam("Name",varName)
                    .addParam("Value",URLEncoder.encode(value,"UTF-8"))
                    .build();
        } catch (UnsupportedEncodingException e) {
            // If encoding fails, no request is sent and the listener gets error code 518 through
            // onHttpError; with a null callback the failure only reaches the stack trace.
            e.printStackTrace();
            if (null != callback) {
                callback.onHttpError(518, "ERR0x0000518");
            }
            return;
        }

        handler = new StringParser();
        if (null == task) {
            task = new StringRequestTask(this.request, handler, callback);
        }
        task.execute();
    }
}
