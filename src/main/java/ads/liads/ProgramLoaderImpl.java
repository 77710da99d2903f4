/*
 * Loads the program list once through the search options API and keeps a private copy. Later
 * loadPrograms calls answer from that copy without a request until clearPrograms drops it. Every
 * list handed out from the cache is a new copy, so callers can change theirs without touching the
 * cache.
 */
package ads.liads;

import app.api.SearchOptionsApi;
import app.api.SearchOptionsApiImpl;
import app.error.ApiError;
import app.model3.ContentSummary;
import app.model3.ItemsResponse;
import app.net.RequestTask;

import java.util.ArrayList;

public class ProgramLoaderImpl implements ProgramLoader {
    
    private final ProgramCallback callback;
    private SearchOptionsApi searchOptionsApi;
    private ArrayList<ContentSummary> cachedPrograms;
    
    private final RequestTask.ResultListener<ItemsResponse, ApiError> programCallback =
            new RequestTask.ResultListener<ItemsResponse, ApiError>() {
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
        public void onSuccess(ItemsResponse response) {
            // A null response is ignored and no callback method runs. With a null callback nothing
            // is cached either.
            if (response != null) {
                if (callback != null) {
                    if (cachedPrograms == null) {
                        // The cached list is a separate copy of the list handed to the callback.
                        cachedPrograms = new ArrayList<>(response.getData().getItems());
                        callback.onProgramsLoaded(response.getData().getItems());
                    } else {
                        callback.onProgramsLoaded(new ArrayList<>(cachedPrograms));
                    }
                }
            }
        }
    };
    
    public ProgramLoaderImpl(ProgramCallback callback) {
        this.callback = callback;
    }
    
    @Override
    public void loadPrograms() {
        if (searchOptionsApi == null) {
            searchOptionsApi = new SearchOptionsApiImpl();
        }
        // With a null callback the cache is never used, and each call starts a request.
        if (cachedPrograms != null && callback != null) {
            callback.onProgramsLoaded(new ArrayList<>(cachedPrograms));
        } else {
            searchOptionsApi.fetchSearchOptions(programCallback);
        }
    }
    
    @Override
    public void clearPrograms() {
        if (cachedPrograms != null) {
            // Empties the list in place before dropping it; callers only hold copies.
            cachedPrograms.clear();
            cachedPrograms = null;
        }
    }
}
