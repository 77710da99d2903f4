/*
 * Builds the player's top toolbar. It inflates a fixed layout into itself, caches each child view
 * in a field, and offers setters that show, hide, size, pad or attach click listeners to a back
 * button, a title row and several action icons. The title and subtitle strings are kept in fields,
 * so setTitle, setSubTitle and setSingleLineTitleMode all go through one method that rebuilds the
 * visible text from the stored values and the current mode. Sizes are applied by writing layout
 * params directly. The measure, layout and draw passes are wrapped in trace sections for
 * profiling.
 */
package com.normedex.mobile.gp.litv.player.v2.widget

import android.content.Context
import android.graphics.Canvas
import android.os.Trace
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import app.attrs.ViewUtils

import com.normedex.lib.utils.Log
import com.normedex.mobile.gp.litv.R

class PlayerV2ToolbarView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Kotlin runs init blocks and property initializers in the order they are declared, so this
     * inflate has to stay above the findViewById initializers below. If it ran after them, the
     * lookups would find no views and the non-null properties would fail.
     */
    init {
        View.inflate(context, R.layout.player_v2_widget_toolbar_view, this)
    }

    // 單行標題模式
    private var singleLineMode: Boolean = false
    /**
     * Raw title kept apart from titleView's text, because single-line mode writes the joined title
     * and subtitle into titleView.
     */
    private var titleText: String = ""
    private var subTitleText: String = ""
    private var rootLayout: ConstraintLayout = findViewById(R.id.player_v2_widget_toolbar_root)
    private var titleRow: LinearLayout = findViewById(R.id.player_v2_widget_toolbar_content_title_row)
    private var titleView: TextView = findViewById(R.id.player_v2_widget_toolbar_content_title)
    private var subTitleView: TextView = findViewById(R.id.player_v2_widget_toolbar_content_sub_title)
    // 設定
    private var settingIcon: ImageView = findViewById(R.id.player_v2_widget_toolbar_item_setting)
    // 收藏
    private var favoriteIcon: ImageView = findViewById(R.id.player_v2_widget_toolbar_item_favorite)
    // 分享
    private var shareIcon: ImageView = findViewById(R.id.player_v2_widget_toolbar_item_share)
    // 畫質選單
    private var qualityLayout: ConstraintLayout = findViewById(R.id.player_v2_widget_toolbar_item_quality)
    /**
     * Receives the same click listener as qualityLayout in setItemQualityOnClickListener.
     */
    private var qualityText: TextView = findViewById(R.id.player_v2_widget_toolbar_item_quality_text)
    // 資訊
    private var infoIcon: ImageView = findViewById(R.id.player_v2_widget_toolbar_item_info)
    // 選集
    private var listIcon: ImageView = findViewById(R.id.player_v2_widget_toolbar_item_list_icon)
    // 遙控器
    private var remoteIcon: ImageView = findViewById(R.id.player_v2_widget_toolbar_item_remote)
    // 轉台
    private var channelReturnLayout: ConstraintLayout = findViewById(R.id.player_v2_widget_toolbar_item_channel_return)
    private var channelReturnText: TextView = findViewById(R.id.player_v2_widget_toolbar_item_channel_return_text)
    // 返回按鈕
    private var navBackIcon: ImageView = findViewById(R.id.player_v2_widget_toolbar_nav_back)

    /**
     * Returns silently when the view has no layout params yet. The params are changed in place and
     * nothing here requests a layout, so the new size takes effect on the next layout pass.
     */
    private fun setSquareSize(imageView: View, size: Int) {
        val lp = imageView.layoutParams ?: return
        lp.width = size
        lp.height = size
    }

    /**
     * Clears both the stored strings and the views. Subtitle visibility and gravity stay as they
     * were until the next setTitle or setSubTitle applies the mode again.
     */
    fun clearTexts() {
        titleText = ""
        subTitleText = ""
        titleView.text = ""
        subTitleView.text = ""
    }

    /**
     * Width is height times ratio, truncated: height 40 with ratio 2.5 gives 100, and height 35
     * with ratio 2.3 gives 80 (80.5 truncated). Both writes are skipped when the layout has no
     * params.
     */
    fun setChannelReturnSize(widthRatio: Float, height: Int) {
        channelReturnLayout.layoutParams?.width = (height * widthRatio).toInt()
        channelReturnLayout.layoutParams?.height = height
    }

    /**
     * 重設 Toolbar 大小
     *
     * @param imageSize SVG 大小
     * @param contentMargin 整個元件的內距，不為零時上下內距為其一半
     */
    fun setToolbarSize(imageSize: Int, contentMargin: Int) {
        // nav back
        setSquareSize(navBackIcon, imageSize)
        // 收藏
        setSquareSize(favoriteIcon, imageSize)
        // 選單
        setSquareSize(listIcon, imageSize)
        // 資訊
        setSquareSize(infoIcon, imageSize)
        // 分享
        setSquareSize(shareIcon, imageSize)
        // 設定
        setSquareSize(settingIcon, imageSize)
        // 遙控器
        setSquareSize(remoteIcon, imageSize)

        //ContentMargin
        if (rootLayout.layoutParams is ConstraintLayout.LayoutParams) {
            // Horizontal padding is the full margin and vertical padding is half of it, using
            // integer division: 20 gives 20/10/20/10 and 15 gives 15/7/15/7. Padding is only
            // applied when the root's params are ConstraintLayout params.
            if (contentMargin != 0) {
                rootLayout.setPadding(contentMargin, contentMargin / 2, contentMargin, contentMargin / 2)
            } else {
                // This branch only runs for zero, so it sets every side to zero padding.
                rootLayout.setPadding(contentMargin, contentMargin, contentMargin, contentMargin)
            }
        }
        // The title row is made as tall as one icon, so text and icons line up in a single band.
        titleRow.layoutParams?.height = imageSize
    }

    override fun onDraw(canvas: Canvas) {
        // Each beginSection is paired with an endSection on the same thread, so the measured span
        // covers exactly the super call.
        Trace.beginSection("PlayerV2ToolbarView onDraw")
        super.onDraw(canvas)
        Trace.endSection()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        Trace.beginSection("PlayerV2ToolbarView onLayout")
        super.onLayout(changed, left, top, right, bottom)
        Trace.endSection()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        Trace.beginSection("PlayerV2ToolbarView onMeasure")
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        Trace.endSection()
    }

    /**
     * Swaps between the enabled and plain favorite drawables; the click listener is left
     * untouched.
     */
    fun setItemFavoriteIconEnabled(isEnabled: Boolean) {

        if (isEnabled) {
            favoriteIcon.setImageResource(R.drawable.ic_svg_player_v2_toolbar_item_favorite_enabled)
        } else {
            favoriteIcon.setImageResource(R.drawable.ic_svg_player_v2_toolbar_item_favorite)
        }
    }

    /**
     * 切換畫質時呼叫
     */
    fun setItemQualityOnClickListener(onClickListener: OnClickListener) {
        // The layout and its text view both get the listener, so a tap on either one fires the
        // same handler.
        qualityLayout.setOnClickListener(onClickListener)
        qualityText.setOnClickListener(onClickListener)
    }

    /**
     * 標題是否單行顯示
     */
    fun setSingleLineTitleMode(isSingleLine: Boolean) {
        // The mode is stored before rendering, so later setTitle and setSubTitle calls render with
        // this same mode.
        this.singleLineMode = isSingleLine

        // With no subtitle, the title is shown alone and the single-line flag has no effect. This
        // case is logged at error level.
        if (hasSubTitle().not()) {
            titleView.text = titleText
            titleView.gravity = Gravity.CENTER_VERTICAL
            ViewUtils.setViewVisible(subTitleView, false)

            Log.error("LiTVToolbar", " subtitle not exist, currentTitleText = $titleText, currentSubTitleText = $subTitleText")
        } else if (isSingleLine) {
            Log.info("LiTVToolbar", "isSingleLine = true, title + subTitle = \"$titleText + $subTitleText\"")
            // Title and subtitle are joined with a single space: "A" and "B" become "A B", and the
            // subtitle view is hidden.
            titleView.text = "$titleText $subTitleText"
            titleView.gravity = Gravity.CENTER_VERTICAL
            ViewUtils.setViewVisible(subTitleView, false)
        } else {
            Log.info("LiTVToolbar", "isSingleLine = false, title = $titleText, subTitle = $subTitleText")
            titleView.text = titleText
            // In two-line mode, the title is aligned to the bottom of its view and the subtitle to
            // the top of its own view.
            titleView.gravity = Gravity.BOTTOM
            subTitleView.text = subTitleText
            subTitleView.gravity = Gravity.TOP
            ViewUtils.setViewVisible(subTitleView, true)
        }
    }

    /**
     * Re-renders through setSingleLineTitleMode with the stored mode, so the mode does not need to
     * be set again.
     */
    fun setSubTitle(subTitle: String) {
        subTitleText = subTitle
        setSingleLineTitleMode(singleLineMode)
    }

    /**
     * 調整 svg icon 四週留多少空間
     */
    fun setSvgIconPadding(svgIconPadding: Int) {
        navBackIcon.setPadding(svgIconPadding, svgIconPadding, svgIconPadding, svgIconPadding)
        favoriteIcon.setPadding(svgIconPadding, svgIconPadding, svgIconPadding, svgIconPadding)
        listIcon.setPadding(svgIconPadding, svgIconPadding, svgIconPadding, svgIconPadding)
        infoIcon.setPadding(svgIconPadding, svgIconPadding, svgIconPadding, svgIconPadding)
        shareIcon.setPadding(svgIconPadding, svgIconPadding, svgIconPadding, svgIconPadding)
        settingIcon.setPadding(svgIconPadding, svgIconPadding, svgIconPadding, svgIconPadding)
        remoteIcon.setPadding(svgIconPadding, svgIconPadding, svgIconPadding, svgIconPadding)
    }

    /**
     * title
     */
    fun setTitle(title: String) {
        // Re-renders using the stored subtitle and mode.
        titleText = title
        Log.info("LiTVToolbar", "setTitle $title")
        setSingleLineTitleMode(singleLineMode)
    }

    fun setTitleTextSize(textSize: Float) {
        // The size is taken in pixels and applied to both title and subtitle, so the caller must
        // convert from sp or dp first.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
    }

    /**
     * 是否有子標題
     */
    fun hasSubTitle(): Boolean {
        // A subtitle counts as present only when it is non-empty, so setSubTitle("") falls back to
        // the title-only layout.
        return (subTitleText.isNullOrEmpty()) != true
    }

    /**
     * 轉台
     */
    fun setItemChannelReturnOnClickListener(onClickListener: OnClickListener) {
        channelReturnLayout.setOnClickListener(onClickListener)
    }

    fun setItemChannelReturnVisible(isVisible: Boolean) {
        ViewUtils.setViewVisible(channelReturnLayout, isVisible)
    }

    /**
     * 選單
     */
    fun setItemContentChoiceOnClickListener(onClickListener: OnClickListener) {
        // listIcon is also wired by setItemListOnClickListener, and whichever of the two is called
        // last sets the listener that stays.
        listIcon.setOnClickListener(onClickListener)
    }

    /**
     * 收藏
     */
    fun setItemFavoriteOnClickListener(onClickListener: OnClickListener) {
        favoriteIcon.setOnClickListener(onClickListener)
    }

    fun setItemFavoriteVisible(isVisible: Boolean) {
        ViewUtils.setViewVisible(favoriteIcon, isVisible)
    }

    /**
     * 資訊
     */
    fun setItemInfoOnClickListener(onClickListener: OnClickListener) {
        infoIcon.setOnClickListener(onClickListener)
    }

    fun setItemInfoVisible(isVisible: Boolean) {
        ViewUtils.setViewVisible(infoIcon, isVisible)
    }

    /**
     * 選集
     */
    fun setItemListOnClickListener(onClickListener: OnClickListener) {
        // Shares listIcon with setItemContentChoiceOnClickListener, so the later call replaces the
        // earlier listener.
        listIcon.setOnClickListener(onClickListener)
    }

    fun setItemListVisible(isVisible: Boolean) {
        ViewUtils.setViewVisible(listIcon, isVisible)
    }

    /**
     * 返回鍵
     */
    fun setItemNavBackClickListener(onClickListener: OnClickListener) {
        navBackIcon.setOnClickListener(onClickListener)
    }

    fun setItemNavBackVisible(isVisible: Boolean) {
        ViewUtils.setViewVisible(navBackIcon, isVisible)
    }

    /**
     * 畫質
     */
    fun setItemQualityText(qualityText: String) {
        // The `this.` prefix picks the TextView field over the parameter of the same name.
        this.qualityText.text = qualityText
    }

    fun setItemQualityVisible(isVisible: Boolean) {
        ViewUtils.setViewVisible(qualityLayout, isVisible)
    }

    /**
     * 遙控器
     */
    fun setItemRemoteOnClickListener(onClickListener: OnClickListener) {
        remoteIcon.setOnClickListener(onClickListener)
    }

    fun setItemRemoteVisible(isVisible: Boolean) {
        ViewUtils.setViewVisible(remoteIcon, isVisible)
    }

    /**
     * 設定
     */
    fun setItemSettingOnClickListener(onClickListener: OnClickListener) {
        settingIcon.setOnClickListener(onClickListener)
    }

    fun setItemSettingVisible(isVisible: Boolean) {
        ViewUtils.setViewVisible(settingIcon, isVisible)
    }

    /**
     * 分享
     */
    fun setItemShareOnClickListener(onClickListener: OnClickListener) {
        shareIcon.setOnClickListener(onClickListener)
    }

    fun setItemShareVisible(isVisible: Boolean) {
        ViewUtils.setViewVisible(shareIcon, isVisible)
    }

    /**
     * 標題行
     */
    fun setTitleRowVisible(isVisible: Boolean) {
        ViewUtils.setViewVisible(titleRow, isVisible)
    }

    /**
     * Toolbar Background
     */
    fun setToolbarBackgroundResource(resId: Int) {
        // Sets the background on this toolbar view itself, not on rootLayout.
        setBackgroundResource(resId)
    }
}
