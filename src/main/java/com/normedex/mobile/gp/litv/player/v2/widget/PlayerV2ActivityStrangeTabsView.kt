/*
 * Lays out tabs in rows of four equal-width cells and pads the last row with blank views. Tab
 * order, selection and expanded state are kept in fields, so every rebuild by populateTabs can
 * reapply them. When collapsed, only the first row stays visible. showNormalOrder and
 * showReverseOrder reverse the stored list only when the order actually changes, then rebuild and
 * reselect. A tab is matched to its TextView through the view's tag, compared by data-class
 * equality.
 */
package com.normedex.mobile.gp.litv.player.v2.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.normedex.lib.utils.Log
import com.normedex.mobile.gp.litv.R
import adapter.ExpandableAdapter
import adapter.ReversibleAdapter
import viewutils.setViewVisible

/**
 * 仅限横着垂直向展开的Tab View
 * 类似这样的
 * |    欧阳锋       欧阳锋     欧阳锋   欧阳锋
 * |
 * |    欧阳锋       欧阳锋     欧阳锋   欧阳锋
 * |        收起        展开
 */
class PlayerV2ActivityStrangeTabsView : ConstraintLayout, ExpandableAdapter, ReversibleAdapter {

  private val rootLayout: LinearLayout
  private val inflater: LayoutInflater

  // 为了让外部点击tab的回调
  private var clickListener: OnClickListener? = null

  // 保存tab数据，支持重新排序
  private var tabs: ArrayList<TabData> = ArrayList()

  // 已经选中的tab，在重新排序后要重新选中
  private var selectedTab: TabData? = null

  // 保存当前布局的状态
  private var expanded = false
  /**
   * Starts as true, so setTabData keeps the given list order by default and reverses it only after
   * showNormalOrder has been called.
   */
  private var reversed = true

  /**
   * Rebuilt on every populateTabs; row 0 stays visible when collapsed.
   */
  private val rowViews = ArrayList<LinearLayout>()
  private val tabViews = ArrayList<TextView>()

  constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
  constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
  ) : super(context, attrs, defStyleAttr) {
    inflate(context, R.layout.widget_player_v2_activity_series_tabs_view, this)
    rootLayout = findViewById(R.id.widget_player_v2_activity_series_tabs_view_root)
    inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
  }

  /**
   * Empties each row, then the root, so no stale views or list entries remain before a rebuild.
   */
  private fun clearRows() {
    if (rowViews.isNotEmpty()) {
      rowViews.forEach { row ->
        row.removeAllViews()
      }
    }
    rootLayout.removeAllViews()
    rowViews.clear()
    tabViews.clear()
  }

  private fun addRow(): LinearLayout {
    val row = LinearLayout(context)
    // The row is added first so that the parent gives it layout params, which are then widened to
    // match the parent.
    rootLayout.addView(row)
    val params = row.layoutParams
    params.width = LayoutParams.MATCH_PARENT
    row.layoutParams = params
    rowViews.add(row)
    rootLayout.requestLayout()
    return row
  }

  private fun populateTabs(data: ArrayList<TabData>) {
    clearRows()
    if (data.isEmpty()) return

    // Tabs per row; index % count == 0 starts a new row, e.g. indexes 0 and 4.
    val count = 4
    var currentRow: LinearLayout? = null
    // Width 0 with weight 1 makes each cell an equal share of the row.
    val linearLayoutParams = LinearLayout.LayoutParams(
      0,
      resources.getDimensionPixelOffset(R.dimen.widget_player_v2_activity_info_view_tab_height)
    )
    linearLayoutParams.weight = 1f
    data.forEachIndexed { index, tabData ->
      // 创建行
      if (index % count == 0) {
        currentRow = addRow()
        Log.debug("TabsView", " create row $index")
      }

      currentRow?.let { row ->
        val tab = inflater.inflate(R.layout.widget_player_v2_activity_strange_tab_item, null)
        val textView = tab.findViewById<TextView>(R.id.strange_tab_text_view)

        textView.tag = tabData
        textView.text = tabData.title

        Log.info("TabsView", " add text view ${tabData.title}")
        row.addView(textView, linearLayoutParams)
        tabViews.add(textView)
        textView.setOnClickListener {
          clickListener?.onClick(it)
        }
      }
    }

    // 用空白View补齐最后一行
    currentRow?.let { lastRow ->
      val last: Int = count - lastRow.childCount % count
      if (last < count) {
        Log.info("TabsView", " last = $last")
        for (i in 0 until last) {
          lastRow.addView(View(context), linearLayoutParams)
        }
      }
    }

    // Reapplies the saved state to the new rows; with a single row both calls leave the flag
    // unchanged.
    if (expanded) {
      expandRows()
    } else {
      collapseRows()
    }
  }

  private fun restoreSelection() {
    selectedTab?.let {
      setTabSelected(it)
    }
  }

  override fun expandRows() {
    if (rowViews.isEmpty()) return
    // With one row there is nothing to fold, and expanded keeps its old value.
    if (!hasMultipleRows()) return
    rowViews.indices.forEach { i ->
      setViewVisible(rowViews[i], true)
    }
    expanded = true
  }

  override fun collapseRows() {
    if (rowViews.isEmpty()) return
    if (!hasMultipleRows()) return
    (1 until rowViews.size).forEach { i ->
      setViewVisible(rowViews[i], false)
    }
    expanded = false
  }

  override fun showNormalOrder() {
    // 反转数据列表，并刷新
    if (reversed) tabs.reverse()
    reversed = false

    // 刷新数据
    populateTabs(tabs)
    restoreSelection()
  }

  override fun showReverseOrder() {
    // 反转数据列表，并刷新
    if (!reversed) tabs.reverse()
    reversed = true

    // 刷新数据
    populateTabs(tabs)
    restoreSelection()
  }

  fun setTabData(tabDataList: ArrayList<TabData>) {
    tabs = ArrayList(tabDataList)
    // Copies the list first, so reversing never changes the caller's list.
    if (!reversed) tabs.reverse()
    populateTabs(tabs)
  }

  /**
   * 设置已选择的tab
   */
  fun setTabSelected(tabData: TabData) {
    // Kept so that restoreSelection can select the same tab again after a reorder rebuilds the
    // views.
    selectedTab = tabData
    tabViews.forEach { tab ->
      tab.isSelected = false
      tab.tag?.let {
        // Data-class equality means a tab with equal index, title and data matches, even if it is
        // a different object.
        if (it == selectedTab) {
          tab.isSelected = true
        }
      }
    }
  }

  fun hasMultipleRows(): Boolean {
    return rowViews.isNotEmpty() && rowViews.size > 1
  }

  fun setOnTabClickListener(onClickListener: OnClickListener) {
    clickListener = onClickListener
  }

  companion object

  data class TabData(
    val tabIndex: Int,
    val title: String,
    val data: Any
  )

}
