/*
 * Backs a favorites pager with two pages, VOD favorites at position 0 and channel favorites at
 * position 1, and builds matching tabs on a TabLayout. tabDefines holds the tab ids in page order,
 * so getItem uses each id as its page position and getCount is the list size. setupTabs tags each
 * tab with its id, which lets a later call find the id of the selected tab and select that id's
 * new index after all tabs are removed and added again. It then forces one text size onto every
 * tab label.
 */
package app.player.tab

import android.util.TypedValue
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import app.favorite.FavoriteChannelFragment
import app.favorite.FavoriteFragment
import app.player.info.EmptyFragment
import com.google.android.material.tabs.TabLayout
import com.normedex.lib.utils.Log
import com.normedex.mobile.gp.litv.R

// behavior 1: only the current fragment is resumed
class PlayerTabPagerAdapter(fm: FragmentManager): FragmentStatePagerAdapter(fm, 1) {
    /**
     * Ordered tab ids; this order sets both the tab order and the page count.
     */
    private val tabDefines = ArrayList<Int>()
    init {
        tabDefines.add(TabAdapterCompanion.TAB_DEFINE_VOD)
        tabDefines.add(TabAdapterCompanion.TAB_DEFINE_CHANNEL)
    }

    override fun getItem(position: Int): Fragment {
        return when(position) {
            TabAdapterCompanion.TAB_DEFINE_VOD -> {
                FavoriteFragment.newInstance(position)
            }
            TabAdapterCompanion.TAB_DEFINE_CHANNEL -> {
                FavoriteChannelFragment.newInstance(position)
            }
            else -> {
                EmptyFragment()
            }
        }
    }

    override fun getCount(): Int {
        return tabDefines.size
    }

    companion object TabAdapterCompanion {
        private const val TAB_DEFINE_VOD = 0
        private const val TAB_DEFINE_CHANNEL = 1
    }

    private fun applyTabTextSize(layout: TabLayout) {
        for (i in 0 until layout.tabCount) {
            // Null tabs or tab views are skipped instead of failing.
            val tab: TabLayout.Tab = layout.getTabAt(i)?:continue
            val container: LinearLayout = tab.view?:continue
            for (j in 0 until container.childCount) {
                val child = container.getChildAt(j)
                if (child is TextView) {
                    // getDimension already returns pixels, so the size is set in PX units to avoid
                    // scaling it a second time.
                    child.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        container.resources.getDimension(R.dimen.player_v2_text_size_level_text_normal)
                    )
                    Log.error(
                        "PlayerV2TabPagerAdapter",
                        " finded textView $child, ${container.resources.getDimension(R.dimen.player_v2_text_size_level_text_normal)}"
                    )
                    child.requestLayout()
                    child.postInvalidate()
                }
            }
        }
    }


    // Rebuilds the tabs and keeps the previously selected tab selected.
    fun setupTabs(mTabLayout: TabLayout) {
        // Defaults to the first tab; indexOf yields -1 when the old tag is not in tabDefines, and
        // the check further down skips that case.
        var pendingSelectedIndex = 0
        if (mTabLayout.tabCount > 0) {
            mTabLayout.getTabAt(mTabLayout.selectedTabPosition)?.also {
                selectedTab ->
                (selectedTab.tag as? Int)?.also {
                    selectedDefine ->
                    pendingSelectedIndex = tabDefines.indexOf(selectedDefine)
                }
            }
        }
        mTabLayout.removeAllTabs()
        for (tabDefine in tabDefines) {
            when(tabDefine) {
                TabAdapterCompanion.TAB_DEFINE_CHANNEL -> {
                    mTabLayout.addTab(mTabLayout.newTab()
                        .setText(mTabLayout.resources.getString(R.string.favorite_v2_tab_channel))
                        .setTag(tabDefine)
                    )
                }
                TabAdapterCompanion.TAB_DEFINE_VOD -> {
                    mTabLayout.addTab(mTabLayout.newTab()
                        .setText(mTabLayout.resources.getString(R.string.favorite_v2_tab_vod))
                        .setTag(tabDefine)
                    )
                }
            }

        }
        // Selection runs after every tab is added so that the index exists; with -1, the tab the
        // TabLayout selected while tabs were being added stays selected.
        if (pendingSelectedIndex >= 0) {
            mTabLayout.getTabAt(pendingSelectedIndex)?.also {
                tab ->
                tab.select()
            }
        }
        // Text size is applied again after the rebuild because the new tabs have new label views.
        applyTabTextSize(mTabLayout)
        mTabLayout.requestLayout()
        mTabLayout.postInvalidate()
    }
}
