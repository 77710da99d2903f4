/*
 * Shows episodes as button-style or image-style cells built in code and highlights the one whose
 * id matches the selected id. Each cell carries its item as the view tag and shares one click
 * listener, so a handler can read the item back from the clicked view. View types 0 and 1 produce
 * button cells and type 2 produces image cells. setSelectedEpisode stores the id and redraws every
 * row.
 */
package app.detail;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.normedex.mobile.gp.litv.R;
import com.normedex.mobile.gp.litv.widget.VodEpisodeBtnStyleView;
import com.normedex.mobile.gp.litv.widget.VodEpisodeImageStyleView;

import java.util.ArrayList;

import app.base.BaseListAdapter;

import text.validation.StringUtils;

import com.normedex.lib.utils.Log;

@Deprecated
public class VodEpisodeAdapter extends BaseListAdapter {
    private Context context;
    private ArrayList<VodEpisodeItem> episodes;
    private String selectedEpisodeId;
    private View.OnClickListener clickListener;
    private boolean playerStyle;


    @Override
    public int getItemCount() {
        if (this.episodes == null || this.episodes.isEmpty()) {
            return 0;
        }
        return this.episodes.size();
    }

    /**
     * The type comes from the item itself; an empty list or a null item falls back to 0, the
     * button style.
     */
    @Override
    public int getItemViewType(int position) {
        if (this.episodes == null || this.episodes.isEmpty()) {
            return 0;
        }
        VodEpisodeItem model = this.episodes.get(position);
        if (model == null) {
            return 0;
        }
        return model.getViewType();
    }

    /**
     * Redraws all rows so that both the old and the new selection repaint; an exception from the
     * redraw is printed and ignored.
     */
    public void setSelectedEpisode(String contentId) {
        this.selectedEpisodeId = contentId;
        try {
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder == null || holder.itemView == null) {
            Log.debug("VodEpisodeAdapter", "VodEpisodeAdapter onBindViewHolder error holder null or holder.itemView = null ");
            return;
        }
        if (this.episodes == null || this.episodes.isEmpty() || this.episodes.get(position) == null) {
            Log.debug("VodEpisodeAdapter", "VodEpisodeAdapter onBindViewHolder error dataList null or empty , dataList = " + this.episodes);
            return;
        }

        VodEpisodeItem element = this.episodes.get(position);
        View vodEpisodeItem = holder.itemView;
        // Selection is reset first because a recycled cell keeps the state of the row it showed
        // before.
        vodEpisodeItem.setSelected(false);

        // Matching ignores case, and an empty selected id selects nothing. Example: selected id
        // "ep12" highlights an item whose id is "EP12".
        if (!StringUtils.isEmpty(this.selectedEpisodeId) && element.getId() != null && element.getId().equalsIgnoreCase(this.selectedEpisodeId)) {
            vodEpisodeItem.setSelected(true);
        }

        if (vodEpisodeItem instanceof VodEpisodeBtnStyleView) {
            VodEpisodeBtnStyleView view = ((VodEpisodeBtnStyleView) vodEpisodeItem);
            view.setText(element.getTitle());
            // Player style changes only the button cell's text background; image cells look the
            // same either way.
            if (playerStyle) {
                view.setTextBackgroundResource(R.drawable.player_vod_episode_btn_style_text_bg_selector);
            } else {
                view.setTextBackgroundResource(R.drawable.detail_vod_episode_btn_style_text_bg_selector);
            }
            view.setChargeStatusText(element.getChargeStatusText());
            // The item is stored as the tag, which the shared click listener can read from the
            // view.
            vodEpisodeItem.setTag(element);
             vodEpisodeItem.setOnClickListener(this.clickListener);
        } else if (vodEpisodeItem instanceof VodEpisodeImageStyleView) {
            VodEpisodeImageStyleView view = ((VodEpisodeImageStyleView) vodEpisodeItem);
            view.setText(element.getTitle());
            view.setChargeStatusText(element.getChargeStatusText());
            view.setImageURL(element.getImageUrl());
            view.setSubText(element.getSubText());
            view.setUploadDate(element.getUploadDate());
            vodEpisodeItem.setTag(element);
             vodEpisodeItem.setOnClickListener(this.clickListener);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = null;
        switch (viewType) {
            // Types 0 and 1 share the button cell, and any type other than 0, 1 or 2 yields no
            // holder.
            case 0:
            case 1:
                itemView = new VodEpisodeBtnStyleView(context);
                VodEpisodeViewHolder viewHolder = new VodEpisodeViewHolder(itemView);
                return viewHolder;
            case 2:
                itemView = new VodEpisodeImageStyleView(context);
                VodEpisodeViewHolder imageHolder = new VodEpisodeViewHolder(itemView);
                return imageHolder;
        }

        return null;
    }

    /**
     * A plain holder that only wraps the cell view; all binding happens in the adapter.
     */
    public static class VodEpisodeViewHolder extends RecyclerView.ViewHolder {

        public VodEpisodeViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class VodEpisodeItem {
        private String id;
        private String title;
        private String subText;
        private String uploadDate;
        private String imageUrl;
        private String chargeStatusCode = "";
        private Object payload;

        /**
         * Defaults to 0, the button-style cell.
         */
        private int viewType = 0;

        /**
         * Maps the charge code ignoring case: F gives the free label, while C and every other
         * code, including the empty default, give an empty string.
         */
        public String getChargeStatusText() {
            String vipText = "";
            String freeText = "免費";
            if ("C".equalsIgnoreCase(chargeStatusCode)) {
                return vipText;
            } else if ("F".equalsIgnoreCase(chargeStatusCode)) {
                return freeText;
            }
            return "";
        }


        public Object getPayload() {
            return payload;
        }


        public String getId() {
            return id;
        }

        public String getImageUrl() {
            return imageUrl;
        }


        public String getSubText() {
            return subText;
        }

        public String getTitle() {
            return title;
        }

        public String getUploadDate() {
            return uploadDate;
        }


        public int getViewType() {
            return viewType;
        }


    }
}
