/*
 * Builds a block header row from an inflated layout: a title, an optional purple line, a sort
 * label with an arrow, and an expand label with an arrow. Clicks on either sort view go to one
 * stored sort listener, and clicks on either expand view go to one expand listener. The caller
 * decides what to do and then calls showAscending, showDescending, expand or collapse to update
 * the labels. The sort direction and play mode are kept in fields, so setPlayMode and the show
 * methods each pick the matching arrow drawable whatever order they are called in.
 */
package com.normedex.mobile.gp.litv.player.v2.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.normedex.mobile.gp.litv.R
import app.expandable.ExpandableAdapter
import app.expandable.SortableHeader
import app.attrs.ViewUtils

class PlayerV2ActivityBlockHeaderView : ConstraintLayout, ExpandableAdapter,
    SortableHeader {
  constructor(context: Context) : this(context, null)
  constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
  constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
    context, attrs, defStyle
  ) {
    // Every findViewById lookup below depends on this inflate running first; the lateinit fields
    // would throw if read before the constructor finished.
    inflate(context, R.layout.widget_player_v2_activity_block_header_view, this)
    purpleLine =
      findViewById(R.id.widget_player_v2_activity_block_header_view_purple_line)
    titleView = findViewById(R.id.widget_player_v2_activity_block_header_view_title)
    sortingTextView =
      findViewById(R.id.widget_player_v2_activity_block_header_view_sorting_text)
    sortingIconView =
      findViewById(R.id.widget_player_v2_activity_block_header_view_sorting_icon)
    expandTextView =
      findViewById(R.id.widget_player_v2_activity_block_header_view_expand_text)
    expandIconView =
      findViewById(R.id.widget_player_v2_activity_block_header_view_expand_icon)
    // The listeners are read at click time, so setExpandIconOnClickListener or
    // setSortingViewOnClickListener can be called after construction; until then, clicks do
    // nothing.
    expandTextView.setOnClickListener {
      expandClickListener?.onClick(
        it
      )
    }
    expandIconView.setOnClickListener {
      expandClickListener?.onClick(
        it
      )
    }
    sortingTextView.setOnClickListener {
      sortingClickListener?.onClick(
        it
      )
    }
    sortingIconView.setOnClickListener {
      sortingClickListener?.onClick(
        it
      )
    }
  }

  /**
   * Both states start true, matching the expand and sort-arrow styling that only takes effect
   * once a show or expand method is called.
   */
  private var ascending = true
  private var expanded = true
  private lateinit var purpleLine: ImageView
  private lateinit var titleView: TextView
  private lateinit var sortingTextView: TextView
  private lateinit var sortingIconView: ImageView
  private lateinit var expandTextView: TextView
  private lateinit var expandIconView: ImageView
  private var expandClickListener: OnClickListener? = null
  private var sortingClickListener: OnClickListener? = null

  fun reset() {}
  /**
   * The label and arrow offer the other state: collapsed shows "展開" with a down arrow, expanded
   * shows "收合" with an up arrow.
   */
  override fun collapse() {
    expanded = false
    expandTextView.text = "展開"
    expandIconView.setImageResource(R.drawable.ic_baseline_arrow_drop_down_24)
  }

  override fun expand() {
    expanded = true
    expandTextView.text = "收合"
    expandIconView.setImageResource(R.drawable.ic_baseline_arrow_drop_up_24)
  }

  override fun showAscending() {
    sortingTextView.text = "正序"
    // A view that gets this call before setPlayMode shows the normal arrow; a later setPlayMode
    // swaps it using the stored direction.
    if (playMode) {
      sortingIconView.setImageResource(R.drawable.ic_svg_player_v2_sort_asc_in_player)
    } else {
      sortingIconView.setImageResource(R.drawable.ic_svg_player_v2_sort_asc)
    }
    ascending = true
  }

  override fun showDescending() {
    sortingTextView.text = "反序"
    if (playMode) {
      sortingIconView.setImageResource(R.drawable.ic_svg_player_v2_sort_desc_in_player)
    } else {
      sortingIconView.setImageResource(R.drawable.ic_svg_player_v2_sort_desc)
    }
    ascending = false
  }

  /**
   * The tag is copied to the sort label and arrow so that a sort click listener, which receives
   * the clicked child, can read the header's tag from it; the expand views do not get it.
   */
  override fun setTag(tag: Any?) {
    super.setTag(tag)
    sortingIconView.tag = tag
    sortingTextView.tag = tag
  }

  fun setExpandIconVisible(visible: Boolean) {
    ViewUtils.setViewVisible(expandTextView, visible)
    ViewUtils.setViewVisible(expandIconView, visible)
  }

  fun setExpandIconOnClickListener(onClickListener: OnClickListener) {
    expandClickListener = onClickListener
  }

  /**
   * Recolors the title and sort label and re-picks the arrow from ascending. For example, after
   * showDescending then setPlayMode(true), the in-player descending arrow appears. True gives
   * white text; false gives purple sort text and a black title.
   */
  fun setPlayMode(playMode: Boolean) {
    this.playMode = playMode
    if (playMode) {
      sortingTextView.setTextColor(resources.getColor(R.color.litv_text_color_white))
      if (ascending) {
        sortingIconView.setImageResource(R.drawable.ic_svg_player_v2_sort_asc_in_player)
      } else {
        sortingIconView.setImageResource(R.drawable.ic_svg_player_v2_sort_desc_in_player)
      }
      titleView.setTextColor(resources.getColor(R.color.litv_text_color_white))
    } else {
      sortingTextView.setTextColor(
        resources.getColor(R.color.litv_main_purple_5e0b75)
      )
      if (ascending) {
        sortingIconView.setImageResource(R.drawable.ic_svg_player_v2_sort_asc)
      } else {
        sortingIconView.setImageResource(R.drawable.ic_svg_player_v2_sort_desc)
      }
      titleView.setTextColor(resources.getColor(R.color.black))
    }
  }

  fun setPurpleLineVisible(visible: Boolean) {
    ViewUtils.setViewVisible(purpleLine, visible)
  }

  fun setSortingIconVisible(visible: Boolean) {
    ViewUtils.setViewVisible(sortingTextView, visible)
    ViewUtils.setViewVisible(sortingIconView, visible)
  }

  fun setSortingViewOnClickListener(onClickListener: OnClickListener) {
    sortingClickListener = onClickListener
  }

  fun setTitle(title: String) {
    titleView.text = title
  }

  /**
   * Read by showAscending and showDescending; false until setPlayMode(true) is called.
   */
  private var playMode = false
}
