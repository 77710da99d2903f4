/*
 * Declares force-update fetches, one for a client id alone and one with a platform added. Both
 * report through ForceUpdateCallback rather than the shared network callback.
 */
package com.normedex.mobile.gp4.libsssv2.acg.api;

import android.net.Uri;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.normedex.lib.utils.Log;
import com.normedex.mobile.gp4.libsssv2.account.object.ErrorDTO;
import com.normedex.mobile.gp4.libsssv2.acg.object.ForceUpdateDTO;
import com.normedex.mobile.gp4.libsssv2.net.ApiRequest;
import com.normedex.mobile.gp4.libsssv2.net.JsonNetworkTask;
import com.normedex.mobile.gp4.libsssv2.net.JsonNetworkTask.JsonCallback;
import com.normedex.mobile.gp4.libsssv2.net.JsonResponseParser;
import com.normedex.mobile.gp4.libsssv2.net.ServerResponseHolder;
import config.AppConfigManager;
import text.validation.StringUtils;

/**
 * The calls of ForceUpdateFeedmeApiImpl.
 */
public interface ForceUpdateApi {
    /**
     * The listener tells apart three outcomes: update data, a server error, and a failure with a
     * status code.
     */
    void fetchForceUpdate(String clientId, ForceUpdateApi.ForceUpdateCallback listener);
    /**
     * Adds a platform String before the listener. The listener type and its three outcomes stay
     * the same as in fetchForceUpdate.
     */
    void fetchForceUpdateForPlatform(String clientId, String platform, ForceUpdateApi.ForceUpdateCallback listener);
    interface ForceUpdateCallback {
        void onUpdate(ForceUpdateDTO forceUpdate);

        /**
         * Receives an ErrorDTO holding a code and message String, which is either a server error
         * object or one built on the client side.
         */
        void onError(ErrorDTO error);

        /**
         * Gets a numeric status code and a message instead of an ErrorDTO.
         */
        void onFailure(int statusCode, String message);
    }
}
