/*
 * Declares a play list fetch by rule id, typed to SectionDataResponse or ApiError results.
 */
package app.api;

import app.model3.SectionDataResponse;
import app.net.RequestTask;

import app.error.ApiError;

public interface PlayListApi {
    void fetchPlayList(String ruleId, RequestTask.ResultListener<SectionDataResponse, ApiError> listener);
}
