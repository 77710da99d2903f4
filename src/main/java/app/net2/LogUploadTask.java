/*
 * Posts a caller-supplied log payload and logs only the HTTP status. The constructor gets the
 * request URL by passing the hex constant in key to AesHexCipher.decryptHex. doInBackground posts
 * the payload to that URL, and onPostExecute just logs the resulting code.
 */
package app.net2;

import app.net.CancellableTask;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import fennolix.AesHexCipher;

import java.io.IOException;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import com.normedex.lib.utils.Log;

public class LogUploadTask extends CancellableTask<Void, Void, Integer> {
    private static final String TAG = "c";
    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
    private final String payload;
    private final String key = "614C2F05CE91EE72D3B07D13B7038750AE0B4534962FC4BBF6505B8EF2896C47";
    /**
     * Used as the request URL in doInBackground and computed once per task, in the constructor.
     */
    private final String signature;
    private final String url = "https://log.videoapp.example:8883/log";

    public LogUploadTask(String payload) {
        this.payload = payload;

        // The upload address is kept encrypted and decoded here.
        String encrypted = key;
        String password = "DECRYPTION_KEY_PLACEHOLDER";
        this.signature = AesHexCipher.decryptHex(encrypted, password);
    }

    @Override
    protected Integer doInBackground(Void... params) {
        OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder();
        // The client is limited to HTTP/1.1, so HTTP/2 is never negotiated with the server.
        OkHttpClient httpClient = httpBuilder.connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .protocols(Collections.singletonList(Protocol.HTTP_1_1))
                .build();

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(signature);

        // The payload is sent unchanged with a JSON content type, and its content is not validated
        // here.
        RequestBody body = RequestBody.create(payload, JSON_MEDIA_TYPE);
        Log.debug(TAG, "request json = " + payload);

        requestBuilder.post(body);
        Request request = requestBuilder.build();

        try {
            Call call = httpClient.newCall(request);
            // try-with-resources closes the response without reading the body, since only the
            // status code is needed.
            try (Response response = FirebasePerfOkHttpClient.execute(call)) {
                return response.code();
            }

        } catch (IOException e) {
            e.printStackTrace();

            // -1 stands for a network failure, distinct from any HTTP status.
            return -1;
        }
    }

    @Override
    protected void onPostExecute(Integer responseCode) {
        super.onPostExecute(responseCode);
        Log.debug(TAG, "response.code() = " + responseCode);
    }
}
