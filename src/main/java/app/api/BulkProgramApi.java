/*
 * Declares a fetch of several programs by content id, typed to DetailResponse or ApiError results.
 */
package app.api;

import app.model3.DetailResponse;
import app.net.RequestTask;

import app.error.ApiError;

public interface BulkProgramApi {
    void fetchBulkProgram(String[] contentIds, RequestTask.ResultListener<DetailResponse, ApiError> listener);
}
