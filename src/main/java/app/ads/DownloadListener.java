package app.ads;

import java.util.ArrayList;

import app.model3.EpisodeInfo;

/**
 * Callbacks for starting a download and for receiving the loaded episode list.
 */
public interface DownloadListener {
    void onDownloadStarted(String contentType, String contentId, String seriesId);

    void onDownloadsLoaded(ArrayList<EpisodeInfo> episodes);
}
