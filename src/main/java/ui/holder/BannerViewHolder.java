/*
 * RecyclerView holder that treats its whole item view as an app.widget.BannerView and passes data,
 * the click listener and auto-scroll control straight through to it. Auto scroll starts when the
 * holder is constructed, stops on stopBanner and starts again on resetBanner.
 */
package ui.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.attrs.BannerPagerAdapter;
import app.model3.ContentBanner;

public class BannerViewHolder extends RecyclerView.ViewHolder implements BannerView {
    private final app.widget.BannerView banner;

    public BannerViewHolder(View itemView) {
        super(itemView);
        // The item view must be an app.widget.BannerView; any other view throws ClassCastException
        // at this cast.
        this.banner = (app.widget.BannerView) itemView;

        this.banner.resumeAutoScroll();
    }

    @Override
    public void setBannerData(ArrayList<ContentBanner> bannerItems) {
        this.banner.setBannerData(bannerItems);
    }

    public void stopBanner() {
        this.banner.pauseAutoScroll();
    }

    public void setBannerListener(BannerPagerAdapter.OnBannerClickListener bannerListener) {
        this.banner.setBannerListener(bannerListener);
    }

    public void resetBanner() {
        this.banner.resumeAutoScroll();
    }
}
