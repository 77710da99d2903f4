package repository;

import java.util.ArrayList;

import app.error.ApiError;
import app.net.RequestTask;
import model.Notice;

/**
 * Loads the notices of an account for one frame (a place in the app where notices show).
 */
public interface NoticesRepository {
    /**
     * Results and failures both arrive through listener, never as a return value.
     */
    void fetchNotices(String accountId, String token, String frameId,
                      RequestTask.ResultListener<ArrayList<Notice>, ApiError> listener);
}
