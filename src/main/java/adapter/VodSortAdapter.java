/*
 * Binds program entries into episode views for a flat list whose positions index the items
 * directly. The button shows the title, and the secondary mark, upload date and charge label each
 * appear only when non-empty.
 */
package adapter;

import java.util.ArrayList;

import app.base.StringLocalizer;
import app.model3.ProgramInfo;
import text.validation.StringUtils;
import ui.holder.VodEpisodeView;
import app.common.CollectionUtils;

public class VodSortAdapter extends StringLocalizer implements ListAdapter<ProgramInfo> {

    private ArrayList<ProgramInfo> items = null;
    private String selectedId = "";
    private final boolean portrait;

    public VodSortAdapter(boolean portrait) {
        this.portrait = portrait;
    }

    @Override
    public void bindItemView(final VodEpisodeView holder, int position) {
        ProgramInfo programInfo = items.get(position);
        holder.setBtnText(programInfo.getTitle());
        // A null selectedId would throw here. The empty default selects nothing unless a content
        // id is also empty.
        holder.setEpisodeSelected(selectedId.equals(programInfo.getContentId()));
        String mark = programInfo.getSecondaryMark();
        if (StringUtils.isEmpty(mark)) {
            holder.setSubtitle("", false);
        } else {
            holder.setSubtitle(mark, true);
        }
        String originalDate = programInfo.getOriginalDate();
        if (StringUtils.isEmpty(originalDate)) {
            holder.setUploadDate("", false);
        } else {
            holder.setUploadDate(originalDate, true);
        }
        String chargeLabel = programInfo.getChargeLabel();
        if (StringUtils.isEmpty(chargeLabel)) {
            holder.setChargeStatus("", false);
        } else {
            holder.setChargeStatus(chargeLabel, true);
        }
        // The image URL goes through the inherited localize before it reaches the holder.
        holder.setEpisodeImage(localize(programInfo.getVideoImage()));
    }

    @Override
    public void setItems(ArrayList<ProgramInfo> items) {
        this.items = items;
    }

    @Override
    public ProgramInfo getItem(int position) {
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
        // A null or empty list counts as zero rows, while getItem still needs setItems to have
        // been called.
        return CollectionUtils.isEmpty(items) ? 0 : items.size();
    }
}
