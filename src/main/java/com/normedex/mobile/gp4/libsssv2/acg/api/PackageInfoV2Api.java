/*
 * Declares the second package info fetch, which reports through its own PackageInfoV2Callback
 * instead of the shared network callback.
 */
package com.normedex.mobile.gp4.libsssv2.acg.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.normedex.lib.utils.Log;
import com.normedex.mobile.gp4.libsssv2.acg.object.v2.GetPackageInfoResultDTO;
import com.normedex.mobile.gp4.libsssv2.net.ApiRequest;
import com.normedex.mobile.gp4.libsssv2.net.JsonNetworkTask;
import com.normedex.mobile.gp4.libsssv2.net.JsonNetworkTask.JsonCallback;
import com.normedex.mobile.gp4.libsssv2.net.JsonResponseParser;
import java.lang.reflect.Type;
import config.AppConfigManager;
import device.DeviceInfo;

/**
 * The calls of ACGGetPackageInfoV2ApiImpl.
 */
public interface PackageInfoV2Api {
    /**
     * listener receives either a GetPackageInfoResultDTO or an error, through the two methods
     * below.
     */
    void fetchPackageInfoV2(String clientId, String token, PackageInfoV2Callback listener);
    interface PackageInfoV2Callback {
        /**
         * Receives the parsed result as a GetPackageInfoResultDTO.
         */
        void onResult(GetPackageInfoResultDTO result);

        /**
         * Gets the error as two separate Strings rather than an ErrorDTO, unlike
         * ForceUpdateCallback.
         */
        void onError(String code, String message);
    }
}
