package app.purchase.api;

import app.net.RequestTask;

/**
 * Interface for package info api (getPackageInfo)
 */

public interface PackageInfoApi {
    /**
     * Request package info
     * @param headendId headend id
     * @param uuid token
     * @param listener request listeners
     */
    void requestPackageInfo(String headendId, String uuid, RequestTask.ResultListener listener);
}
