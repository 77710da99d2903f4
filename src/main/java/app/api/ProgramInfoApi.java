/*
 * Declares a program detail fetch by content id, reported to an untyped listener.
 */
package app.api;

import app.net.RequestTask;

public interface ProgramInfoApi {
    void fetchProgramInfo(String contentId, RequestTask.ResultListener listener);
}
