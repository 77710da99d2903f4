/*
 * Feeds an expandable list of seasons with their episodes shown as text grid items, one header per
 * season. setSeries stores the seasons and builds each header title. Group counts come from those
 * titles, while child counts and episode rows read the stored list by position. Player mode picks
 * the grid layout and whitens header text, and the selected id highlights the episode with the
 * same content id. Row clicks are logged and passed to the registered EpisodeClickListener.
 */
package app.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.normedex.mobile.gp.litv.R;

import java.util.ArrayList;

import app.model3.EpisodeInfo;
import app.model3.Season2;
import com.normedex.lib.utils.Log;
import text.validation.StringUtils;

public class SeriesTextAdapter extends com.normedex.mobile.gp.litv.widget.ExpandableAdapter {
    private final String tag = SeriesTextAdapter.class.getSimpleName();
    /**
     * Header titles in series order, rebuilt by setSeries.
     */
    private final ArrayList<String> titles = new ArrayList<>();
    private SeriesTextAdapter.EpisodeClickListener clickListener;
    private ArrayList<Season2> series;
    private boolean playerMode;
    private String selectedId = "";
    private boolean showSeriesName;

    /**
     * Null when no seasons are set or the season lacks an episode list; out-of-range positions
     * throw from the lists.
     */
    private EpisodeInfo getEpisode(int groupPosition, int childPosition) {
        EpisodeInfo item = null;
        if (series != null && series.get(groupPosition).getEpisodes() != null) {
            item = series.get(groupPosition).getEpisodes().get(childPosition);
        }
        return item;
    }

    /**
     * For example, a shown name "S2" with count "8" builds "S2 : 全8集" for a finale and "S2 :
     * 更新至8集" otherwise; a hidden or null name drops the " : " separator.
     */
    private String buildTitle(boolean showSeriesName, Season2 s) {
        String seriesName = "";
        if (showSeriesName) {
            String name = s.getSeasonName();
            if (name != null) {
                seriesName = name;
            }
        }
        String title = seriesName;

        String episodeCount = s.getEpisodeCount();
        boolean isLast = s.isFinale();
        // With no episode count only the name is left, and it may be empty.
        if (!StringUtils.isNotEmpty(episodeCount)) {
            return title;
        }
        if (seriesName.length() > 0) {
            title = seriesName + " : ";
        }
        if (isLast) {
            title += String.format("全%s集", episodeCount);
        } else {
            title += String.format("更新至%s集", episodeCount);
        }
        return title;
    }

    @Override
    public View newGroupView(ViewGroup parent, int viewType) {
        LayoutInflater inflater = getInflater(parent);
        // No parent is passed, so the layout_ attributes on the XML root are ignored.
        return (RelativeLayout) inflater.inflate(R.layout.widget_vod_expandable_series_group, null);
    }

    public void setSeries(ArrayList<Season2> series, boolean showSeriesName) {
        this.showSeriesName = showSeriesName;
        // The list is stored by reference, so later edits change child counts while titles stay as
        // built here.
        this.series = series;

        // Titles are rebuilt from the new series on each call. series must not be null.
        titles.clear();
        for (final Season2 s : series) {
            String title = buildTitle(this.showSeriesName, s);
            titles.add(title);
        }
    }

    @Override
    public int getGroupCountRaw() {
        // Groups are counted from titles, so the count does not follow changes to series until
        // setSeries runs again.
        return titles.size();
    }

    @Override
    public int getChildCount(int groupPosition) {
        int count = 0;
        if (series != null) {
            // A season with no episode list has no children, matching getEpisode.
            if (series.get(groupPosition).getEpisodes() != null) {
                count = series.get(groupPosition).getEpisodes().size();
            }
        }
        return count;
    }

    @Override
    public void bindChildView(RecyclerView.ViewHolder holder, final int groupPosition, final int childPosition, boolean isLastChild) {
        TextView episodeText = (TextView) holder.itemView.findViewById(R.id.tv_vod_episode_btn_text);
        TextView chargeStatus = (TextView) holder.itemView.findViewById(R.id.tv_vod_episode_charge_status);

        // ep is null for a season with no episode list, and then only the click listener is set.
        EpisodeInfo ep = getEpisode(groupPosition, childPosition);
        String chargeStatusText;
        if (ep != null) {
            // check select
            boolean isSelected = selectedId.equals(ep.getContentId());
            // Highlights the row whose content id equals selectedId and clears the highlight on
            // any other row.
            episodeText.setSelected(isSelected);

            episodeText.setText(ep.getEpisodeName());

            chargeStatusText = ep.getChargeLabel();
            // The charge label collapses with GONE when empty.
            if (StringUtils.isEmpty(chargeStatusText)) {
                chargeStatus.setVisibility(View.GONE);
            } else {
                chargeStatus.setVisibility(View.VISIBLE);
                chargeStatus.setText(chargeStatusText);
            }
        }

        // Reset on each bind so recycled rows report their current positions; the episode is read
        // again from series on click.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    Log.debug(tag, "onEpisodeItemClickListener");
                    EpisodeInfo episode = series.get(groupPosition).getEpisodes().get(childPosition);
                    clickListener.onEpisodeClick(episode);
                }
            }
        });
    }

    @Override
    public void bindGroupView(RecyclerView.ViewHolder holder, int groupPosition, boolean isExpanded) {
        TextView groupTitle = (TextView) holder.itemView.findViewById(R.id.tv_vod_expanable_series_group_title);
        ImageView closeArrow = (ImageView) holder.itemView.findViewById(R.id.iv_expanable_series_group_close_arrow);

        // In player mode the header text is opaque white.
        if (playerMode) {
            groupTitle.setTextColor(0xFFFFFFFF);
        }
        groupTitle.setText(titles.get(groupPosition));

        // Level 0 for expanded and 1 for collapsed select the arrow image.
        if (isExpanded) {
            closeArrow.setImageLevel(0);
        } else {
            closeArrow.setImageLevel(1);
        }
    }

    @Override
    public View newChildView(ViewGroup parent, int viewType) {
        LayoutInflater inflater = getInflater(parent);
        // Player mode uses the player grid item layout, and the choice is made only when a row is
        // created.
        return playerMode ?
                (RelativeLayout) inflater.inflate(R.layout.widget_vod_expandable_series_player_grid_item, null) :
                (RelativeLayout) inflater.inflate(R.layout.widget_vod_expandable_series_grid_item, null);
    }

    private LayoutInflater getInflater(ViewGroup parent) {
        Context context = parent.getContext();
        return LayoutInflater.from(context);
    }

    public void setOnEpisodeClickListener(EpisodeClickListener listener) {

        this.clickListener = listener;
    }

    public void setPlayerMode(boolean playerMode) {
        this.playerMode = playerMode;
    }

    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
    }

    public interface EpisodeClickListener {
        void onEpisodeClick(EpisodeInfo episode);
    }
}
