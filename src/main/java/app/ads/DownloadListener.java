package app.ads;

import java.util.ArrayList;

import app.model3.EpisodeInfo;

/**
 * Plays a picked trailer, and shows the loaded trailer list.
 */
public interface DownloadListener {
    void playTrailer(String contentType, String contentId, String seriesId);

    void showTrailers(ArrayList<EpisodeInfo> episodes);
}
