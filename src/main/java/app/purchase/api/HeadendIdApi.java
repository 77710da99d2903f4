package app.purchase.api;

import app.net.RequestTask;

/**
 * Interface for headend id api (getHeadendId)
 */
public interface HeadendIdApi {
    /**
     *
     * Request headend id
     *
     * @param headendId headend id
     * @param listener request listeners
     */
    void requestHeadendId(String headendId, RequestTask.ResultListener listener);
}
