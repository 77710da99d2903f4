/*
 * Builds a shuffled program list in two requests: the play list API turns a rule id into content
 * ids, then the bulk program API turns those ids into program details. Both response listeners
 * report to the single callback field, which every loadPlayList call overwrites, so answers to an
 * earlier request go to the newest callback. Each stage reports a missing response, data or list
 * through onEmptyResult with its own error code. HTTP and API failures from either stage go to the
 * same onNetworkError and onApiError methods.
 */
package ads.liads;

import com.normedex.lib.utils.Log;
import app.api.BulkProgramApi;
import app.api.BulkProgramApiImpl;
import app.api.PlayListApi;
import app.api.PlayListApiImpl;
import app.error.ApiError;
import app.model3.DetailResponse;
import app.model3.PlayList;
import app.model3.ProgramInfo;
import app.model3.ProgramListResult;
import app.model3.SectionDataResponse;
import app.net.RequestTask;
import text.validation.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class PlayListManager implements PlayListLoader {

    private static PlayListManager instance = null;
    private PlayListApi playListApi = null;
    private BulkProgramApi programApi = null;
    private PlayListCallback callback = null;
    private String ruleId = "";

    private final RequestTask.ResultListener<SectionDataResponse, ApiError> playListCallback =
        new RequestTask.ResultListener<SectionDataResponse, ApiError>() {
        @Override
        public void onHttpError(int errorCode, String message) {
            if (callback != null) {
                callback.onNetworkError(errorCode, message);
            }
        }
        
        @Override
        public void onFail(ApiError apiError) {
            if (callback != null) {
                callback.onApiError(apiError);
            }
        }
        
        @Override
        public void onSuccess(SectionDataResponse response) {
            if (response == null) {
                if (callback != null) {
                    callback.onEmptyResult("ERR0x00000001", "GetPlayList API data empty");
                }
                return;
            }
            
            PlayList playList = response.getData();
            if (playList == null) {
                if (callback != null) {
                    callback.onEmptyResult("ERR0x00000001", "GetPlayList API data empty");
                }
                return;
            }
            String[] idList = playList.getPlayList();
            // Example: a response whose play list has zero ids stops here with the first-stage
            // code and never reaches the bulk request.
            if (idList == null || idList.length <= 0) {
                if (callback != null) {
                    callback.onEmptyResult("ERR0x00000001", "GetPlayList API data empty");
                }
                return;
            }
            
            Log.debug("GetPlayList", "GetPlayList GetBulkSimpleProgram by contentIdList : " + idList);
            // loadPlayList creates programApi before it starts the play list request, so
            // programApi is set by the time this runs.
            programApi.fetchBulkProgram(idList, bulkCallback);
        }
    };

    private final RequestTask.ResultListener<DetailResponse, ApiError> bulkCallback =
            new RequestTask.ResultListener<DetailResponse, ApiError>() {
        @Override
        public void onHttpError(int errorCode, String message) {
            // HTTP failures from this stage reach the same onNetworkError as the first stage, so
            // the callback cannot tell which request failed.
            Log.error("GetPlayList", "GetPlayList getBulkSimpleProgram fail, onInternetError = " + errorCode + ", " + message);
            if (callback != null) {
                callback.onNetworkError(errorCode, message);
            }
        }
        
        @Override
        public void onFail(ApiError apiError) {
            // If apiError is null, getMessage throws before the callback runs.
            Log.error("GetPlayList", "GetPlayList getBulkSimpleProgram fail, ErrorDTO = " + apiError.getMessage());
            if (callback != null) {
                callback.onApiError(apiError);
            }
        }
        
        @Override
        public void onSuccess(DetailResponse response) {
            // The second stage uses its own code, so the caller can tell which request came back
            // empty.
            if (response == null) {
                Log.error("GetPlayList", "GetPlayList getBulkSimpleProgram fail, GetBulkSimpleProgramDTO = null");
                if (callback != null) {
                    callback.onEmptyResult("ERR0x00000002", "GetBulkSimpleProgram API data empty");
                }
                return;
            }
            
            ProgramListResult listResult = response.getData();
            if (listResult == null) {
                Log.error("GetPlayList", "GetPlayList getBulkSimpleProgram fail, bulkSimpleProgramDTO = null");
                if (callback != null) {
                    callback.onEmptyResult("ERR0x00000002", "GetBulkSimpleProgram API data empty");
                }
                return;
            }
            
            ArrayList<ProgramInfo> programList = listResult.getProgramList();
            if (programList == null || programList.isEmpty()) {
                Log.error("GetPlayList", "GetPlayList getBulkSimpleProgram fail, programDTOArrayList = " + programList);

                if (callback != null) {
                    callback.onEmptyResult("ERR0x00000002", "GetBulkSimpleProgram API data empty");
                }
                return;
            }
            
            // A fresh time-based seed gives a different order on each load. The list from the
            // response is shuffled in place, and that same list is passed on.
            long seed = System.nanoTime();
            Collections.shuffle(programList, new Random(seed));
            
            if (callback != null) {
                callback.onPlayListLoaded(programList);
            }
        }
    };

    private PlayListManager() {
    }

    public static PlayListManager getInstance() {
        if (instance == null) {
            instance = new PlayListManager();
        }
        return instance;
    }

    /**
     * A null callback returns at once and leaves the stored callback unchanged.
     */
    @Override
    public void loadPlayList(String ruleId, PlayListCallback callback) {
        if (isNull(callback)) {
            return;
        }
        // The callback is stored before the rule id check, so an empty rule id still replaces it
        // but never calls it; only a log line reports that case.
        this.callback = callback;
        
        if (StringUtils.isEmpty(ruleId)) {
            Log.error("GetPlayList", "GetPlayList CCCService GetPlayList fail, ruleId = " + ruleId);
            return;
        }
        
        // Both API clients are created on first use and reused for later loads.
        if (playListApi == null) {
            playListApi = new PlayListApiImpl();
        }
        
        if (programApi == null) {
            programApi = new BulkProgramApiImpl();
        }
        
        this.ruleId = ruleId;
        playListApi.fetchPlayList(ruleId, playListCallback);
    }

    private boolean isNull(Object o) {
        return o == null;
    }
}
