/*
 * Fetches a VOD program's details, keeps them in one field, and then starts playback through the
 * inherited channel flow. loadAdsThenPlay must succeed first, because it sets the program, the
 * liads and possibly the asset id before asking the view to play. showProgramInfo,
 * midRollTimeCodes and showAlbum read the same field, and they do nothing or return null while it
 * is unset. Failures of either request are shown by the view, with NETWORK_ERROR as the message
 * for HTTP errors.
 */
package app.livetv;

import java.util.ArrayList;

import app.api.ProgramInfoApiImpl;
import app.api.SeriesTreeApi;
import app.error.ApiError;
import app.model3.ProgramDetail;
import app.model3.ProgramDetailResponse;
import app.model3.Series2;
import app.model3.SeriesTreeResponse;
import app.net.RequestTask;
import text.validation.StringUtils;

/**
 * Presenter of the old player screen for a VOD program: CCCService.GetProgramInformation gives
 * the program with its liads and mid-roll time codes; then it plays like a channel.
 */
public class PlayerVodPresenter extends LiveChannelPresenter {
    /**
     * Null until the program info request succeeds with data, and never cleared afterwards.
     */
    private ProgramDetail program;

    public PlayerVodPresenter(PlayerView view) {
        super(view);
    }

    @Override
    protected void loadAdsThenPlay() {
        new ProgramInfoApiImpl().fetchProgramInfo(contentId, new RequestTask.ResultListener<ProgramDetailResponse, ApiError>() {
            @Override
            public void onSuccess(ProgramDetailResponse data) {
                // A missing response and a response without data both take the failure path with a
                // parse error.
                program = data == null ? null : data.getData();
                if (program == null) {
                    onFail(new ApiError("ERR0x0005528", "資料解析錯誤"));
                    return;
                }
                liAds = program.getLiads();
                // The asset id is replaced only while it still equals the content id and the
                // program has a non-empty first asset URL; for example, with both ids "A1" and a
                // first URL "u", assetId becomes "u".
                if (assetId.equals(contentId) && !program.getFirstAssetUrl().isEmpty()) {
                    assetId = program.getFirstAssetUrl();
                }
                view.showToolbarTitle(program.getTitle());
                showProgramInfo();
                view.playContent(contentType, contentId);
            }

            @Override
            public void onFail(ApiError error) {
                showLoadError(error.getCode(), error.getMessage());
            }

            @Override
            public void onHttpError(int code, String message) {
                showLoadError(String.valueOf(code), NETWORK_ERROR);
            }
        });
    }

    /** 資訊: the program's title, episode, description and rating icon (by its rating code). */
    @Override
    public void showProgramInfo() {
        if (program == null) {
            return;
        }
        // A program without a rating object passes -1 as the rating.
        int rating = program.getRating() == null ? -1 : program.getRating().getAge();
        view.showProgramInfo(true, program.getTitle(), program.getEpisodeName(), program.getDescription(), rating);
    }

    @Override
    protected boolean isLive() {
        return false;
    }

    @Override
    protected ArrayList<Integer> midRollTimeCodes() {
        // Null when the program is not loaded or has no mid-roll data, so no mid-roll codes are
        // offered.
        return program == null || program.getMidroll() == null ? null : program.getMidroll().getTimeCodes();
    }

    @Override
    public void onPrepared() {
        view.onLoadEnd();
        // the player is prepared: the ad engine reports the ad and restarts the mid-roll tracking
        getAdManager().updatePosition(view.getCurrentPosition());
        // The VOD play tag is sent with the program and duration only while content, not an ad, is
        // playing.
        if (!isPlayingAd()) {
            view.sendVodPlayTag(program, view.getDuration());
        }
    }

    @Override
    public String getChannelMode() {
        return "vod_mode";
    }

    /**
     * The episode list: the seasons and episodes of the program's series.
     */
    @Override
    public void showAlbum() {
        // Without a loaded program or a series id, no request is made.
        if (program == null || StringUtils.isEmpty(program.getSeriesId())) {
            return;
        }
        new SeriesTreeApi().fetchSeriesTree(program.getSeriesId(), new RequestTask.ResultListener<SeriesTreeResponse, ApiError>() {
            @Override
            public void onSuccess(SeriesTreeResponse data) {
                Series2 series = data == null ? null : data.getData();
                // A series without seasons shows nothing and reports no error.
                if (series != null && series.getSeasons() != null) {
                    view.showSeriesEpisodes(program.getTitle(), program, series, true, 0);
                }
            }

            @Override
            public void onFail(ApiError error) {
                view.showUnplayableError(error.getMessage());
            }

            @Override
            public void onHttpError(int code, String message) {
                view.showUnplayableError(NETWORK_ERROR);
            }
        });
    }
}
