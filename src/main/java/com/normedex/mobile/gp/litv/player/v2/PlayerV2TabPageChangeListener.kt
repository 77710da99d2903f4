/*
 * Keeps the tab strip in step with pager swipes and adds nothing to TabLayout's listener.
 */
package com.normedex.mobile.gp.litv.player.v2

import com.google.android.material.tabs.TabLayout

class PlayerV2TabPageChangeListener(
    tabLayout: TabLayout
) : TabLayout.TabLayoutOnPageChangeListener(tabLayout) {
}
