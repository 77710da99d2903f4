/*
 * Passes episode data to a DownloadListener view. onDataLoaded stores the series and two program
 * values. onEpisodesReady then shows the series' flat episode list as trailers, and
 * onEpisodeSelected plays a trailer from the stored values. Calls made before onDataLoaded find
 * nothing stored.
 */
package app.ui.detail;

import java.util.ArrayList;

import app.ads.DownloadListener;
import app.model3.EpisodeInfo;
import app.model3.ProgramDetail;
import app.model3.Series2;

public class EpisodeListPresenter2 implements EpisodeCallback {
    private final String tag = EpisodeListPresenter2.class.getSimpleName();

    private final DownloadListener view;

    private final ArrayList<EpisodeInfo> episodes = new ArrayList<>();

    private String programId;
    private String channelId;

    private Series2 seriesInfo;

    public EpisodeListPresenter2(DownloadListener view) {
        this.view = view;
    }

    @Override
    public void onEpisodesReady() {
        // Nothing is shown until onDataLoaded has supplied a non-null series.
        Series2 seriesInfo = this.seriesInfo;
        if (seriesInfo != null) {
            ArrayList<EpisodeInfo> items = seriesInfo.getFlatEpisodes();
            view.showTrailers(items);
        }
    }

    @Override
    public void onDataLoaded(ProgramDetail programDetail, Series2 series) {
        seriesInfo = series;
        // programId holds the content type, not an id, and is passed first to playTrailer as
        // it stands.
        programId = programDetail.getContentType();
        channelId = programDetail.getGroupId();
    }

    @Override
    public void onEpisodeSelected(EpisodeInfo item) {
        // The stored group id goes in as the third argument; before onDataLoaded both stored
        // values are null.
        view.playTrailer(programId, item.getContentId(), channelId);
    }
}
