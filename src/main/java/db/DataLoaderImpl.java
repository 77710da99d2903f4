/*
 * Requests getEventButton with the project number from the "fino" service URL and passes the raw
 * string result to the listener. It cancels the previous load first.
 */
package db;

import app.net.ApiRequest;
import app.net.StringParser;
import app.net.StringRequestTask;
import app.service.ConfigManager;

/**
 * fino getEventButton; a new load cancels the one still running.
 */
public class DataLoaderImpl implements DataLoader {
    private StringRequestTask task;

    @Override
    public void loadEvent(boolean noCache, String projectCode, StringRequestTask.StringResultListener listener) {
        // Only the latest task is kept, so an older load is cancelled, with interruption allowed,
        // before the new one starts.
        if (task != null && !task.isCancelled()) {
            task.cancel(true);
        }
        ApiRequest.ApiRequestBuilder builder = new ApiRequest.ApiRequestBuilder()
                .setUrl(ConfigManager.getInstance().getServiceUrl("fino"))
                .setApiName("getEventButton")
                .addParam("project_num", projectCode);
        // The builder's noCache option is set only when the caller asks for it.
        if (noCache) {
            builder.noCache();
        }
        task = new StringRequestTask(builder.build(), new StringParser(), listener);
        task.execute();
    }
}
