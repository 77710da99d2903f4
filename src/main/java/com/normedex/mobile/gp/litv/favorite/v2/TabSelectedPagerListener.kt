/*
 * Moves the given ViewPager when a tab is selected, leaving all behaviour, including reselection,
 * to the base listener.
 */
package com.normedex.mobile.gp.litv.favorite.v2

import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout

class TabSelectedPagerListener(pagerView: ViewPager) :
    TabLayout.ViewPagerOnTabSelectedListener(pagerView) {

    override fun onTabReselected(tab: TabLayout.Tab) {
        super.onTabReselected(tab);
    }
}
