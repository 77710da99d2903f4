package app.purchase.api;

import com.normedex.mobile.gp4.libsssv2.acg.object.v2.GetPackageInfoResultDTO;

/**
 * Interface for query package info api (getPackageInfo)
 */

public interface PackageInfoV2Api {

    /**
     * Get package via API getPackageInfo handler
     */
    interface PackageInfoV2Callback{
        /**
         * Called with the parsed body. If the JSON is empty, Gson may give null here.
         */
        void onPackageInfo(GetPackageInfoResultDTO response);
        void onError(String errorCode, String errorMsg);
    }

    /**
     * A call that starts a new request replaces the callback of any earlier request.
     */
    void requestPackageInfoV2(String headendId, String uuid, PackageInfoV2Callback listener);
}
