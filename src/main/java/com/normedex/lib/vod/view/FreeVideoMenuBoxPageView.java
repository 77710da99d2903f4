/*
 * A paged grid of fifteen tiles in rows of five that shows a list of items page by page and moves
 * focus through it with the remote's direction and paging keys. setData stores the list, numbers
 * each item with its position and fills the boxes for the page holding currentIndex. Intercepted
 * keys compute a new absolute index; focusIndex clamps it to the list, reloads the boxes when the
 * page changes and focuses the matching tile. Focus moves made by normal focus search feed back
 * into currentIndex through each item's stored position, while focusSuspended blocks both keys and
 * that feedback during a reload.
 */
package com.normedex.lib.vod.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import app.viewstate.ExtendedViewState;
import app.viewstate.ViewState;

import com.normedex.lib.view.ResId;
import com.normedex.lib.view.ResLayout;
import theme.prefs.ThemeStore;

import java.util.ArrayList;
import java.util.List;

public class FreeVideoMenuBoxPageView extends RelativeLayout {
    private Context context = null;
    private View contentView = null;

    private PageIndicator pageIndicator = null;
    private ArrayList<FreeVideoBox> itemBoxes = null;
    private View.OnFocusChangeListener itemFocusListener = null;
    private View.OnClickListener itemClickListener = null;

    /**
     * Tile that last gained focus; it is null after that tile loses focus, which turns off every
     * key interception in dispatchKeyEvent.
     */
    private View focusedView = null;

    private List<ExtendedViewState>  items = null;

    /**
     * pageSize must equal the fifteen boxes in itemBoxes, since offsetOf results are used as
     * indexes into that list. currentIndex is an absolute index into items, not a box slot.
     */
    private int pageSize = 15;
    private int currentIndex = 0;
    private int itemCount = 0;
    private int currentPage = 0;
    private int pageCount = 0;

    private boolean focusSuspended = false;

    public FreeVideoMenuBoxPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Theme 0 uses the default page layout; 1 and every other value use the alternate one.
        // Both must contain the page indicator and all fifteen item box ids, as the casts and
        // calls below rely on them.
        if (ThemeStore.loadTheme(context) == 0) {
            contentView = inflater.inflate(ResLayout.pageLayoutDefault, FreeVideoMenuBoxPageView.this);
        } else if (ThemeStore.loadTheme(context) == 1) {
            contentView = inflater.inflate(ResLayout.pageLayoutAlt, FreeVideoMenuBoxPageView.this);
        } else {
            contentView = inflater.inflate(ResLayout.pageLayoutAlt, FreeVideoMenuBoxPageView.this);
        }

        pageIndicator = (PageIndicator)contentView.findViewById(ResId.pageIndicator);

        itemBoxes = new ArrayList<FreeVideoBox>();

        pageSize = 15;

        FreeVideoBox item0 = (FreeVideoBox) contentView.findViewById(ResId.itemBox0);
        FreeVideoBox item1 = (FreeVideoBox) contentView.findViewById(ResId.itemBox1);
        FreeVideoBox item2 = (FreeVideoBox) contentView.findViewById(ResId.itemBox2);
        FreeVideoBox item3 = (FreeVideoBox) contentView.findViewById(ResId.itemBox3);
        FreeVideoBox item4 = (FreeVideoBox) contentView.findViewById(ResId.itemBox4);

        FreeVideoBox item5 = (FreeVideoBox) contentView.findViewById(ResId.itemBox5);
        FreeVideoBox item6 = (FreeVideoBox) contentView.findViewById(ResId.itemBox6);
        FreeVideoBox item7 = (FreeVideoBox) contentView.findViewById(ResId.itemBox7);
        FreeVideoBox item8 = (FreeVideoBox) contentView.findViewById(ResId.itemBox8);
        FreeVideoBox item9 = (FreeVideoBox) contentView.findViewById(ResId.itemBox9);

        FreeVideoBox item10 = (FreeVideoBox) contentView.findViewById(ResId.itemBox10);
        FreeVideoBox item11 = (FreeVideoBox) contentView.findViewById(ResId.itemBox11);
        FreeVideoBox item12 = (FreeVideoBox) contentView.findViewById(ResId.itemBox12);
        FreeVideoBox item13 = (FreeVideoBox) contentView.findViewById(ResId.itemBox13);
        FreeVideoBox item14 = (FreeVideoBox) contentView.findViewById(ResId.itemBox14);

        // Slot numbers match each box's position in itemBoxes; isTopRow reads them to tell the
        // first row of five from the rest.
        item0.index = 0;
        item1.index = 1;
        item2.index = 2;
        item3.index = 3;
        item4.index = 4;

        item5.index = 5;
        item6.index = 6;
        item7.index = 7;
        item8.index = 8;
        item9.index = 9;

        item10.index = 10;
        item11.index = 11;
        item12.index = 12;
        item13.index = 13;
        item14.index = 14;

        // Every box reports to the same two listeners, which relay events to this page's external
        // listeners and keep currentIndex in step with focus.
        item0.setOnItemClickListener(boxClickListener);
        item0.setOnItemFocusChangeListener(boxFocusListener);

        item1.setOnItemClickListener(boxClickListener);
        item1.setOnItemFocusChangeListener(boxFocusListener);

        item2.setOnItemClickListener(boxClickListener);
        item2.setOnItemFocusChangeListener(boxFocusListener);

        item3.setOnItemClickListener(boxClickListener);
        item3.setOnItemFocusChangeListener(boxFocusListener);

        item4.setOnItemClickListener(boxClickListener);
        item4.setOnItemFocusChangeListener(boxFocusListener);

        item5.setOnItemClickListener(boxClickListener);
        item5.setOnItemFocusChangeListener(boxFocusListener);

        item6.setOnItemClickListener(boxClickListener);
        item6.setOnItemFocusChangeListener(boxFocusListener);

        item7.setOnItemClickListener(boxClickListener);
        item7.setOnItemFocusChangeListener(boxFocusListener);

        item8.setOnItemClickListener(boxClickListener);
        item8.setOnItemFocusChangeListener(boxFocusListener);

        item9.setOnItemClickListener(boxClickListener);
        item9.setOnItemFocusChangeListener(boxFocusListener);

        item10.setOnItemClickListener(boxClickListener);
        item10.setOnItemFocusChangeListener(boxFocusListener);

        item11.setOnItemClickListener(boxClickListener);
        item11.setOnItemFocusChangeListener(boxFocusListener);

        item12.setOnItemClickListener(boxClickListener);
        item12.setOnItemFocusChangeListener(boxFocusListener);

        item13.setOnItemClickListener(boxClickListener);
        item13.setOnItemFocusChangeListener(boxFocusListener);

        item14.setOnItemClickListener(boxClickListener);
        item14.setOnItemFocusChangeListener(boxFocusListener);

        // List order must match slot order, because focusIndex and showItems pick boxes by slot
        // number.
        itemBoxes.add(item0);
        itemBoxes.add(item1);
        itemBoxes.add(item2);
        itemBoxes.add(item3);
        itemBoxes.add(item4);

        itemBoxes.add(item5);
        itemBoxes.add(item6);
        itemBoxes.add(item7);
        itemBoxes.add(item8);
        itemBoxes.add(item9);

        itemBoxes.add(item10);
        itemBoxes.add(item11);
        itemBoxes.add(item12);
        itemBoxes.add(item13);
        itemBoxes.add(item14);
    }

    /**
     * Example with 40 items: index 7 becomes 22, page 1, so the boxes show items 15 to 29 and slot
     * 7 is focused. An index past the end is clamped to the last item.
     */
    private void moveNextPage() {
        final int focus = currentIndex + pageSize;
        focusIndex(focus);
    }

    /**
     * Going back from the first page gives a negative index, which checkIndex clamps to 0.
     */
    private void movePreviousPage() {
        final int focus = currentIndex - pageSize;
        focusIndex(focus);
    }

    /**
     * Moves one row of five down; from the bottom row this lands on the next page, for example 12
     * becomes 17, page 1, slot 2.
     */
    private void moveDown() {
        final int focus = currentIndex + 5;
        focusIndex(focus);
    }

    /**
     * The old page is taken before the index changes, and the clamp runs before the new page is
     * computed so the page never points past the data. Example: 20 items, index 10 moved to 25 is
     * clamped to 19, giving page 1; showItems(15, 30) fills slots 0 to 4 and hides 5 to 14, and
     * slot 4 gets focus.
     */
    private void focusIndex(final int index) {
        final int oldPage = pageOf(currentIndex, pageSize); //原页数

        setIndex("checkFocus() foc = "+index, index); //新焦点
        checkIndex();

        currentPage = pageOf(currentIndex, pageSize); //设新页数

        if (oldPage != currentPage) {
            final int offset =  firstIndexOf(currentPage, pageSize);
            showItems(offset, offset + pageSize); //新页数不等原页数时更新表格显示内容
        }

        try {
            final int offsetId =  offsetOf(currentIndex, pageSize);
            focusedView = itemBoxes.get(offsetId);
            focusedView.requestFocus(); //设焦点
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clamps currentIndex to the range 0 to itemCount - 1 and does nothing before setData has
     * stored a list. setData rejects empty lists, so itemCount is at least 1 whenever items is set
     * and the range is never empty.
     */
    private void checkIndex() {
        if (items == null) {
            return;
        }

        if (currentIndex > itemCount - 1) {
            setIndex("checkIndex()", itemCount - 1);
        }

        if (currentIndex < 0) {
            setIndex("checkIndex()", 0);
        }
    }

    /**
     * At index 0 the index is only reset and focus stays put; otherwise focus moves one item back,
     * which from slot 0 opens the previous page at its last slot.
     */
    private void moveLeft() {
        if (currentIndex <= 0) {
            setIndex("checkLeft() foc_id = 0", 0);
        } else {
            final int focus = currentIndex - 1;
            focusIndex(focus);
        }
    }

    /**
     * At the last item the index is pinned and focus is not moved; otherwise focus moves one item
     * on, which from slot 14 opens the next page.
     */
    private void moveRight() {
        if (currentIndex >= itemCount - 1) {
            currentIndex = itemCount - 1;
        } else {
            final int focus = currentIndex + 1;
            focusIndex(focus);
        }
    }

    /**
     * For indices 0 to 4 the index is reset to 0 without moving focus. From any other top row,
     * stepping back five lands in the bottom row of the previous page: 17 becomes 12, page 0, slot
     * 12.
     */
    private void moveUp() {
        if (currentIndex <= 4) {
            setIndex("checkUp() isTop return set 0", 0);
        } else {
            final int focus = currentIndex - 5;
            focusIndex(focus);
        }
    }

    /**
     * Fills box slots from items[offset] up to offsetEnd, one slot per index; slots beyond the
     * data are hidden and made unfocusable so focus search skips them. An item index of -1 means
     * the icon drawable is used, or the description as an image URL when there is no drawable; any
     * other index is used as a resource id. Keys and focus bookkeeping are suspended while boxes
     * change, then the indicator is refreshed.
     */
    private void showItems(final int offset, final int offsetEnd) {
        suspendFocus();

        int offsetId = 0;

        for (int i = offset; i < offsetEnd; i++) {
            // Keeps the slot within the fifteen boxes even if the requested range is wider than a
            // page.
            if (offsetId < pageSize) {
                FreeVideoBox item = itemBoxes.get(offsetId);

                if (i < itemCount) {
                    ViewState menuItem = this.items.get(i);

                    String title = menuItem.title;
                    int iconId = menuItem.index;

                    if (iconId == -1) {
                        if (menuItem.icon == null) {
                            item.setIconUrl(menuItem.description);
                        } else {
                            item.setIconDrawable(menuItem.icon);
                        }
                    } else {
                        item.setIconResource(iconId);
                    }

                    item.setTitle(title + "");
                    item.setVisibility(View.VISIBLE);

                    bindItem(item, menuItem);
                    item.setFocusable(true);
                    item.setFocusableInTouchMode(true);
                } else {
                    item.setFocusable(false);
                    item.setFocusableInTouchMode(false);
                    item.setVisibility(View.GONE);
                }
            }

            offsetId = offsetId + 1;
        }

        updateIndicator();
        resumeFocus();
    }

    /**
     * The item becomes the box's tag, which boxFocusListener reads back to recover the item's
     * position; a null object leaves the previous tag in place.
     */
    private void bindItem(FreeVideoBox item, Object object) {
        item.setVisibility(View.VISIBLE);

        if (object != null) {
            item.setTag(object);
        }
    }

    /**
     * All keys are swallowed while a reload is in progress. Only key-down events are intercepted,
     * and only at the grid's edges: up from the top row, down from the lower rows, left from slot
     * 0, right from slot 14, and the paging keys from any focused box. Everything else goes to
     * normal focus search, whose result reaches currentIndex through boxFocusListener.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        int keyCode = event.getKeyCode();

        if (focusSuspended) {
            return true;
        }

        if (action == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (focusedView != null && focusedView instanceof FreeVideoBox
                            && focusedView.isFocused() && isTopRow(((FreeVideoBox) focusedView))) {
                        moveUp();
                        return true;
                    }
                    break;

                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (focusedView != null && focusedView instanceof FreeVideoBox
                            && focusedView.isFocused() && !isTopRow(((FreeVideoBox) focusedView))) {
                        moveDown();
                        return true;
                    }
                    break;

                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (focusedView != null && focusedView instanceof FreeVideoBox
                            && focusedView.equals(itemBoxes.get(0)) && focusedView.isFocused()) {
                        moveLeft();
                        return true;
                    }
                    break;

                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (focusedView != null && focusedView instanceof FreeVideoBox
                            && focusedView.equals(itemBoxes.get(itemBoxes.size() - 1)) && focusedView.isFocused()) {
                        moveRight();
                        return true;
                    }
                    break;

                case 92:
                case KeyEvent.KEYCODE_CHANNEL_UP:
                    if (focusedView != null && focusedView instanceof FreeVideoBox
                            && focusedView.isFocused()) {
                        movePreviousPage();
                        return true;
                    }
                    break;

                case 93:
                case KeyEvent.KEYCODE_CHANNEL_DOWN:
                    if (focusedView != null && focusedView instanceof FreeVideoBox
                            && focusedView.isFocused()) {
                        moveNextPage();
                        return true;
                    }
                    break;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Null or empty lists are ignored and the previous data stays shown. The caller's list itself
     * is kept and each element's position is overwritten with its index. currentIndex survives
     * from earlier calls but is clamped to the new size before the page is chosen, so a refresh
     * stays on the page of the current index when the data still reaches it.
     */
    public void setData(ArrayList<ExtendedViewState> dataList) {
        if (dataList == null || dataList.isEmpty()) {
            return;
        }

        items = dataList;

        itemCount = items.size();

        for (int i = 0; i < itemCount; i++) {
            items.get(i).position = i;
        }

        pageCount = countPages(itemCount, pageSize);

        checkIndex();
        currentPage = pageOf(currentIndex, pageSize);
        pageIndicator.setup(pageSize, itemCount, 0);

        updateIndicator();

        final int offset = firstIndexOf(currentPage, pageSize);
        showItems(offset, offset + pageSize);
    }

    private void suspendFocus() {
        focusSuspended = true;
    }

    private void resumeFocus() {
        focusSuspended = false;
    }

    /**
     * Rounds up so a partial last page counts: 20 items at 15 per page give ceil(1.33) = 2.
     */
    public static int countPages(int itemCount, int pageSize) {
        return (int) Math.ceil((float) itemCount / pageSize);
    }

    /**
     * Integer division, so index 17 is on page 1.
     */
    public static int pageOf(int index, int pageSize) {
        return (int) (index / pageSize);
    }

    /**
     * Page 1 starts at index 15.
     */
    public static int firstIndexOf(int currentPage, int pageSize) {
        return currentPage * pageSize;
    }

    /**
     * Slot within the page: index 17 gives slot 2.
     */
    public static int offsetOf(int index, int pageSize) {
        return index % pageSize;
    }

    private boolean isTopRow(FreeVideoBox item) {
        return item.index < 5;
    }

    /**
     * Plain assignment with no clamping; focusIndex runs checkIndex right after it to keep the
     * range valid.
     */
    private void setIndex(String msg, int foc) {
        currentIndex = foc;
    }

    /**
     * The indicator is given the absolute item index, not a page number.
     */
    private void updateIndicator() {
        pageIndicator.setCurrentIndex(currentIndex);
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnItemFocusChangeListener(View.OnFocusChangeListener listener) {
        itemFocusListener = listener;
    }

    /**
     * The external listener is always told first, suspended or not. Gaining focus records the box
     * and copies its item's position into currentIndex, skipped while suspended so focus moves
     * caused by showItems do not overwrite the index focusIndex has just set. Losing focus clears
     * focusedView.
     */
    private final OnFocusChangeListener boxFocusListener = new OnFocusChangeListener() {
        public void onFocusChange(View v, boolean hasFocus) {
            if (itemFocusListener != null) {
                itemFocusListener.onFocusChange(v, hasFocus);
            }

            if (hasFocus) {
                if (!focusSuspended) {
                    focusedView = v;

                    for (FreeVideoBox childView : itemBoxes) {
                        if (childView.equals(focusedView)) {
                            Object box = childView.getTag();

                            if (box instanceof ExtendedViewState) {
                                ExtendedViewState show = (ExtendedViewState) box;

                                final String viewStringState = "onFocusListener " + "FreeVideoBoxObject:"
                                        + show;

                                if (!focusSuspended) {
                                    setIndex(viewStringState, show.position);
                                }
                            }

                            break;
                        }
                    }
                }
            } else {
                focusedView = null;
            }
        }
    };

    /**
     * Relays box clicks unchanged; the clicked box carries its item as its tag for the receiver.
     */
    private final OnClickListener boxClickListener = new OnClickListener() {
        public void onClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.onClick(v);
            }
        }
    };
}
