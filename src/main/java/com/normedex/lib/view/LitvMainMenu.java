/*
 * Builds a paged, vertical menu of buttons from a list of MenuItem2 entries, with a title above
 * each group, and rotates ad content for whichever button has focus. setMenuItems first runs
 * getMaxPage to count the pages. setPage then lays out one page by replaying the same fitting
 * rules, creating views only for that page, so the two loops must stay in step. A page turns when
 * D-pad up or down is pressed on a button whose focus target is itself, which setPage sets up for
 * the first and last button. Focusing a button loads that item's ads into the shared adContents
 * and adContentIndex, and a chain of CountDownTimers cycles through them, reporting each ad to the
 * StatusListener.
 */
package com.normedex.lib.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normedex.lib.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class LitvMainMenu extends LinearLayout {
    private StatusListener statusListener = null;
    private OnItemClickListener onItemClickListener = null;
    private OnItemFocusChangeListener onItemFocusChangeListener = null;
    private OnItemKeyListener onItemKeyListener = null;
    /**
     * Sizes start in dp and init converts them to pixels; -2 (WRAP_CONTENT) marks a menu with no
     * height limit.
     */
    private int menuHeight = 540;
    private int menuWidth = 256;
    /**
     * These starting values are recomputed in init once menuHeight has been scaled.
     */
    private int buttonHeight = (menuHeight / 10);
    private int groupTitleHeight = (menuHeight / 20);
    /**
     * Pixels used on the page being measured or built; getMaxPage and setPage both reset and reuse
     * it, so it only has meaning during those loops.
     */
    private int usedHeight = 0;
    private int currentPage = 0;
    private int pageCount = 0;
    /**
     * Positions in the fixed id sequences handed out by getGroupTitleId and getButtonId; reset
     * sets both back to 0 for each page.
     */
    private int groupTitleIndex = 0;
    private int buttonIndex = 0;
    /**
     * Id of the most recently focused button, written by the focus handler or by setLastButtonId.
     */
    private int lastButtonId;
    /**
     * First and last button created on the shown page, which focusTopButton and focusBottomButton
     * target; setPage clears both before rebuilding.
     */
    private LitvButtonV3 topButton;
    private LitvButtonV3 bottomButton;
    private LitvButtonV3 freeButton;
    private LitvButtonV3 paidButton;
    private String breadcrumbTitle = "";
    /**
     * Buttons of the current page keyed by their item's appKey; a later item with the same key
     * replaces the earlier entry.
     */
    private HashMap<String, LitvButtonV3> buttonsByAppKey = null;
    private ArrayList<LitvButtonV3> buttons = null;
    private View viewForAdContent = null;
    private CountDownTimer adTimer = null;
    /**
     * Points at the focused item's own adContents list; getNextAdContent walks it using
     * adContentIndex.
     */
    private ArrayList<MenuItem2.AdContent> adContents = null;
    private int adContentIndex = 0;
    private ArrayList<MenuItem2> menuItems = null;
    int sdkVersion;
    float density;
    private int screenWidth;
    private int screenHeight;

    public LitvMainMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public LitvMainMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    /**
     * Room left on the current page. wrap_content has no height limit, so everything fits.
     */
    private int roomLeft() {
        if (this.menuHeight == LinearLayout.LayoutParams.WRAP_CONTENT) {
            return Integer.MAX_VALUE;
        }
        return this.menuHeight - this.usedHeight;
    }

    public int getAdContentSize() {
        if (this.adContents != null) {
            return this.adContents.size();
        }
        return 0;
    }

    /**
     * Consecutive items with the same nonzero groupId share one title. A groupId of 0 never
     * produces a title, because the layout loops start, and restart on each page, with lastGroupId
     * 0.
     */
    public static class MenuItem2 {
        public String groupTitle;
        public String title;
        public Intent intent;
        public String priceType = "";
        public String appKey = "";
        public int groupId;
        public ArrayList<AdContent> adContents;

        public static class AdContent {

            /**
             * Type value sent to StatusListener.notifyAdContent when the focused item has no ads.
             */
            public static int placeholderType = 3;
            public String imageUrl;
            public String text;
            public String title;
            /**
             * A value of 0 or less makes startAdTimer fall back to 5 seconds.
             */
            public int durationSeconds;
            public Intent intent;
            public int type;
        }
    }

    /**
     * Hands out the ten fixed button ids in turn, then wraps back to menuButton0, so ids stay
     * unique only while a page holds ten buttons or fewer; the wrap below keeps buttonIndex within
     * 0..9.
     */
    private int getButtonId() {
        int v = -1;
        switch (this.buttonIndex) {
            case 0:
                v = ResId.menuButton0;
                break;
            case 1:
                v = ResId.menuButton1;
                break;
            case 2:
                v = ResId.menuButton2;
                break;
            case 3:
                v = ResId.menuButton3;
                break;
            case 4:
                v = ResId.menuButton4;
                break;
            case 5:
                v = ResId.menuButton5;
                break;
            case 6:
                v = ResId.menuButton6;
                break;
            case 7:
                v = ResId.menuButton7;
                break;
            case 8:
                v = ResId.menuButton8;
                break;
            case 9:
                v = ResId.menuButton9;
                break;
            default:
                v = -1;
                break;
        }
        this.buttonIndex++;
        if (this.buttonIndex > 9) {
            this.buttonIndex = 0;
        }
        return v;
    }

    /**
     * Same scheme as getButtonId over five group title ids, so a page with a sixth group title
     * reuses menuGroupTitle0.
     */
    private int getGroupTitleId() {
        int v = -1;
        switch (this.groupTitleIndex) {
            case 0:
                v = ResId.menuGroupTitle0;
                break;
            case 1:
                v = ResId.menuGroupTitle1;
                break;
            case 2:
                v = ResId.menuGroupTitle2;
                break;
            case 3:
                v = ResId.menuGroupTitle3;
                break;
            case 4:
                v = ResId.menuGroupTitle4;
                break;
            default:
                v = -1;
                break;
        }
        this.groupTitleIndex++;
        if (this.groupTitleIndex > 4) {
            this.groupTitleIndex = 0;
        }
        return v;
    }

    /**
     * Returns -1 until the first page is built, because reset is what creates the buttons list.
     */
    public int getMenuButtonCount() {
        if (this.buttons != null) {
            return buttons.size();
        }
        return -1;
    }

    /**
     * Counts pages by running setPage's fitting rules without creating views. A group change needs
     * room for a title plus one button, and every item needs room for a button; otherwise the item
     * moves to a fresh page, where i-- retries it and lastGroupId = 0 repeats its group title.
     * Example at 540 px (button 54, title 27): a 12-item group uses 27 + 9×54 = 513 px, the 27 px
     * left is less than 54, so items 10 to 12 go to page 2 under a repeated title, giving 2.
     */
    private int getMaxPage() {
        this.usedHeight = 0;
        int page = 0;
        int lastGroupId = 0;
        int groupId = 0;
        for (int i = 0; i < this.menuItems.size(); i++) {
            boolean isNewGroup = false;
            groupId = this.menuItems.get(i).groupId;
            // a new group needs room for its title plus at least one button
            if (lastGroupId != groupId) {
                if (roomLeft() < (this.buttonHeight + this.groupTitleHeight)) {
                    page++;
                    i--;
                    this.usedHeight = 0;
                    lastGroupId = 0;
                    isNewGroup = true;
                } else {
                    lastGroupId = groupId;
                    this.usedHeight += this.groupTitleHeight;
                }
            }
            if (!isNewGroup) {
                if (roomLeft() >= this.buttonHeight) {
                    this.usedHeight += this.buttonHeight;
                } else {
                    page++;
                    i--;
                    this.usedHeight = 0;
                    lastGroupId = 0;
                }
            }
        }
        // page counted only the breaks, so adding one makes it a count; an empty list gives 1, so
        // pageCount is never 0.
        page++;
        Log.info("LitvMainMenu", "maxPage = " + page);
        return page;
    }

    /**
     * Returns the ad at the current index and then advances, wrapping to 0. After a call,
     * adContentIndex points one past the ad returned, which notifyAdContent relies on.
     */
    private MenuItem2.AdContent getNextAdContent() {
        if (this.adContents != null && this.adContents.size() > 0) {
            MenuItem2.AdContent ad = this.adContents.get(this.adContentIndex);
            this.adContentIndex++;
            if (this.adContentIndex >= this.adContents.size()) {
                this.adContentIndex = 0;
            }
            return ad;
        }
        return null;
    }

    /**
     * removeAllViews also removes the breadcrumb, which is why it is added again at the end; the
     * id counters restart, so every page reuses the same view ids.
     */
    private void reset() {
        removeAllViews();
        this.buttonIndex = 0;
        this.groupTitleIndex = 0;
        if (this.buttonsByAppKey != null) {
            buttonsByAppKey.clear();
            this.buttonsByAppKey = null;
        }
        this.buttonsByAppKey = new HashMap<>();
        if (this.buttons != null) {
            buttons.clear();
            this.buttons = null;
        }
        this.buttons = new ArrayList<>();
        if (this.breadcrumbTitle != null && !this.breadcrumbTitle.isEmpty()) {
            addBreadcrumb();
        }
    }

    /**
     * Cancelling first keeps only one timer chain running. Each finish reports the next ad and
     * restarts the timer with that ad's own duration; for example, durationSeconds 8 gives 8000
     * ms. Once adContents is empty or null, the next ad is null and the chain stops.
     */
    private void startAdTimer(MenuItem2.AdContent ad) {
        cancelAdTimer();
        if (ad == null) {
            return;
        }
        int duration = ad.durationSeconds;
        if (duration <= 0) {
            duration = 5;
        }
        this.adTimer = new CountDownTimer(duration * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                MenuItem2.AdContent ad = getNextAdContent();
                notifyAdContent(ad, false);
                startAdTimer(ad);
            }
        }.start();
    }

    private void addBreadcrumb() {
        if (this.breadcrumbTitle != null && !this.breadcrumbTitle.isEmpty()) {
            // titleTextView
            TextView titleTextView = new TextView(getContext());
            titleTextView.setText(this.breadcrumbTitle);
            titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
            titleTextView.setTextColor(Color.parseColor("#F1F1F1"));//F1F1F1
            titleTextView.setSingleLine(true);
            titleTextView.setLines(1);
            titleTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            titleTextView.setGravity(android.view.Gravity.CENTER);
            addView(titleTextView);
            // addView without params gives the child default LinearLayout params, which are
            // adjusted here, with dp values scaled by density.
            if (titleTextView.getLayoutParams() != null) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) titleTextView.getLayoutParams();
                lp.leftMargin = (int) (13F * density);
                lp.rightMargin = (int) (13F * density);
                lp.topMargin = (int) (1F * density);
                lp.width = (int) (230F * density);
                lp.height = (int) (50F * density);
                lp.gravity = android.view.Gravity.CENTER_HORIZONTAL;
                titleTextView.setLayoutParams(lp);
            }
            // dividerLineImageView
            ImageView dividerLineImageView = new ImageView(getContext());
            dividerLineImageView.setBackgroundResource(ResDrawable.dividerLine);
            addView(dividerLineImageView);
            if (dividerLineImageView.getLayoutParams() != null) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) dividerLineImageView.getLayoutParams();
                lp.leftMargin = (int) (13F * density);
                lp.rightMargin = (int) (13F * density);
                lp.bottomMargin = (int) (23F * density);

                lp.width = (int) (200F * density);
                lp.height = (int) (4F * density);
                lp.gravity = android.view.Gravity.CENTER_HORIZONTAL;
                dividerLineImageView.setLayoutParams(lp);
            }
        }

    }

    /**
     * Strips an sp or dp suffix and parses the rest as an integer, so "300dp" gives 300. Anything
     * else, such as "wrap_content" or a decimal, fails to parse and gives -1, which the callers
     * treat as "keep the default".
     */
    private int parseDimension(String s) {
        int dimen = -1;
        try {
            dimen = Integer.parseInt(s
                    .replace("sp", "")
                    .replace("SP", "")
                    .replace("dp", "")
                    .replace("DP", ""));
        } catch (Exception e) {
            e.printStackTrace();
            dimen = -1;
        }
        return dimen;
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        //取得Android裝置版本
        sdkVersion = Build.VERSION.SDK_INT;
        density = getResources().getDisplayMetrics().density;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        this.setOrientation(LinearLayout.VERTICAL);
        readSizeAttributes(context, attrs);
        // For example, 540 dp at density 1.5 becomes 810 px; WRAP_CONTENT is left at -2 so the
        // marker survives scaling.
        if (this.menuHeight != LinearLayout.LayoutParams.WRAP_CONTENT)
            this.menuHeight = (int) (this.menuHeight * this.density);
        if (this.menuWidth != LinearLayout.LayoutParams.WRAP_CONTENT)
            this.menuWidth = (int) (this.menuWidth * this.density);
        // Button and title heights are a tenth and a twentieth of menuHeight after scaling, so
        // paging depends on this order.
        this.buttonHeight = (this.menuHeight / 10);
        // With wrap_content these become -2/10 = 0 and -2/20 = 0, and roomLeft returns MAX_VALUE,
        // so every item lands on one page.
        this.groupTitleHeight = (this.menuHeight / 20);
        // Only takes effect if layout params already exist at this point.
        applyLayoutSize();
        // In a layout editor, sample content is shown instead of real menu items.
        if (isInEditMode()) {
            buildPreview();
        }
    }

    /**
     * Reads attributes named exactly "height" and "width" as raw strings: "wrap_content" becomes
     * -2, a number is kept in dp for init to scale, and anything unparsable leaves the 540 or 256
     * default.
     */
    private void readSizeAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            int count = attrs.getAttributeCount();
            String name, value;
            for (int i = 0; i < count; i++) {
                name = attrs.getAttributeName(i);
                value = attrs.getAttributeValue(i);
                switch (name) {
                    case "height": {
                        if (value.equalsIgnoreCase("wrap_content")) {
                            this.menuHeight = LinearLayout.LayoutParams.WRAP_CONTENT;
                        } else {
                            int dimen = parseDimension(value);
                            if (dimen != -1) {
                                this.menuHeight = dimen;
                            }
                        }
                        break;
                    }
                    case "width": {
                        if (value.equalsIgnoreCase("wrap_content")) {
                            this.menuWidth = LinearLayout.LayoutParams.WRAP_CONTENT;
                        } else {
                            int dimen = parseDimension(value);
                            if (dimen != -1) {
                                this.menuWidth = dimen;
                            }
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the views for one page. The loop replays getMaxPage step for step, and pageIndex
     * tracks which page the current item falls on. Items on earlier pages only advance usedHeight,
     * and the loop breaks as soon as pageIndex passes the requested page.
     */
    private void setPage(int page) {
        Log.info("LitvMainMenu", "setPage: " + page);
        reset();
        if (this.statusListener != null) {
            // Arguments are (hasPreviousPage, hasNextPage): one page gives (false, false), the
            // first of several (false, true), the last (true, false), and any page in between
            // (true, true).
            if (this.pageCount == 1) {
                //只有一頁
                this.statusListener.onPageChanged(false, false);
            } else if (page == 0 && this.pageCount > 1) {
                //第一頁
                this.statusListener.onPageChanged(false, true);
            } else if (page > 0 && page == (this.pageCount - 1)) {
                //最後一頁
                this.statusListener.onPageChanged(true, false);
            } else if (page > 0 && page < (this.pageCount - 1)) {
                //中間頁面
                this.statusListener.onPageChanged(true, true);
            }
        }
        int pageIndex = 0;
        int lastGroupId = 0;
        int groupId = 0;
        this.usedHeight = 0;
        this.topButton = null;
        this.bottomButton = null;
        for (int i = 0; i < this.menuItems.size(); i++) {
            // items on other pages are only measured, not added
            int hidden = (pageIndex == page) ? 0 : 1;
            boolean isNewGroup = false;
            MenuItem2 item = this.menuItems.get(i);
            groupId = item.groupId;
            String groupTitle = item.groupTitle;
            String title = item.title;
            String priceType = item.priceType;
            final String appKey = item.appKey;
            final Intent intent = item.intent;
            Log.info("LitvMainMenu", "setPage: title=" + title);
            //===================================group title===================================
            if (lastGroupId != groupId) {
                // Same rule as in getMaxPage: a title is placed only if a button still fits below
                // it; otherwise the item is retried on the next page.
                if (roomLeft() < (this.buttonHeight + this.groupTitleHeight)) {
                    pageIndex++;
                    i--;
                    this.usedHeight = 0;
                    lastGroupId = 0;
                    isNewGroup = true;
                    // The requested page is complete, so the remaining items are skipped.
                    if (page < pageIndex) {
                        break;
                    }

                } else {
                    if (hidden == 0) {
                        //add group title
                        LitvMainMenuGroupTitle groupTitleView = new LitvMainMenuGroupTitle(getContext());
                        groupTitleView.setId(getGroupTitleId());
                        groupTitleView.setTitle(groupTitle);
                        this.addView(groupTitleView);
                    }
                    lastGroupId = groupId;
                    this.usedHeight += this.groupTitleHeight;
                }
            }
            //===================================button===================================
            if (!isNewGroup) {
                if (roomLeft() >= this.buttonHeight) {
                    if (hidden == 0) {
                        final LitvButtonV3 button = new LitvButtonV3(getContext());
                        button.setId(getButtonId());
                        button.setText(title);
                        // The tag holds the whole MenuItem2, so listeners can read the item back
                        // from the view.
                        button.setTag(item);
                        button.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The click reports the item's own intent, which may be null.
                                if (onItemClickListener != null)
                                    onItemClickListener.onItemClick(view, intent);
                            }
                        });
                        button.setOnFocusChangeListener(new OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View view, boolean hasFocus) {
                                // On focus, ad rotation restarts at index 0 on the focused item's
                                // list. If that item has no ads, a placeholder with count 0 and an
                                // empty map is sent, and any timer left running from the previous
                                // item is not cancelled here; at its next finish it finds no ads,
                                // reports nothing and stops.
                                if (hasFocus) {
                                    view.setSelected(false);
                                    lastButtonId = view.getId();
                                    adContentIndex = 0;
                                    adContents = item.adContents;
                                    MenuItem2.AdContent ad = getNextAdContent();
                                    if (ad == null) {
                                        if (statusListener != null) {
                                            statusListener.notifyAdContent(MenuItem2.AdContent.placeholderType,
                                                    null, null, null, 0, new HashMap<Integer, String>(), 0, false);
                                        }
                                    } else {
                                        notifyAdContent(ad, false);
                                        startAdTimer(ad);
                                    }
                                }
                                if (onItemFocusChangeListener != null)
                                    onItemFocusChangeListener.onItemFocusChange(view, hasFocus);
                            }
                        });
                        button.setOnKeyListener(new OnKeyListener() {
                            @Override
                            public boolean onKey(View view, int keyCode, KeyEvent inputKeyEvent) {
                                // A true result from the item key listener consumes the key, so no
                                // paging or ad launch happens.
                                if (onItemKeyListener != null) {
                                    Log.info("LitvMainMenu", "onKey mOnItemKeyListener != null");
                                    if (onItemKeyListener.onItemKey(view, keyCode, inputKeyEvent)) {
                                        return true;
                                    }
                                }

                                // Acting only on ACTION_DOWN makes each press trigger once.
                                if (inputKeyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                                    if (KeyEvent.KEYCODE_DPAD_UP == keyCode) {
                                        // focusSearch returns this same view only on the first
                                        // button, because setPage points its up target at itself.
                                        // The previous page is then shown with focus on its last
                                        // button. The key is consumed even on page 0, so focus
                                        // does not leave the menu.
                                        if (view.focusSearch(View.FOCUS_UP).getId() == view.getId()) {
                                            if (previousPage()) {
                                                focusBottomButton();
                                            }
                                            return true;
                                        }
                                    } else if (KeyEvent.KEYCODE_DPAD_DOWN == keyCode) {
                                        // Mirrors the up case: only the last button's down target
                                        // is itself, so this turns to the next page and focuses
                                        // its first button.
                                        if (view.focusSearch(View.FOCUS_DOWN).getId() == view.getId()) {
                                            if (nextPage()) {
                                                //更新焦點
                                                focusTopButton();
                                            }
                                            return true;
                                        }
                                    } else if (KeyEvent.KEYCODE_0 <= keyCode && keyCode <= KeyEvent.KEYCODE_9) {
                                        // Digit keys pick ads by position: key 1 is ad 0 and key 9
                                        // is ad 8; key 0 gives -1 and fails the range check.
                                        int adIndex = keyCode - KeyEvent.KEYCODE_1;
                                        if (adContents != null && adContents.size() > 0 && 0 <= adIndex && adIndex < adContents.size()) {
                                            MenuItem2.AdContent ad = adContents.get(adIndex);
                                            if (ad != null) {
                                                Intent intent = ad.intent;
                                                if (intent != null) {
                                                    // A failure to start the ad's activity is printed
                                                    // and otherwise ignored.
                                                    try {
                                                        getContext().startActivity(intent);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                return false;
                            }
                        });
                        this.addView(button);
                        // The first button created on the page becomes topButton; its up target is
                        // set to itself here, before the linking loop below.
                        if (this.topButton == null) {
                            this.topButton = button;
                            this.topButton.setNextFocusUpId(this.topButton.getId());
                        }
                        this.bottomButton = button;
                        //免費或是付費APP鍵
                        if (priceType != null && priceType.contains("free")) {
                            this.freeButton = button;
                        }
                        if (priceType != null && priceType.contains("paid")) {
                            this.paidButton = button;
                        }
                        Log.info("LitvMainMenu", "appKey = " + appKey);
                        if (this.buttonsByAppKey != null) {
                            this.buttonsByAppKey.put(appKey, button);
                        }
                        if (this.buttons != null) {
                            this.buttons.add(button);
                        }
                        if (button.getLayoutParams() != null) {
                            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) button.getLayoutParams();
                            lp.leftMargin = (int) (14F * density);
                            lp.rightMargin = (int) (14F * density);
                            button.setLayoutParams(lp);
                        }
                    }
                    // Height is counted for hidden items too, so pages before the requested one
                    // are measured exactly as getMaxPage measured them.
                    this.usedHeight += this.buttonHeight;
                } else {
                    // The button does not fit, so the same item is retried at the top of the next
                    // page.
                    Log.info("LitvMainMenu", "setPage: next page:" + title);
                    pageIndex++;
                    i--;
                    this.usedHeight = 0;
                    lastGroupId = 0;
                    if (page < pageIndex) {
                        break;
                    }
                }
            }
        }
        if (this.bottomButton != null) {
            this.bottomButton.setNextFocusDownId(this.bottomButton.getId());
        }
        // Links the buttons in order: each button's up target is the previous button and its down
        // target the next. The first keeps up on itself and the last keeps down on itself, which
        // is what lets the key handler detect a page edge. For A, B, C: A up A, A down B, B up A,
        // B down C, C up B, C down C.
        if (this.buttons != null && this.buttons.size() > 0) {
            Button preButton = null;
            Button tempButton = null;
            for (int i = 0; i < this.buttons.size(); i++) {
                tempButton = this.buttons.get(i);
                tempButton.setNextFocusUpId(tempButton.getId());
                tempButton.setNextFocusDownId(tempButton.getId());
                if (preButton != null) {
                    tempButton.setNextFocusUpId(preButton.getId());
                    preButton.setNextFocusDownId(tempButton.getId());
                }
                preButton = tempButton;
            }
        }
        this.postInvalidate();
    }

    /**
     * Preview content for the layout editor: ten sample buttons, with group titles before samples
     * 0, 4 and 6. A button is added only while at least 54 px remain, a raw pixel count that is
     * not scaled by density.
     */
    private void buildPreview() {
        for (int i = 0; i < 10; i++) {
            if (i == 0 || i == 4 || i == 6) {
                LinearLayout groupTitleLayout = new LitvMainMenuGroupTitle(getContext());
                groupTitleLayout.setId(getGroupTitleId());
                this.addView(groupTitleLayout);
                this.usedHeight += this.groupTitleHeight;
            }
            Button button = new LitvButtonV3(getContext());
            button.setId(getButtonId());
            // The label shows the computed buttonHeight, so the preview makes the scaled size
            // visible.
            button.setText(this.buttonHeight + "一二三四五六七:" + i);
            if ((this.menuHeight - this.usedHeight) >= (54)) {
                this.addView(button);
                if (button.getLayoutParams() != null) {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) button.getLayoutParams();
                    lp.leftMargin = (int) (14F * density);
                    lp.rightMargin = (int) (14F * density);
                    button.setLayoutParams(lp);
                }
                this.usedHeight += this.buttonHeight;
            }
        }
        ImageView shadow = new ImageView(getContext());
        shadow.setBackgroundResource(ResDrawable.shadowBottom);
        this.addView(shadow);
    }

    /**
     * Sets width and height only when layout params exist; the cast requires params of
     * LinearLayout type.
     */
    private void applyLayoutSize() {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) getLayoutParams();
        if (lp != null) {
            getLayoutParams().width = this.menuWidth;
            getLayoutParams().height = this.menuHeight;
            this.setLayoutParams(lp);
        }
    }

    /**
     * Reports an ad together with the whole list: countSize is the number of ads, spots maps each
     * index to its text, and index is the position of the ad being shown.
     */
    private void notifyAdContent(MenuItem2.AdContent ad, boolean isRecursive) {
        if (ad == null) {
            return;
        }
        if (this.statusListener != null) {
            int v = 0;
            int count = 0;
            HashMap<Integer, String> spots = new HashMap<>();
            if (this.adContents != null) {
                count = this.adContents.size();
                for (int i = 0; i < count; i++) {
                    spots.put(i, adContents.get(i).text);
                }
            }
            // getNextAdContent has already advanced the index, so one less is the shown ad. If the
            // index has wrapped to 0, the shown ad was the last one; for example, with 3 ads,
            // index 0 gives -1, which becomes 2.
            v = adContentIndex - 1;
            if (v < 0) {
                v = count - 1;
            }
            statusListener.notifyAdContent(ad.type,
                    ad.imageUrl,
                    ad.title,
                    ad.intent, count, spots, v, isRecursive);
        }
    }

    /**
     * Stops the ad rotation; the chain otherwise keeps rescheduling itself while the list has ads.
     */
    public void cancelAdTimer() {
        if (this.adTimer != null) {
            this.adTimer.cancel();
            this.adTimer = null;
        }
    }

    /**
     * Clears the selection and focus of all menu buttons.
     */
    public void clearAppKeyButtonFocus() {
        Log.info("LitvMainMenu", "cleanAppKeyButtonFocus");
        if (this.buttons != null && this.buttons.size() > 0) {
            LitvButtonV3 button = null;
            for (int i = 0; i < this.buttons.size(); i++) {
                button = this.buttons.get(i);
                if (button != null) {
                    button.setSelected(false);
                    button.clearFocus();
                }
            }
        }
        this.postInvalidate();
    }

    /**
     * The list is kept by reference and must be non-null, since getMaxPage reads its size. Pages
     * are counted first, then page 0 is built, which also re-adds the breadcrumb if one is set.
     */
    public void setMenuItems(ArrayList<MenuItem2> menuItems) {
        this.menuItems = menuItems;
        this.pageCount = getMaxPage();
        this.currentPage = 0;
        setPage(this.currentPage);
    }

    /**
     * Shows the next page of menu items.
     *
     * @return Whether there is a next page
     */
    public boolean nextPage() {
        // currentPage stays within 0..pageCount-1; at the end it is clamped back, and nothing is
        // rebuilt when false is returned.
        this.currentPage++;
        if (this.currentPage >= this.pageCount) {
            this.currentPage = this.pageCount - 1;
            return false;
        }
        setPage(this.currentPage);
        return true;
    }

    /**
     * Shows the previous page of menu items.
     *
     * @return Whether there is a previous page
     */
    public boolean previousPage() {
        // Clamps at 0 the same way; false means the page did not change.
        this.currentPage--;
        if (this.currentPage < 0) {
            this.currentPage = 0;
            return false;
        }
        setPage(this.currentPage);
        return true;
    }

    /**
     * Moves the focus to the last button of the current page.
     */
    public void focusBottomButton() {
        // Unlike focusTopButton, this leaves the other buttons' focus and selection as they are.
        if (this.bottomButton != null) {
            this.bottomButton.requestFocus();
            Log.info("LitvMainMenu", " bottomButton.requestFocus()");
        }
        invalidate();
    }

    /**
     * Clears the button focus and moves it to the first button of the current page.
     */
    public void focusTopButton() {
        clearAppKeyButtonFocus();
        if (this.topButton != null) {
            this.topButton.requestFocus();
            Log.info("LitvMainMenu", " topButton.requestFocus()");
        }
        invalidate();
    }

    public LitvButtonV3 getBottomButton() {
        return this.bottomButton;
    }

    /**
     * @return the id of the last focused button
     */
    public int getLastButtonId() {
        return lastButtonId;
    }

    public LitvButtonV3 getTopButton() {
        return this.topButton;
    }

    /**
     * Only stored and returned; nothing in this class draws into this view.
     */
    public View getViewForAdContent() {
        return this.viewForAdContent;
    }

    /**
     * Sets the title shown above the menu buttons.
     */
    public void setBreadcrumbTitle(String title) {
        // Takes effect at the next reset, when setMenuItems or a page change rebuilds the views.
        this.breadcrumbTitle = title;
    }

    /**
     * @param lastButtonId the lastButtonId to set
     */
    public void setLastButtonId(int lastButtonId) {
        this.lastButtonId = lastButtonId;
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        this.onItemClickListener = l;
    }

    public void setOnItemFocusChangeListener(OnItemFocusChangeListener l) {
        this.onItemFocusChangeListener = l;
    }

    public void setOnItemKeyListener(OnItemKeyListener l) {
        this.onItemKeyListener = l;
    }

    public void setStatusListener(StatusListener statusListener) {
        this.statusListener = statusListener;
    }

    public void setViewForAdContent(View mViewForAdContent) {
        this.viewForAdContent = mViewForAdContent;
    }

    /**
     * The Intent argument is the clicked item's intent.
     */
    public interface OnItemClickListener {
        public void onItemClick(View arg0, Intent arg1);
    }

    public interface OnItemFocusChangeListener {
        public void onItemFocusChange(View arg0, boolean arg1);
    }

    /**
     * Returning true consumes the key before the menu's own paging and digit handling.
     */
    public interface OnItemKeyListener {
        public boolean onItemKey(View arg0, int arg1, KeyEvent arg2);
    }

    public interface StatusListener {
        /**
         * type is the ad's type, or placeholderType when the item has no ads; index is the
         * position of the shown ad within countSize ads.
         */
        public void notifyAdContent(int type, String url, String title, Intent intent, int countSize, HashMap<Integer, String> spots, int index, boolean isRecursive);

        public void onPageChanged(boolean hasPreviousPage, boolean hasNewPage);
    }


}
