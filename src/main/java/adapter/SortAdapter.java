/*
 * Binds episode entries into episode views for a flat list with no header rows, so positions index
 * the item list directly. The button shows the secondary mark and the subtitle is always hidden.
 * Upload date and charge label appear only when non-empty.
 */
package adapter;

import java.util.ArrayList;

import app.base.StringLocalizer;
import app.model3.EpisodeInfo;
import text.validation.StringUtils;
import ui.holder.VodEpisodeView;
import app.common.CollectionUtils;

public class SortAdapter extends StringLocalizer implements ListAdapter<EpisodeInfo> {

    private ArrayList<EpisodeInfo> items = null;
    private String selectedId = "";
    private final boolean portrait;

    public SortAdapter(boolean portrait) {
        this.portrait = portrait;
    }

    @Override
    public void bindItemView(final VodEpisodeView holder, int position) {
        EpisodeInfo episodeInfo = items.get(position);
        holder.setBtnText(episodeInfo.getSecondaryMark());
        holder.setSubtitle("", false);//標籤
        // selectedId must not be null, since equals is called on it. Its empty default selects
        // nothing unless a content id is also empty.
        holder.setEpisodeSelected(selectedId.equals(episodeInfo.getContentId()));
        String originalDate = episodeInfo.getOriginalDate();
        if (StringUtils.isEmpty(originalDate)) {
            holder.setUploadDate("", false);
        } else {
            holder.setUploadDate(originalDate, true);
        }
        String chargeLabel = episodeInfo.getChargeLabel();
        if (StringUtils.isEmpty(chargeLabel)) {
            holder.setChargeStatus("", false);
        } else {
            holder.setChargeStatus(chargeLabel, true);
        }
        holder.setEpisodeImage(localize(episodeInfo.getVideoImage()));
    }

    @Override
    public void setItems(ArrayList<EpisodeInfo> items) {
        this.items = items;
    }

    @Override
    public EpisodeInfo getItem(int position) {
        // Throws if setItems was never called or the position is out of range, while getItemCount
        // treats null as zero.
        return items.get(position);
    }

    @Override
    public boolean isPortrait() {
        return portrait;
    }

    @Override
    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.isEmpty(items) ? 0 : items.size();
    }

}
