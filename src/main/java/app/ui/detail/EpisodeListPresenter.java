/*
 * Presenter contract for an episode list: store the episodes, push them to the view, handle a
 * click.
 */
package app.ui.detail;

import java.util.ArrayList;

import app.model3.ProgramDetail;
import app.model3.ProgramInfo;

public interface EpisodeListPresenter {
    void loadEpisodes();
    void setEpisodes(ProgramDetail detail, ArrayList<ProgramInfo> episodes);
    void onEpisodeClick(ProgramInfo info);
}
