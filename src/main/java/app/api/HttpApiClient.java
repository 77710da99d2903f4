package app.api;

import app.net.ApiRequest;
import app.net.StringParser;
import app.net.StringRequestTask;
import app.service.ConfigManager;

/**
 * GETs the content filter definition (the categories of each content type) from the "content_filter" service URL.
 */
public class HttpApiClient implements ApiClient {

    @Override
    public void request(StringRequestTask.StringResultListener listener) {
        // A GET built with noCache, so each call asks the service again.
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .setUrl(ConfigManager.getInstance().getServiceUrl("content_filter"))
                .useGetMethod()
                .noCache()
                .build();
        // Each call starts a new task, and earlier tasks are not cancelled.
        new StringRequestTask(request, new StringParser(), listener).execute();
    }
}
