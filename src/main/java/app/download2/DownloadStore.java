/*
 * Declares storage for download models and their segments, each keyed by an int id. It also
 * declares callbacks for each stage of a download, from creation and connection through progress,
 * pause, retry, warning, error and completion. Implementations decide which callbacks change
 * stored state.
 */
package app.download2;

import com.liulishuo.filedownloader.model.FileDownloadModel;

import java.util.List;

import segment.DownloadSegment;

public interface DownloadStore {

    void onCreated(int id);

    boolean remove(int id);

    ModelList createModelList();

    void addSegment(DownloadSegment segment);

    List<DownloadSegment> getSegments(int idx);

    FileDownloadModel getModel(int idx);

    void onStarted(int id);

    void update(FileDownloadModel model);

    void updateSegment(int idx, int index, long downloaded);

    void removeSegments(int id);

    void onWarn(int id, int flowType);

    void onError(int id, Throwable e);

    void onProgress(int id, long soFarBytes);

    void onPaused(int id, long soFarBytes);

    void onCompleted(int id, long totalBytes);

    void onConnected(final int id, long total, String connectionType, String fileName);

    void onRetry(final int id, Throwable ex, final long retryingTimes);

    void onDownloading(int id, String path, long total, long soFarBytes, int speed);

    void clear();

    /**
     * A list of models that can be iterated, added to, inserted into at a position, removed from
     * and cleared through clear3.
     */
    interface ModelList extends Iterable<FileDownloadModel> {
        void add(FileDownloadModel model);

        void insert(int location, FileDownloadModel model);

        void removeModel(FileDownloadModel model);

        void clear3();
    }
}
