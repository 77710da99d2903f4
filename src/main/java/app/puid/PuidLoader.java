package app.puid;

import app.error.ApiError;
import app.net.RequestTask;
import app.puid.data.PuidResponse;

/**
 * Asks the puid service for this device's persistent user id.
 */
public interface PuidLoader {
    /**
     * The result arrives through listener as a PuidResponse or an ApiError.
     */
    void fetchPuid(String oldPuid, String aaid, String userAgent, RequestTask.ResultListener<PuidResponse, ApiError> listener);
}
