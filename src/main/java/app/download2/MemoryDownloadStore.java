/*
 * Keeps download models and their segment lists in memory in two SparseArrays keyed by int id, and
 * each array is guarded by synchronizing on that array. Of the lifecycle callbacks only
 * onCompleted changes state, by dropping the model. The others do nothing, and createModelList
 * hands out a list that discards whatever is added to it.
 */
package app.download2;

import android.util.SparseArray;

import com.liulishuo.filedownloader.model.FileDownloadModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import debug.DebugLog;

import segment.DownloadSegment;

public class MemoryDownloadStore implements DownloadStore {

    final SparseArray<FileDownloadModel> modelsById;
    final SparseArray<List<DownloadSegment>> segmentsById;

    public MemoryDownloadStore() {
        modelsById = new SparseArray<FileDownloadModel>();
        segmentsById = new SparseArray<List<DownloadSegment>>();
    }

    @Override
    public void clear() {
        synchronized (modelsById) {
            modelsById.clear();
        }
    }

    @Override
    public void addSegment(DownloadSegment segment) {
        // Segments are grouped by getModelId(), and the list for an id is created with its first
        // segment. Repeated segments are appended rather than merged.
        int id = segment.getModelId();
        synchronized (segmentsById) {
            List<DownloadSegment> segments = segmentsById.get(id);

            if (segments == null) {
                segments = new ArrayList<DownloadSegment>();
                segmentsById.put(id, segments);
            }

            segments.add(segment);
        }
    }

    @Override
    public List<DownloadSegment> getSegments(int idx) {
        // Returns a new list holding the stored segments, or an empty list for an unknown id.
        // Adding to or removing from the result leaves the stored list unchanged, but the segment
        // objects themselves are shared.
        List<DownloadSegment> retorno = new ArrayList<DownloadSegment>();

        List<DownloadSegment> segments = null;
        synchronized (segmentsById) {
            segments = segmentsById.get(idx);
        }

        if (segments != null) retorno.addAll(segments);

        return retorno;
    }

    @Override
    public FileDownloadModel getModel(int idx) {
        synchronized (modelsById) {
            return modelsById.get(idx);
        }
    }

    @Override
    public void updateSegment(int idx, int index, long downloaded) {
        synchronized (segmentsById) {
            // idx selects the model's segment list and index selects the segment within it. Only
            // the first segment whose getIndex() matches is updated, and an unknown id or index
            // changes nothing.
            List<DownloadSegment> segments = segmentsById.get(idx);
            if (segments == null)
                return;

            for (DownloadSegment s : segments) {
                if (s.getIndex() == index) {
                    s.setDownloaded(downloaded);
                    return;
                }
            }
        }
    }

    @Override
    public void removeSegments(int id) {
        synchronized (segmentsById) {
            segmentsById.remove(id);
        }
    }

    @Override
    public void update(FileDownloadModel model) {
        if (model == null) {
            DebugLog.log(this, "update but model == null!");
            return;
        }

        // An existing entry is removed before the new model is put under the same key, and a model
        // not yet stored goes through put. A null model is only logged.
        if (getModel(model.e()) != null) {
            synchronized (modelsById) {
                modelsById.remove(model.e());
                modelsById.put(model.e(), model);
            }
        } else put(model);
    }

    public void put(FileDownloadModel model) {
        synchronized (modelsById) {
            modelsById.put(model.e(), model);
        }
    }

    @Override
    public boolean remove(int id) {
        // Returns true whether or not the id was present.
        synchronized (modelsById) {
            modelsById.remove(id);
            return true;
        }
    }

    @Override
    public void onCreated(int id) {
    }

    @Override
    public ModelList createModelList() {
        return new EmptyModelList();
    }

    @Override
    public void onError(int id, Throwable throwable) {
    }

    @Override
    public void onCompleted(int id, long totalBytes) {
        remove(id);
    }

    @Override
    public void onStarted(int id) {
    }

    @Override
    public void onRetry(int id, Throwable throwable, long retryCount) {
    }

    @Override
    public void onProgress(int id, long soFarBytes) {
    }

    @Override
    public void onConnected(int id, long totalBytes, String etag, String filename) {
    }

    @Override
    public void onWarn(int id, int flowType) {
    }

    @Override
    public void onPaused(int id, long soFarBytes) {
    }

    @Override
    public void onDownloading(int id, String etag, long totalBytes, long soFarBytes, int perDownloaded) {
    }

    class EmptyModelList implements ModelList {

        @Override
        public void add(FileDownloadModel model) {
        }

        @Override
        public void insert(int location, FileDownloadModel object) {
        }

        @Override
        public void removeModel(FileDownloadModel model) {
        }

        @Override
        public Iterator<FileDownloadModel> iterator() {
            return new EmptyModelIterator();
        }

        @Override
        public void clear3() {
        }
    }

    class EmptyModelIterator implements Iterator<FileDownloadModel> {
        @Override
        public boolean hasNext() {
            // hasNext is always false, so a loop over a list from createModelList runs zero times.
            return false;
        }

        @Override
        public FileDownloadModel next() {
            return null;
        }

        @Override
        public void remove() {
        }
    }
}
