/*
 * Fetches an auth token from the AGConnect SDK's CredentialsProvider, resolving its getTokens task
 * through LocalChannelDatabase.awaitResult. A non-empty token is stored in TokenCache, and each
 * attempt that reaches the token call is reported to ApiReporter with start and end times, an
 * error code and a status. Failures are logged and yield an empty string instead of throwing.
 */
package token;

import android.text.TextUtils;

import com.huawei.agconnect.AGConnectInstance;
import com.huawei.agconnect.core.service.auth.CredentialsProvider;
import com.huawei.agconnect.core.service.auth.Token;

import cache.TokenCache;

import data.LocalChannelDatabase;

import com.normedex.lib.utils.Log;

import report.ApiReporter;

public class TokenProcessor {
    public String fetchToken() {
        Log.info("TokenProcessor", "start get token from agc");
        String token = "";
        long startTime = System.currentTimeMillis();
        try {
            AGConnectInstance instance = AGConnectInstance.getInstance();
            // This early return and the one for a null provider happen before any ApiReporter
            // call, so these failures are only logged.
            if (instance == null) {
                Log.warn("TokenProcessor", "get AGConnectInstance is null");
                return "";
            }
            CredentialsProvider credential = instance.getService(CredentialsProvider.class);
            if (credential == null) {
                Log.warn("TokenProcessor", "get CredentialsProvider is null");
                return "";
            }
            // Any exception here, including a null Token from awaitResult, falls to the generic
            // catch, is reported as SE-003, and leaves token as "".
            Token agConnectAuthCredential = LocalChannelDatabase.awaitResult(credential.getTokens());
            token = agConnectAuthCredential.getTokenString();
            long endTime = System.currentTimeMillis();
            if (!TextUtils.isEmpty(token)) {
                TokenCache.setToken(token);
                // On success the report has an empty error code and status "0". Failures use
                // "SE-003" and status "1".
                ApiReporter.reportCall(startTime, endTime, "", "0", Token.class.getSimpleName() + "#getTokenString()");
            } else {
                Log.error("TokenProcessor", "SE-003", "Failed to obtain token from agconnect sdk, token is empty");
                ApiReporter.reportCall(startTime, endTime, "SE-003", "1", Token.class.getSimpleName() + "#getTokenString()");
            }

            Log.debug("TokenProcessor", "success: " + agConnectAuthCredential.getExpiration());
        } catch (NoClassDefFoundError e) {
            Log.error("TokenProcessor", "SE-003", "agc class not found");
            ApiReporter.reportCall(startTime, System.currentTimeMillis(), "SE-003", "1", Token.class.getSimpleName() + "#getTokenString()");
        } catch (Exception e) {
            Log.error("TokenProcessor", "SE-003", "unknown exception on the AGC SDK: " + e.getMessage());
            ApiReporter.reportCall(startTime, System.currentTimeMillis(), "SE-003", "1", Token.class.getSimpleName() + "#getTokenString()");
        }
        // The token is "" on every failure path. If getExpiration throws after a successful fetch,
        // the token already read is still returned and cached.
        return token;
    }
}
