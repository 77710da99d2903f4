/*
 * Feeds a ViewPager with one image page per ContentBanner, picking the tablet or phone picture
 * from a resource flag and loading it with Glide after ConfigManager turns it into a full URL. A
 * click on a page logs a promotion click and a Firebase "MKT_event" before passing the banner to
 * the registered listener. The list comes from setBanners and is read by index each time a page is
 * built or clicked, so it has to hold at least getCount() items while the pager uses it.
 */
package app.attrs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.normedex.mobile.gp.litv.LitvApplication;
import com.normedex.mobile.gp.litv.R;

import java.util.ArrayList;

import analytics.GoogleTracker;

import app.model3.ContentBanner;

import app.service.ConfigManager;

import com.normedex.lib.utils.Log;

public class BannerPagerAdapter extends PagerAdapter {
    private final String tag = BannerPagerAdapter.class.getSimpleName();

    private final Context context;
    private ArrayList<ContentBanner> banners;
    private final boolean isTablet;

    public BannerPagerAdapter(final Context context) {
        this.context = context;
        // Read once at construction, so the picture variant stays the same for the adapter's
        // lifetime.
        isTablet = context.getResources().getBoolean(R.bool.isTablet);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without attaching, because the page is added to the container explicitly below.
        View view = inflater.inflate(R.layout.widget_banner_item, container, false);
        final ImageView imageView = view.findViewById(R.id.iv_banner_item);

        if (isTablet) {
            com.bumptech.glide.Glide.with(LitvApplication.getInstance()).load(resolveImageUrl(banners.get(position).getPictureT())).into(imageView);
        } else {
            com.bumptech.glide.Glide.with(LitvApplication.getInstance()).load(resolveImageUrl(banners.get(position).getPictureM())).into(imageView);
        }
        // A final copy of the position so the click listener can use it.
        final int idx = position;
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, a click does nothing, not even the analytics calls.
                if (null != clickListener) {
                    ContentBanner banner = banners.get(idx);
                    // The slot is sent as the page index in text, e.g. "2" for the third banner,
                    // and the list name is the content type with "_slider" appended.
                    GoogleTracker.getInstance().sendPromotionClick(
                            banner.getPicture(),
                            banner.getContentType() + "_slider",
                            banner.getDescription(),
                            idx + "",
                            "promotion",
                            "click",
                            banner.getContentType() + "_slider");

                    Bundle bundle = new Bundle();
                    bundle.putString("content_type", banner.getContentType());
                    bundle.putInt("creative_slot", idx);
                    bundle.putString("creative_name", banner.getDescription());
                    bundle.putString("event_type", "slider_click");
                    FirebaseAnalytics.getInstance(LitvApplication.getInstance()).logEvent("MKT_event", bundle);

                    clickListener.onBannerClick(banners.get(idx));
                }
            }
        });
        container.addView(view);
        // The returned view is the page key that isViewFromObject and destroyItem receive back.
        return view;
    }

    public void setBanners(ArrayList<ContentBanner> contentBanners) {
        // Keeps the caller's list by reference, so later page builds and clicks read whatever it
        // holds at that time.
        banners = contentBanners;
        Log.d(tag, "banner size = " + banners.size());
    }

    private String resolveImageUrl(String url) {
        return ConfigManager.getInstance().getPicsUrl(url);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // Until setBanners is called, the pager shows no pages.
        return null != banners ? banners.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public void setOnBannerClickListener(OnBannerClickListener listener) {
        clickListener = listener;
    }

    private OnBannerClickListener clickListener;

    public interface OnBannerClickListener {
        void onBannerClick(ContentBanner banner);
    }
}
