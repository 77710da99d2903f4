package app.ads;

import app.model3.ProgramDetail;
import app.model3.Series2;

/**
 * Plays a picked episode, shows the series' episodes as images or as text with the played season
 * open, and asks for an age confirmation.
 */
public interface TransferListener {
    void playEpisode(String contentType, String contentId, String seriesId);

    void showImageEpisodes(ProgramDetail programDetail, Series2 series, int seasonPosition);

    void showTextEpisodes(ProgramDetail programDetail, Series2 series, int seasonPosition);

    void confirmAge();
}
