/*
 * Asks the load service, over JSON-RPC 2.0, to detect a CDN and reports the answer through a
 * callback. The constructor looks up the service URL from ConfigManager and builds the request
 * envelope once. doInBackground posts the envelope and returns the raw response body, and
 * onPostExecute parses that body and calls onSuccess or onFailure. Besides the callback, the
 * request JSON is the only state the two phases share, and nothing changes it after construction.
 */
package app.net2;

import app.net.CancellableTask;
import app.service.ConfigManager;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.normedex.lib.utils.Log;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class DetectCdnTask extends CancellableTask<Void, Void, String> {
    private static final String TAG = "a";
    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
    /**
     * May be null; then the response is neither parsed nor reported.
     */
    private final DetectCdnCallback callback;
    private final String serviceUrl;
    private final JSONObject requestJson = new JSONObject();

    public interface DetectCdnCallback {
        void onSuccess(String cdn);
        void onFailure();
    }

    public DetectCdnTask(DetectCdnCallback callback) {
        this.callback = callback;
        this.serviceUrl = ConfigManager.getInstance().getServiceUrl("LoadService");
        Log.info(TAG, "request json = " + requestJson.toString());

        JSONObject params = new JSONObject();

        // params stays an empty object, so the method is called with no arguments.
        try {
            requestJson.put("jsonrpc", "2.0");
            requestJson.put("id", "1234");
            requestJson.put("method", "LoadService.DetectCDN");
            requestJson.put("params", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        // A new client is built on each run, with 5-second connect and read timeouts, so an
        // unresponsive server ends in an IOException instead of blocking the task.
        OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder();
        OkHttpClient httpClient = httpBuilder.connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .build();

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(serviceUrl);
        Log.info(TAG, "request url = " + serviceUrl);

        RequestBody body = RequestBody.create(requestJson.toString(), JSON_MEDIA_TYPE);
        Log.info(TAG, "request json = " + requestJson.toString());

        requestBuilder.post(body);
        Request request = requestBuilder.build();

        try {
            Call call = httpClient.newCall(request);
            Response response = FirebasePerfOkHttpClient.execute(call);
            // The body is returned whatever the HTTP status, so an error reply still reaches
            // onPostExecute and is judged only by its JSON.
            return response.body().string();

        } catch (IOException e) {
            e.printStackTrace();
            // An empty string makes new JSONObject("") throw in onPostExecute, so a network error
            // ends in onFailure.
            return "";
        }
    }

    @Override
    protected void onPostExecute(String json) {
        super.onPostExecute(json);
        if (callback != null) {
            try {
                JSONObject responseJson = new JSONObject(json);
                Log.info(TAG, "result json = " + responseJson);
                // A missing key and a JSON null both lead to onFailure; any other value is passed
                // on in string form, so a result of 5 arrives as "5".
                if (responseJson.has("result") && !responseJson.isNull("result")) {
                    String result = responseJson.optString("result");
                    callback.onSuccess(result);
                } else {
                    callback.onFailure();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                callback.onFailure();
            }
        }
    }
}
