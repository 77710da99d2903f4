/*
 * Shows the episodes of a series as image rows. Counting and binding are delegated to a list
 * source, and each row click is turned into the episode object for the registered listener. The
 * source's portrait flag chooses between the player layout and the detail layout when holders are
 * created.
 */
package app.detail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.normedex.mobile.gp.litv.R;

import adapter.ListAdapter;

import app.base.BaseListAdapter;
import app.model3.EpisodeInfo;

import ui.holder.VodEpisodeView;
import ui.holder.VodEpisodeViewHolder;

public class SeriesEpisodeAdapter extends BaseListAdapter {
    private final ListAdapter<EpisodeInfo> seriesData;
    private OnEpisodeClickListener listener;
    /**
     * Resolves the clicked position to its episode through the source; a missing listener, source
     * or episode drops the click.
     */
    private final VodEpisodeViewHolder.VodEpisodeClickListener itemClickListener = new VodEpisodeViewHolder.VodEpisodeClickListener() {
        @Override
        public void onEpisodeClick(View view, int position) {
            if (listener == null) {
                return;
            }
            if (seriesData == null) {
                return;
            }
            EpisodeInfo data = seriesData.getItem(position);
            if (data == null) {
                return;
            }
            listener.onEpisodeClick(data);
        }
    };

    public SeriesEpisodeAdapter(ListAdapter<EpisodeInfo> data) {
        this.seriesData = data;
    }

    @Override
    public int getItemCount() {
        // A null source counts as an empty list.
        if (seriesData != null) {
            return seriesData.getItemCount();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only episode holders are bound; any other holder is left untouched.
        if (holder instanceof VodEpisodeViewHolder) {
            seriesData.bindItemView((VodEpisodeView) holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = createInflater(parent);

        final View itemView;
        // The portrait flag is read each time a holder is created, so existing holders keep the
        // layout they were built with.
        if (seriesData.isPortrait()) {
            itemView = inflater.inflate(R.layout.widget_vod_expandable_series_player_image_item, parent, false);
        } else {
            itemView = inflater.inflate(R.layout.widget_vod_expandable_series_image_item, parent, false);
        }
        VodEpisodeViewHolder holder = new VodEpisodeViewHolder(itemView);
        holder.setClickListener(itemClickListener);
        return holder;
    }

    public void setOnEpisodeClickListener(OnEpisodeClickListener listener) {
        this.listener = listener;
    }

    public interface OnEpisodeClickListener {
        void onEpisodeClick(EpisodeInfo item);
    }
}
