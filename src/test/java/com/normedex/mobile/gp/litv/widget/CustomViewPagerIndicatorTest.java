/*
 * The test builds a BannerView in a plain Activity and gives it three Gson-made banners. It pages
 * the ViewPager to the last one, then loads the row again with a single banner. It checks that the
 * dot row at R.id.indicator_root shrinks to one child and that the selection moves back to index
 * 0.
 */
package com.normedex.mobile.gp.litv.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.normedex.mobile.gp.litv.R;

import java.util.ArrayList;

import app.model3.ContentBanner;
import app.widget.BannerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The page dots of a banner row whose banners are loaded again. */
@RunWith(RobolectricTestRunner.class)
public class CustomViewPagerIndicatorTest {

    private static ArrayList<ContentBanner> banners(int count) {
        ArrayList<ContentBanner> list = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            // Banners are numbered from 1, so each one has its own title and picture path.
            list.add(new Gson().fromJson("{\"title\":\"Banner " + i + "\",\"picture\":\"banner/b" + i + ".png\"}", ContentBanner.class));
        }
        return list;
    }

    @Test
    public void fewerBannersAfterPagingOnShowOneDotEachWithTheFirstSelected() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BannerView row = new BannerView(activity);
        row.setBannerData(banners(3));
        ViewPager pager = row.findViewById(R.id.vp_banners);
        LinearLayout dots = row.findViewById(R.id.indicator_root);
        // Index 2 is the last of three pages, so its dot is selected before the reload.
        pager.setCurrentItem(2);
        assertTrue(dots.getChildAt(2).isSelected());

        // the next load of the row has a single banner
        row.setBannerData(banners(1));
        assertEquals(1, dots.getChildCount());
        // The pager was at index 2, which does not exist after the reload; the only dot, at 0,
        // must be the one selected.
        assertTrue(dots.getChildAt(0).isSelected());
    }
}
