/*
 * Declares loading a play list by rule id, with a callback that separates network errors, API
 * errors, an empty result and the loaded programs.
 */
package ads.liads;

import app.error.ApiError;
import app.model3.ProgramInfo;

import java.util.ArrayList;

public interface PlayListLoader {

    void loadPlayList(String ruleId, PlayListCallback callback);
    
    interface PlayListCallback {
        void onNetworkError(int errorCode, String message);
        void onApiError(ApiError error);
        void onPlayListLoaded(ArrayList<ProgramInfo> programs);
        void onEmptyResult(String errorCode, String errorMessage);
    }
}
