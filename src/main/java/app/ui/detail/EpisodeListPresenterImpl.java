/*
 * Holds an episode list for an ItemListener view: setEpisodes stores it, loadEpisodes pushes it,
 * and clicks forward the episode's ids.
 */
package app.ui.detail;

import java.util.ArrayList;

import app.ads.ItemListener;
import app.model3.ProgramDetail;
import app.model3.ProgramInfo;

public class EpisodeListPresenterImpl implements EpisodeListPresenter {
    private final ItemListener view;
    private ArrayList<ProgramInfo> episodes;

    public EpisodeListPresenterImpl(ItemListener view) {
        this.view = view;
    }

    @Override
    public void loadEpisodes() {
        // A null or empty list makes no onItemsLoaded call.
        if (episodes == null || episodes.isEmpty()) return;
        view.onItemsLoaded(episodes);
    }

    @Override
    public void setEpisodes(ProgramDetail detail, ArrayList<ProgramInfo> episodes) {
        // Only the list is kept; the detail argument is not stored.
        this.episodes = episodes;
    }

    @Override
    public void onEpisodeClick(ProgramInfo info) {
        view.onItemSelected(info.getContentType(), info.getContentId(), info.getSeriesId());
    }
}
