/*
 * Shows a swipeable row of promotion banners on a ViewPager, with a page indicator, auto-scrolling
 * and impression analytics. initView inflates the layout and hooks the page-change and touch
 * listeners. It also swaps a fixed-timing BannerScroller into the pager by reflection and, on
 * phones, sizes the root height from the screen width after layout. setBannerData feeds the
 * adapter, the indicator and the banners list that onPageSelected reads by position, so it must
 * run before pages change. AutoScroller is started and stopped by window focus and by touches on
 * the pager.
 */
package app.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.normedex.lib.utils.Log;
import com.normedex.mobile.gp.litv.LitvApplication;
import com.normedex.mobile.gp.litv.R;
import com.normedex.mobile.gp.litv.widget.CustomViewPagerIndicator;

import analytics.GoogleTracker;
import app.attrs.BannerPagerAdapter;
import app.model3.ContentBanner;
import ui.AutoScroller;
import app.uri.DeviceUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class BannerView extends RelativeLayout {

    private final String tag = BannerView.class.getSimpleName();
    /**
     * Kept from the constructor for the adapter and the screen-width lookup.
     */
    private final Context context;
    private RelativeLayout root;
    private AutoScroller autoScroller;
    private ViewPager pager;
    private CustomViewPagerIndicator indicator;
    /**
     * Same list that is passed to the adapter; onPageSelected indexes it by page position.
     */
    private ArrayList<ContentBanner> banners;
    private BannerPagerAdapter adapter;

    public BannerView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.widget_banner_view_pager, this);
        this.root = (RelativeLayout) findViewById(R.id.widget_banner_view_pager_root);
        this.pager = (ViewPager) findViewById(R.id.vp_banners);
        // Page changes drive the indicator and analytics, and touches pause and resume
        // auto-scroll.
        pager.addOnPageChangeListener(pageChangeListener);
        pager.setOnTouchListener(touchListener);
        this.indicator = (CustomViewPagerIndicator) findViewById(R.id.indicator_banners);
        // Created once per view; pauseAutoScroll, resumeAutoScroll and focus changes all act on
        // this instance.
        autoScroller = new AutoScroller(this.pager);

        // swap in a scroller with a fixed page change duration
        try {
            // The field is looked up by its declared name "mScroller", so renaming the ViewPager
            // field it points at makes this throw and the pager keeps its own scroller and timing.
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);

            Interpolator mInterpolator = new AccelerateDecelerateInterpolator();
            scroller = new BannerScroller(pager.getContext(), mInterpolator);
            // Repeats BannerScroller's 500 ms default, which both startScroll overloads use.
            scroller.setDuration(500);

            scrollerField.set(pager, scroller);
        } catch (Exception e) {
            // Any reflection failure is logged and swallowed, leaving the pager with its default
            // scroller.
            Log.logException(tag, e);
        }

        getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Tablets keep the layout height and unregister at once.
                        if (getResources().getBoolean(R.bool.isTablet)) {
                            getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            return;
                        }

                        int width = DeviceUtils.INSTANCE.getScreenWidth(context);
                        // With a width of 1 or less the listener stays registered and retries on
                        // the next layout pass.
                        if (width <= 1) {
                            return;
                        }
                        // Removed before the layout params change, since setLayoutParams requests
                        // another layout pass that would run this again.
                        getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        ViewGroup.LayoutParams layoutParams = root.getLayoutParams();
                        // keep the banner at roughly 16:9 on phones
                        float novierWidth = width;
                        // For example, a 1080 px width gives 1080 * 0.5626 = 607.608, truncated to
                        // 607 px.
                        int targetHeight = (int) (novierWidth * 0.5626f);
                        Log.info(tag, " fix target height = " + targetHeight);
                        layoutParams.height = targetHeight;
                        root.setLayoutParams(layoutParams);
                    }
                });
    }

    /**
     * Called by the touch listener on down and move.
     */
    public void pauseAutoScroll() {
        if (autoScroller != null) {
            autoScroller.stop();
        }
    }

    /**
     * The isRunning check keeps a touch release from starting a scroller that is already running.
     */
    public void resumeAutoScroll() {
        if (autoScroller != null && !autoScroller.isRunning()) {
            autoScroller.start();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        Log.error(tag, " onWindowFocusChanged (" + hasWindowFocus + ")");
        if (hasWindowFocus) {
            if (autoScroller != null) {
                autoScroller.start();
            }
        } else {
            if (autoScroller != null) {
                autoScroller.stop();
            }
        }
    }

    /**
     * data must not be null, since its size sets the indicator count. The adapter is reused across
     * calls and reattached to the pager each time, so the pager rebuilds its pages from the new
     * list.
     */
    public void setBannerData(ArrayList<ContentBanner> data) {
        this.banners = data;
        if (adapter == null) {
            adapter = new BannerPagerAdapter(context);
        }
        adapter.setBanners(data);
        pager.setAdapter(adapter);

        indicator.setIndicatorCount(data.size());
        indicator.refresh();
    }

    /**
     * Creates the adapter lazily just as setBannerData does, so the listener can be set before or
     * after the data and ends up on the same adapter.
     */
    public void setBannerListener(BannerPagerAdapter.OnBannerClickListener listener) {
        if (adapter == null) {
            adapter = new BannerPagerAdapter(context);
        }
        adapter.setOnBannerClickListener(listener);
    }

    private final ViewPager.SimpleOnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            indicator.setCurrentPosition(position);

            // Impressions are sent only while the view's window has focus; pages changed without
            // focus are only logged.
            if (BannerView.this.hasWindowFocus()) {
                ContentBanner b = banners.get(position);
                // The slot goes out as the position string, for example "2" for the third banner.
                GoogleTracker.getInstance().sendPromotionImpressionOnce(b.getPicture(), b.getContentType() + "_slider", b.getDescription(), position + "", "promotion", "impression", b.getContentType() + "_slider");
                Bundle bundle = new Bundle();
                bundle.putString("content_type", b.getContentType());
                bundle.putInt("creative_slot", position);
                bundle.putString("creative_name", b.getDescription());
                bundle.putString("event_type", "slider_impression");
                // Firebase gets the same impression as an MKT_event, with the position as
                // creative_slot.
                FirebaseAnalytics.getInstance(LitvApplication.getInstance()).logEvent("MKT_event", bundle);
                Log.debug(tag, " on banner page selected (" + position + "), has windows focus ");
            } else {
                Log.error(tag, " on banner page selected (" + position + "), but have not windows focus ");
            }
        }
    };

    private final OnTouchListener touchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_MOVE:
                    pauseAutoScroll();
                    break;
                case MotionEvent.ACTION_UP:
                    resumeAutoScroll();
                    break;
                case MotionEvent.ACTION_DOWN:
                    pauseAutoScroll();
                    break;
            }
            // Returning false leaves the event unconsumed, so the ViewPager still handles the
            // swipe.
            return false;
        }
    };

    /**
     * Set in initView before reflection installs it, and it stays assigned even if the install
     * fails.
     */
    private BannerScroller scroller;
}
