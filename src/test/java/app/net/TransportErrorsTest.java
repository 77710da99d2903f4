/*
 * Runs RequestTask directly, with a GenericJsonParser for LoginResponse and ApiError, against the
 * backend and checks which callback each failure reaches. run() builds and executes the task, then
 * idles the main looper for up to 20 seconds until a callback fires. Results land in instance
 * fields, which start fresh for each test because JUnit 4 creates a new instance per test method.
 */
package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.error.ApiError;
import app.model.LoginResponse;
import backend.Backend;

/** The error paths of the transport: a JSON-RPC error object, an HTTP error status, an empty URL. */
@RunWith(RobolectricTestRunner.class)
public class TransportErrorsTest {

    private ApiError fail;
    private int httpCode;
    private LoginResponse data;
    private boolean done;

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    @Before
    public void logOnTheMainThreadFirst() {
        // the app's logger sets itself up on the thread of its first call, which in the app is the main thread
        com.normedex.lib.utils.Log.info("TransportErrorsTest", "start");
    }

    private void run(ApiRequest request) throws InterruptedException {
        GenericJsonParser<LoginResponse, ApiError> parser = new GenericJsonParser<>(new TypeToken<LoginResponse>() {
        }, new TypeToken<ApiError>() {
        });
        new RequestTask<>(request, parser, new RequestTask.ResultListener<LoginResponse, ApiError>() {
            @Override
            public void onSuccess(LoginResponse d) {
                data = d;
                done = true;
            }

            @Override
            public void onFail(ApiError error) {
                fail = error;
                done = true;
            }

            @Override
            public void onHttpError(int code, String message) {
                httpCode = code;
                done = true;
            }
        }).execute();
        long end = System.currentTimeMillis() + 20000;
        while (!done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("no answer", done);
    }

    @Test
    public void jsonRpcErrorObjectReachesOnFail() throws Exception {
        // An unknown user gets a JSON-RPC error object, which reaches onFail with code 42000001
        // and leaves data null.
        run(new ApiRequest.ApiRequestBuilder().setUrl(Backend.url("/AccountService")).setRequestCode(26)
                .setApiName("AccountService.Login").addParam("User", "0999999999").addParam("Pass", "x").build());
        assertEquals("42000001", fail.getCode());
        assertNull(data);
    }

    @Test
    public void httpErrorStatusReachesOnHttpError() throws Exception {
        // A GET to an unknown path answers HTTP 404 and arrives through onHttpError.
        run(new ApiRequest.ApiRequestBuilder().setUrl(Backend.url("/no/such/path")).useGetMethod().build());
        assertEquals(404, httpCode);
    }

    @Test
    public void emptyUrlIsCode81WithoutARequest() throws Exception {
        // An empty URL is reported through onHttpError with code 81 instead of a real HTTP status.
        run(new ApiRequest.ApiRequestBuilder().setUrl("").setApiName("AccountService.Login").build());
        assertEquals(81, httpCode);
    }

    @Test
    public void formParamsAreUrlEncoded() throws Exception {
        // Form encoding in UTF-8: & becomes %26, = becomes %3D, a space becomes + and é becomes
        // the two bytes %C3%A9.
        assertEquals("q=a%26b%3Dc+%C3%A9", ApiClient.toQueryString(new org.json.JSONObject().put("q", "a&b=c é")));
    }
}
