package adapter;

import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

import app.model3.ContentBanner;
import ui.holder.BannerView;

/** The banner row of a channel page, bound as HomeListAdapter binds it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ChannelAdapterTest {

    /** A banner row: keeps the banners it was handed. */
    static class BannerRow implements BannerView {
        ArrayList<ContentBanner> shown;

        @Override public void setBannerData(ArrayList<ContentBanner> bannerItems) { shown = bannerItems; }
    }

    @Test
    public void aRebuiltChannelPageShowsItsBannersAgain() {
        ChannelAdapter page = new ChannelAdapter(false, null);
        page.setBannerData(new ArrayList<>(Arrays.asList(new ContentBanner())));
        // This first binding goes into a row that is then thrown away.
        page.bindBannerItemView(new BannerRow(), 0);

        // the page's view is rebuilt (its tab was left and opened again): banners load into a new row
        ArrayList<ContentBanner> banners = new ArrayList<>(Arrays.asList(new ContentBanner()));
        page.setBannerData(banners);
        BannerRow row = new BannerRow();
        page.bindBannerItemView(row, 0);
        // The new row must get the list set last, as the very same instance, not the banners from
        // the first binding.
        assertSame(banners, row.shown);
    }
}
