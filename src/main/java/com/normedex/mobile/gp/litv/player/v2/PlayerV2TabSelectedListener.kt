/*
 * Switches the ViewPager to a tapped tab through the parent ViewPagerOnTabSelectedListener, then
 * logs each selection and reselection with the tab's text. The super call runs before the log in
 * both handlers.
 */
package com.normedex.mobile.gp.litv.player.v2

import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.normedex.lib.utils.Log

class PlayerV2TabSelectedListener(
    pager: ViewPager
) : TabLayout.ViewPagerOnTabSelectedListener(pager) {

    companion object {
        private const val TAG = "PlayerV2TabActivity"
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
        super.onTabReselected(tab)
        Log.info(TAG, "onTabReselected ${tab?.text}")
    }

    override fun onTabSelected(tab: TabLayout.Tab) {
        super.onTabSelected(tab)
        Log.info(TAG, "onTabSelected ${tab.text}")
    }
}
