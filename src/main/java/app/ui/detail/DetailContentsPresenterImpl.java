/*
 * Loads the programs related to one content id and pushes them to a PlaybackListener view.
 * setContentId must come before loadContents. loadContents creates the API client lazily, shows
 * loading and hands the shared callback to the fetch. The callback then hides loading and shows
 * the programs, and destroy drops that callback.
 */
package app.ui.detail;

import com.normedex.lib.utils.Log;

import app.ads.PlaybackListener;
import app.api.RelatedProgramApi;
import app.api.RelatedProgramApiImpl;
import app.model3.ResultSection;
import app.model3.SectionResponse;
import app.error.ApiError;
import app.net.RequestTask;

public class DetailContentsPresenterImpl implements DetailContentsPresenter {
    private PlaybackListener view = null;
    /**
     * Created on the first loadContents and reused by later calls.
     */
    private RelatedProgramApi repository = null;
    private String contentId;
    //listener
    private RequestTask.ResultListener<SectionResponse, ApiError> callback = new RequestTask.ResultListener<SectionResponse, ApiError>() {
        @Override
        public void onSuccess(SectionResponse res) {
            if (res == null) {
                // A null response is routed through onFail, so the loading indicator is still
                // hidden.
                this.onFail(new ApiError("ERR0x0005527", "影片資料為空"));
                return;
            }
            // showLoading runs before the fetch and hideLoading in every outcome.
            view.hideLoading();
            // Only the first section is shown; empty data shows nothing.
            if (res.getData().isEmpty()) {
                return;
            }
            ResultSection section = res.getData().get(0);
            view.showItems(section.getPrograms());
        }

        @Override
        public void onHttpError(int code, String errMsg) {
            view.hideLoading();
        }

        @Override
        public void onFail(ApiError error) {
            view.hideLoading();
        }
    };

    public DetailContentsPresenterImpl(PlaybackListener view) {
        this.view = view;
    }

    @Override
    public void onVodCellClick(String contentId, String type) {
        Log.error("DetailContentsPresenterImpl","DetailContentsPresenterImpl DevTrace onUserClickVodCell ("+contentId+") not implement yet");
        // The log entry is only a trace; the view still opens the detail for the given id and
        // type.
        view.openDetail(contentId, type);
    }

    @Override
    public void loadContents() {
        if (repository == null) {
            repository = new RelatedProgramApiImpl();
        }
        view.showLoading();
        // Fetches with whatever id setContentId stored last.
        repository.fetchRelatedProgram(contentId, callback);
    }

    @Override
    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    @Override
    public void destroy() {
        // Drops the listener so the presenter no longer holds the anonymous inner instance; the
        // view reference is kept.
        this.callback = null;
    }
}
