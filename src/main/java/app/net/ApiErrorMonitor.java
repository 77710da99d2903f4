package app.net;

import com.normedex.lib.utils.Log;

/**
 * Sees every error object a JSON-RPC response carries (GenericJsonParser hands it over) and logs it.
 */
public class ApiErrorMonitor {
    public static void onError(String errorJson) {
        // It only logs at warn level, and the error is neither thrown nor passed on.
        Log.warn("ApiErrorMonitor", " api error = " + errorJson);
    }
}
