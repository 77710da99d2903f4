/*
 * Lists program entries in the same episode-style image rows used for series. Count, binding and
 * the portrait flag come from a list source, and a row click hands the program object at that
 * position to the listener.
 */
package app.detail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.normedex.mobile.gp.litv.R;

import adapter.ListAdapter;

import app.base.BaseListAdapter;
import app.model3.ProgramInfo;

import ui.holder.VodEpisodeView;
import ui.holder.VodEpisodeViewHolder;

public class SeriesItemAdapter extends BaseListAdapter {
    private final ListAdapter<ProgramInfo> seriesData;
    private OnSeriesItemClickListener listener;
    /**
     * Maps a clicked position back to its program; without a listener, source or entry, the click
     * is ignored.
     */
    private final VodEpisodeViewHolder.VodEpisodeClickListener itemClickListener = new VodEpisodeViewHolder.VodEpisodeClickListener() {
        @Override
        public void onEpisodeClick(View view, int position) {
            if (listener == null || seriesData == null) {
                return;
            }
            ProgramInfo data = seriesData.getItem(position);
            if (data == null) {
                return;
            }
            listener.onItemClick(data);
        }
    };

    public SeriesItemAdapter(ListAdapter<ProgramInfo> data) {
        this.seriesData = data;
    }

    @Override
    public int getItemCount() {
        // No source means zero rows, so holder creation and binding are never requested without
        // one.
        if (this.seriesData == null) {
            return 0;
        }
        return seriesData.getItemCount();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VodEpisodeViewHolder) {
            this.seriesData.bindItemView((VodEpisodeView) holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = createInflater(parent);

        final View itemView;
        // Portrait picks the player image layout and otherwise the detail image layout; holders
        // built earlier keep their layout.
        if (this.seriesData.isPortrait()) {
            itemView = inflater.inflate(R.layout.widget_vod_expandable_series_player_image_item, parent, false);
        } else {
            itemView = inflater.inflate(R.layout.widget_vod_expandable_series_image_item, parent, false);
        }
        VodEpisodeViewHolder holder = new VodEpisodeViewHolder(itemView);
        // Every holder shares this one listener, which resolves the program from the position it
        // receives.
        holder.setClickListener(this.itemClickListener);
        return holder;
    }

    public void setOnItemClickListener(OnSeriesItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnSeriesItemClickListener {
        void onItemClick(ProgramInfo item);
    }
}
