/*
 * Feeds an expandable list of seasons and their episodes, with a header per season and an image
 * row per episode. setSeries stores the seasons and precomputes each header title.
 * getGroupCountRaw counts those titles, while getChildCount and bindChildView read episodes from
 * the stored list by group and child position. Player mode switches the row layout and whitens
 * header text, and the selected id highlights the matching episode; both are read only when rows
 * are created or bound. Clicks on a row go to the registered EpisodeClickListener.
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

import com.bumptech.glide.Glide;
import com.normedex.mobile.gp.litv.LitvApplication;
import com.normedex.mobile.gp.litv.R;

import java.util.ArrayList;

import app.model3.EpisodeInfo;
import app.model3.Season2;
import app.service.ConfigManager;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import text.validation.StringUtils;

public class SeriesImageAdapter extends com.normedex.mobile.gp.litv.widget.ExpandableAdapter {
    /**
     * One title per season in series order, rebuilt only by setSeries.
     */
    private final ArrayList<String> titles = new ArrayList<>();
    private SeriesImageAdapter.EpisodeClickListener clickListener;
    private ArrayList<Season2> series;
    private boolean playerMode;
    /**
     * Content id of the episode drawn as selected.
     */
    private String selectedId = "";
    private boolean showSeriesName;

    /**
     * Returns null when no seasons are set or the season has no episode list; positions out of
     * range throw from the lists.
     */
    private EpisodeInfo getEpisode(int groupPosition, int childPosition) {
        EpisodeInfo item = null;
        if (series != null && series.get(groupPosition).getEpisodes() != null) {
            item = series.get(groupPosition).getEpisodes().get(childPosition);
        }
        return item;
    }

    /**
     * Joins the optional season name and an episode-count label. For example, name "S1" and count
     * "12" give "S1 : 全12集" for a finale and "S1 : 更新至12集" otherwise; with the name hidden the " :
     * " is left out, giving "全12集".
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
        // With no episode count the title is just the name, or empty when the name is hidden or
        // null.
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
        // Inflated without a parent, so the layout_ attributes on the XML root are not applied.
        return (RelativeLayout) inflater.inflate(R.layout.widget_vod_expandable_series_group, null);
    }

    /**
     * series must not be null. The list is kept by reference, so later changes to it affect child
     * counts but not titles until setSeries runs again.
     */
    public void setSeries(ArrayList<Season2> series, boolean showSeriesName) {
        this.showSeriesName = showSeriesName;
        this.series = series;
        titles.clear();

        for (int i = 0; i < this.series.size(); i++) {
            Season2 s = this.series.get(i);
            String title = buildTitle(this.showSeriesName, s);
            boolean isLast = s.isFinale();
            // the title is built first, then every season is marked as ended
            if (isLast == false) {
                this.series.get(i).setFinale(true);
            }
            titles.add(title);
        }
    }

    @Override
    public int getGroupCountRaw() {
        // The group count comes from titles, so it only changes when setSeries is called.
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
        TextView episodeSubText = (TextView) holder.itemView.findViewById(R.id.tv_vod_episode_btn_sub_text);
        TextView episodeUploadDate = (TextView) holder.itemView.findViewById(R.id.tv_vod_episode_upload_date);
        ImageView episodeImage = (ImageView) holder.itemView.findViewById(R.id.iv_vod_episode_image);

        // ep is null when the season has no episode list, and then only the click listener is set
        // on the row.
        EpisodeInfo ep = getEpisode(groupPosition, childPosition);
        String chargeStatusText = "";
        if (ep != null) {
            // check select
            boolean isSelected = selectedId.equals(ep.getContentId());
            if (isSelected) {
                episodeText.setSelected(true);
                episodeSubText.setSelected(true);
            } else {
                episodeText.setSelected(false);
                episodeSubText.setSelected(false);
            }
            episodeText.setText(ep.getEpisodeName());

            // The sub text is hidden on every bound row of this layout.
            episodeSubText.setVisibility(View.GONE);

            String uploadDate = ep.getOriginalDate();
            // The upload date and charge label collapse with GONE when empty, so they take no
            // space in the row.
            if (StringUtils.isEmpty(uploadDate)) {
                episodeUploadDate.setVisibility(View.GONE);
            } else {
                episodeUploadDate.setVisibility(View.VISIBLE);
                episodeUploadDate.setText(uploadDate);
            }

            chargeStatusText = ep.getChargeLabel();
            if (StringUtils.isEmpty(chargeStatusText)) {
                chargeStatus.setVisibility(View.GONE);
            } else {
                chargeStatus.setVisibility(View.VISIBLE);
                chargeStatus.setText(chargeStatusText);
            }

            episodeImage.setImageResource(R.drawable.img_vod_default_52);  // reset first
            // Glide is bound to LitvApplication, so the load follows the application lifecycle
            // rather than the view's. The URL is built by ConfigManager from the episode image
            // name, and the placeholder cross-fades to the loaded image.
            Glide.with(LitvApplication.getInstance())
                    .load(getImageUrl(ep.getVideoImage()))
                    .placeholder(R.drawable.img_vod_default_52)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(episodeImage);
        }

        // Set on every bind so a recycled row reports its current group and child; the episode is
        // looked up again on click rather than reusing ep.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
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

        if (playerMode) {
            // Player mode draws the header text opaque white.
            groupTitle.setTextColor(0xFFFFFFFF);
        }
        groupTitle.setText(titles.get(groupPosition));

        // Level 0 when expanded and 1 when collapsed select the arrow drawable's state.
        if (isExpanded) {
            closeArrow.setImageLevel(0);
        } else {
            closeArrow.setImageLevel(1);
        }
    }

    @Override
    public View newChildView(ViewGroup parent, int viewType) {
        LayoutInflater inflater = getInflater(parent);
        // playerMode is read when a row is created, so changing it later affects only rows created
        // afterwards.
        return playerMode ?
                (RelativeLayout) inflater.inflate(R.layout.widget_vod_expandable_series_player_image_item, null) :
                (RelativeLayout) inflater.inflate(R.layout.widget_vod_expandable_series_image_item, null);
    }

    /**
     * Turns an image file name into a full picture URL through ConfigManager.
     */
    private String getImageUrl(String filename) {
        return ConfigManager.getInstance().getPicsUrl(filename);
    }

    /**
     * Uses the parent's context so inflated rows take the parent's theme.
     */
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
