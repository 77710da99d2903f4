/*
 * Declares loading and clearing a program list, with a callback for network errors, API errors or
 * the loaded programs.
 */
package ads.liads;

import app.error.ApiError;
import app.model3.ContentSummary;

import java.util.ArrayList;

public interface ProgramLoader {
    void loadPrograms();
    void clearPrograms();
    
    interface ProgramCallback {
        void onNetworkError(int errorCode, String message);
        void onApiError(ApiError error);
        void onProgramsLoaded(ArrayList<ContentSummary> programs);
    }
}
