/*
 * Declares a fetch of programs related to one content id, reported to an untyped listener.
 */
package app.api;

import app.net.RequestTask;

public interface RelatedProgramApi {
    void fetchRelatedProgram(String contentId, RequestTask.ResultListener listener);
}
