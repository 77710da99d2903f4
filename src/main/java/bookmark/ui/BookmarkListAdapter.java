/*
 * Fills each bookmark poster cell and tracks which list positions are selected while in edit mode.
 * setItems and setEditMode both clear the position set, so a selection lasts only within one list
 * and one edit session. toggleSelection records a click by flipping the cell's mask and checkbox
 * together and adding or removing the position. bindViewHolder later redraws from that set, so a
 * cell reused for another position shows that position's state.
 */
package bookmark.ui;

import app.content.ContentItem;
import app.poster.SelectablePosterView;
import app.service.ConfigManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;

/**
 * 書籤頁面的 Adapter：負責填充書籤清單中每個 UI Cell 的內容與狀態（選取、編輯模式等）。
 */
public class BookmarkListAdapter {
    /**
     * Null until setItems is called; getItemCount treats that as empty, while the other accessors
     * need it set.
     */
    private ArrayList<ContentItem> items;
    private final HashSet<Integer> selectedPositions = new HashSet<>();
    private boolean editMode;
    /**
     * Millisecond unit sizes used to split a watch time into hours, minutes and seconds.
     */
    private final int secondMillis = 1000;
    private final int minuteMillis = 60000;
    private final int hourMillis = 3600000;
    /**
     * 根據指定位置更新選取框的可見與選取狀態。
     * @param holder UI 組件
     * @param position 當前位置
     * @param state UI 更新類型
     */
    public void updateCheckState(SelectablePosterView holder, int position, int state) {
        // Only state 11 is acted on; leaving edit mode hides and unchecks the box and mask, but
        // selectedPositions is left to setEditMode to clear.
        if (state == 11) {
            holder.setCheckBoxVisibility(this.editMode);
            if (!this.editMode) {
                holder.setCheckBoxSelect(false);
                holder.setMaskCheckVisibility(false);
            }
        }
    }
    /**
     * 點選指定書籤，編輯模式下切換選取狀態。
     *
     * @param holder   UI 元件
     * @param position 項目位置
     * @return 回傳點選的 ContentItem，位置無效時為 null
     */
    public ContentItem toggleSelection(SelectablePosterView holder, int position) {
        // Negative positions give null; a position at or past the list size makes ArrayList.get
        // throw.
        if (position < 0) return null;
        if (this.editMode) {
            // The mask's visibility is read as the current selection, so mask, checkbox and the
            // position set change together.
            if (holder.isMaskCheckVisible()) {
                holder.setCheckBoxSelect(false);
                holder.setMaskCheckVisibility(false);
                this.selectedPositions.remove(position);
            } else {
                holder.setMaskCheckVisibility(true);
                holder.setCheckBoxSelect(true);
                this.selectedPositions.add(position);
            }
            return this.items.get(position);
        }
        return this.items.get(position);
    }
    /**
     * 設置目前顯示的書籤清單，並清除先前的選取狀態。
     * @param items 書籤資料來源
     */
    public void setItems(ArrayList<ContentItem> items) {
        this.items = items;
        this.selectedPositions.clear();
    }
    /**
     * 設定是否進入編輯模式；離開時清除選取。
     * @param isEdit 是否為編輯模式
     */
    public void setEditMode(boolean isEdit) {
        this.editMode = isEdit;
        if (!this.editMode) {
            this.selectedPositions.clear();
        }
    }

    protected String resolveImageUrl(String key) {
        return ConfigManager.getInstance().getPicsUrl(key);
    }


    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public boolean isEditMode() {
        return editMode;
    }

    public ContentItem getItem(SelectablePosterView holder, int position) {
        if (position < 0) return null;
        return this.items.get(position);
    }

    public void bindViewHolder(SelectablePosterView holder, int position) {
        // 設定縮圖與海報標籤
        holder.setThumb(resolveImageUrl(this.items.get(position).getPictureUrl()));
        holder.setTitle(this.items.get(position).getTitle());
        holder.setPosterBanners(this.items.get(position).getPosterBanners());

        // 顯示觀看時間（時:分:秒）
        long duration = this.items.get(position).getTime();
        // Example: 3,725,000 ms gives 1 hour, the remaining 125,000 ms give 2 minutes and the last
        // 5,000 ms give 5 seconds, so 01:02:05; hours are not capped at 24.
        String time = String.format(Locale.getDefault(), "%02d:%02d:%02d", duration / hourMillis, (duration % hourMillis) / minuteMillis, (duration % minuteMillis) / secondMillis);
        String subtitle = "觀看至" + time;
        holder.setSubTitle(subtitle);

        // 根據是否為編輯模式與是否選取顯示 UI
        holder.setCheckBoxVisibility(this.editMode);
        if (this.selectedPositions.contains(position) && this.editMode) {
            holder.setCheckBoxSelect(true);
            holder.setMaskCheckVisibility(true);
        } else {
            holder.setCheckBoxSelect(false);
            holder.setMaskCheckVisibility(false);
        }
    }
}
