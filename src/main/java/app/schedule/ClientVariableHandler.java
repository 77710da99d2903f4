/*
 * Sends reads and writes of account variables as JSON-RPC calls, choosing the server from a URL
 * list in round-robin order. setUrls must be called first; until then every call fails with the
 * URL error. Each public method checks the URL, then the account id, then the token, reports the
 * first failure through the callback's Fail and returns. Otherwise it builds the request body and
 * hands it, with a result parser, to the shared connection, which reports back through the same
 * callback. Both calls lock the singleton, so URL rotation and dispatch happen one call at a time.
 */
package app.schedule;

import com.normedex.lib.data.callback.DataCallback;
import com.normedex.lib.data.variables.GetAccountVar;
import com.normedex.lib.data.variables.SetAccountVar;
import com.normedex.lib.utils.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import app.ccc.network.CccUrlConnection;
import app.error.ErrorInfo;

public class ClientVariableHandler {
    private static ClientVariableHandler instance = null;
    /**
     * Server endpoints; each request replaces this with a rotated copy, so the array passed to
     * setUrls is never reordered itself.
     */
    private String[] urls = null;

    private ClientVariableHandler() {
    }

    public static ClientVariableHandler getInstance() {
        if (instance == null)
            instance = new ClientVariableHandler();
        return instance;
    }

    /**
     * Rotates left and then returns the new head, so the first URL returned is the second one
     * given: with [A, B, C], successive calls return B, C, A, B. A null or empty list yields an
     * empty string, which callers treat as an error.
     */
    private String nextUrl() {
        if (urls == null || urls.length == 0)
            return "";
        urls = rotate(urls);
        return urls[0];
    }

    /**
     * Builds a new array shifted left by one, with the old first element moved to the end; it
     * needs at least one element, which nextUrl ensures.
     */
    private String[] rotate(String[] arr) {
        int len = arr.length;
        String[] rotated = new String[len];
        for (int i = 1; i < len; i++) {
            rotated[i - 1] = arr[i];
        }
        rotated[len - 1] = arr[0];
        return rotated;
    }

    public void getAccountVar(String name, String deviceId, String accountId, String token, DataCallback dataCallback) {
        // The lock keeps two concurrent calls from reading the same rotation state and both
        // getting the same URL.
        synchronized (this) {
            String url = nextUrl();

            if (url == null || url.equals("")) {
                ErrorInfo errorInfo = new ErrorInfo(ClientVariableHandler.class, 0, "可能是程式產生異常，請將電視重新開啟。如仍有疑慮，請電洽客服：(02)5550-0100", "ERR0x0005513");
                dataCallback.Fail(errorInfo);
                return;
            }
            if (accountId == null || accountId.equals("")) {
                ErrorInfo errorInfo = new ErrorInfo(ClientVariableHandler.class, 0, "認證錯誤，請確認網路連線後再試。如仍有疑慮，請電洽客服：(02)5550-0100", "ERR0x0005503");
                dataCallback.Fail(errorInfo);
                return;
            }
            if (token == null || token.equals("")) {
                ErrorInfo errorInfo = new ErrorInfo(ClientVariableHandler.class, 0, "認證錯誤，請確認網路連線後再試。如仍有疑慮，請電洽客服：(02)5550-0100", "ERR0x0005504");
                dataCallback.Fail(errorInfo);
                return;
            }
            JSONObject postParam = new JSONObject();
            try {
                postParam.put("AccountId", accountId);
                postParam.put("Token", token);
                // Device id and name are sent as given, without the checks applied to the URL and
                // credentials.
                postParam.put("DeviceId", deviceId);
                postParam.put("Name", name);
                GetAccountVar accountVar = new GetAccountVar();
                // Parsing the reply and reporting Success or Fail are left to the connection and
                // the GetAccountVar parser.
                CccUrlConnection.getInstance().sendJsonRpcDefault(url, "ClientVarService.GetAccountVar", postParam, accountVar, dataCallback);
            } catch (JSONException e) {
                Log.error("ClientVariableHandler", "ClientVariableHandler " + e.getMessage());
                e.printStackTrace();
                ErrorInfo errorInfo = new ErrorInfo(ClientVariableHandler.class, 0, "資料解析錯誤，可能是伺服器異常，請稍後再試。如仍有疑慮，請電洽客服：(02)5550-0100", "ERR0x0005501");
                dataCallback.Fail(errorInfo);
            }
        }
    }

    public void setAccountVar(String name, String value, String deviceId, String accountId, String token, DataCallback dataCallback) {
        synchronized (this) {
            String url = nextUrl();
            if (url == null || url.equals("")) {
                ErrorInfo errorInfo = new ErrorInfo(ClientVariableHandler.class, 0, "可能是程式產生異常，請將電視重新開啟。如仍有疑慮，請電洽客服：(02)5550-0100", "ERR0x0005513");
                dataCallback.Fail(errorInfo);
                return;
            }
            if (accountId == null || accountId.equals("")) {
                ErrorInfo errorInfo = new ErrorInfo(ClientVariableHandler.class, 0, "認證錯誤，請確認網路連線後再試。如仍有疑慮，請電洽客服：(02)5550-0100", "ERR0x0005503");
                dataCallback.Fail(errorInfo);
                return;
            }
            if (token == null || token.equals("")) {
                ErrorInfo errorInfo = new ErrorInfo(ClientVariableHandler.class, 0, "認證錯誤，請確認網路連線後再試。如仍有疑慮，請電洽客服：(02)5550-0100", "ERR0x0005504");
                dataCallback.Fail(errorInfo);
                return;
            }
            JSONObject postParam = new JSONObject();
            try {
                postParam.put("AccountId", accountId);
                postParam.put("Token", token);
                postParam.put("DeviceId", deviceId);
                postParam.put("Name", name);
                // The value is URL-encoded as UTF-8 before it goes into the JSON, so "a b&c" is
                // sent as "a+b%26c".
                postParam.put("Value", URLEncoder.encode(value, "UTF-8"));
                SetAccountVar accountVar = new SetAccountVar();
                CccUrlConnection.getInstance().sendJsonRpcDefault(url, "ClientVarService.SetAccountVar", postParam, accountVar, dataCallback);
            } catch (JSONException e) {
                Log.error("ClientVariableHandler", "ClientVariableHandler " + e.getMessage());
                e.printStackTrace();
                ErrorInfo errorInfo = new ErrorInfo(ClientVariableHandler.class, 0, "資料解析錯誤，可能是伺服器異常，請稍後再試。如仍有疑慮，請電洽客服：(02)5550-0100", "ERR0x0005501");
                dataCallback.Fail(errorInfo);
            } catch (UnsupportedEncodingException e) {
                Log.error("ClientVariableHandler", "ClientVariableHandler " + e.getMessage());
                e.printStackTrace();
                ErrorInfo errorInfo = new ErrorInfo(ClientVariableHandler.class, 0, "可能是程式產生異常，請將電視重新開啟。如仍有疑慮，請電洽客服：(02)5550-0100", "ERR0x0005518");
                dataCallback.Fail(errorInfo);
            }
        }
    }

    /**
     * Stores the reference as given; later requests rotate starting from its current order.
     */
    public void setUrls(String[] urls) {
        this.urls = urls;
    }
}
