/*
 * Fetches the device's ISP name and detected IP by posting a JSON-RPC 2.0
 * ConfigService.GetConfigNoAuth request to the rpc endpoint. The constructor builds the request
 * from the device id, the full software version and a one-entry services list. doInBackground
 * sends the request, keeps the body in responseBody and returns the HTTP status. onPostExecute
 * parses that body only for status 200 and calls onSuccess only when both values are non-empty,
 * otherwise onFailure.
 */
package app.net2;

import app.net.CancellableTask;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.normedex.lib.utils.Log;

import app.util.VersionInfo;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import device.DeviceInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IspInfoTask extends CancellableTask<Void, Void, Integer> {
    private static final String TAG = "b";
    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
    private final IspInfoCallback callback;
    private final String cmpUrl = "https://proxy.videoapp.example/cmp/CMPv1";
    private final String rpcUrl = "https://proxy.videoapp.example/cdi/v2/rpc";
    private final JSONObject requestJson = new JSONObject();
    /**
     * Written in doInBackground and read in onPostExecute; it stays null after an IOException, but
     * that path returns -1, so the 200 branch that parses it is not taken.
     */
    private String responseBody;

    public interface IspInfoCallback {
        void onSuccess(String isp, String ip);
        void onFailure();
    }

    public IspInfoTask(IspInfoCallback callback) {
        this.callback = callback;

        JSONArray services = new JSONArray();
        services.put("CCCService");

        JSONObject params = new JSONObject();
        // Params and envelope use separate try blocks, so a failure while adding params still
        // leaves the jsonrpc, id and method fields in place.
        try {
            params.put("device_id", DeviceInfo.getInstance().getDeviceId());
            params.put("swver", VersionInfo.getInstance().getFullVersion());
            params.put("services", services);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            requestJson.put("jsonrpc", "2.0");
            requestJson.put("id", "1");
            requestJson.put("method", "ConfigService.GetConfigNoAuth");
            requestJson.put("params", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected Integer doInBackground(Void... params) {
        OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder();
        OkHttpClient httpClient = httpBuilder.connectTimeout(5, TimeUnit.SECONDS)
                                            .readTimeout(5, TimeUnit.SECONDS)
                                            .build();

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(rpcUrl);

        RequestBody body = RequestBody.create(requestJson.toString(), JSON_MEDIA_TYPE);
        Log.info(TAG, "request json = " + requestJson.toString());

        requestBuilder.post(body);
        Request request = requestBuilder.build();

        try {
            Call call = httpClient.newCall(request);
            Response response = FirebasePerfOkHttpClient.execute(call);
            responseBody = response.body().string();
            // The status is returned apart from the body so onPostExecute can reject non-200
            // replies before parsing anything.
            return response.code();

        } catch (IOException e) {
            e.printStackTrace();

            // -1 marks a transport failure; it can never equal 200, so it ends in onFailure.
            return -1;
        }
    }

    @Override
    protected void onPostExecute(Integer responseCode) {
        super.onPostExecute(responseCode);

        if (callback != null) {
            if (responseCode == 200) {
                String isp = "", ip = "";

                try {
                    JSONObject responseJson = new JSONObject(responseBody);
                    // isNull is true both when result is absent and when it is JSON null; in
                    // either case isp and ip stay empty and the check below fails.
                    if (!responseJson.isNull("result")) {
                        // A result that is not a JSON object throws here and is turned into
                        // onFailure by the catch.
                        JSONObject resultJson = responseJson.getJSONObject("result");

                        if (resultJson.has("isp") && !resultJson.isNull("isp")) {
                            isp = resultJson.optString("isp");
                        }

                        if (resultJson.has("detected_ip") && !resultJson.isNull("detected_ip")) {
                            ip = resultJson.optString("detected_ip");
                        }
                    }

                    // Both fields are required: a reply with isp but no detected_ip, for example,
                    // ends in onFailure.
                    if (!isp.equals("") && !ip.equals("")) {
                        Log.warn(TAG, "Success ISP = " + isp + " IP = " + ip);
                        callback.onSuccess(isp, ip);

                    } else {
                        Log.warn(TAG, "Fail");
                        callback.onFailure();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.warn(TAG, "Fail");
                    callback.onFailure();
                }
            } else {
                Log.warn(TAG, "Fail");
                callback.onFailure();
            }
        }
    }
}
