package app.ads;

import java.util.ArrayList;

import app.model3.EpisodeInfo;

/**
 * Callbacks for starting a download and for receiving the loaded episode list.
 */
public interface DownloadListener {
    void onDownloadStarted(String id, String recipientTitle, String senderInfo);

    void onDownloadsLoaded(ArrayList<EpisodeInfo> modes);
}
