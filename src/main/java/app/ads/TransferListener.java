package app.ads;

import app.model3.ProgramDetail;
import app.model3.Series2;

/**
 * Transfer lifecycle for a program episode, reporting the position on progress and finish.
 */
public interface TransferListener {
    void onTransferStarted(String contentType, String contentId, String seriesId);

    void onTransferProgress(ProgramDetail programDetail, Series2 episode, int position);

    void onTransferFinished(ProgramDetail programDetail, Series2 episode, int position);

    void onTransferCancelled();
}
