/*
 * A ConstraintLayout inflates its own title and grid and shows at most eight next programs on
 * tablets or six on phones. setPrograms trims the list, cancels any pending delayed hide and hands
 * the list to ProgramGridAdapter. The adapter's callbacks route back here: a tapped item's
 * ProgramDTO tag goes to the click listener, and each bound holder is restyled. startDelayedHide
 * posts hideRunnable on a main-thread Handler after five seconds. Setting any non-visible state
 * cancels both that runnable and hideTimer.
 */
package com.normedex.mobile.gp.litv.player.v2.widget

import programlist.ProgramGridAdapter
import holder.ProgramPortHolder

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.normedex.lib.utils.Log
import com.normedex.mobile.gp.litv.R
import com.normedex.mobile.gp4.libsssv2.ccc.`object`.ProgramDTO

/**
 * 播放器切換畫面集數清單
 */
class PlayerV2PlayNextProgramsView : ConstraintLayout {

    /**
     * The only invocation in this class passes true as the Boolean.
     */
    private var onProgramClickListener: ((Boolean, ProgramDTO) -> Unit)? = null

    private lateinit var titleView: TextView
    private lateinit var recyclerView: RecyclerView
    /**
     * Records the holder bound at index 0 and is written nowhere else.
     */
    private var firstHolder: ProgramPortHolder? = null
    private val adapter: ProgramGridAdapter = ProgramGridAdapter()
    private var defaultTitle: String = ""


    /**
     * Bound to the main looper, so posted runnables run on the UI thread.
     */
    private var handler = Handler(Looper.getMainLooper())
    private var hideRunnable: DelayShowRunnable =
        DelayShowRunnable(this)
    private var hideTimer: PlayNextCountDownTimer =
        PlayNextCountDownTimer(this)
    private var isTablet = false

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        View.inflate(context, R.layout.player_v2_layout_tv_programs, this)
        titleView = findViewById(R.id.player_v2_programs_view_title)
        recyclerView = findViewById(R.id.player_v2_programs_view_recyclerView)
        // In the layout editor, setup stops here, leaving gridLayoutManager uninitialized and the
        // adapter unattached.
        if (isInEditMode) {
            return
        }

        defaultTitle = resources.getString(R.string.player_v2_text_switch_other_channel)

        isTablet = this.context.resources.getBoolean(R.bool.is_tablet)
        val gridRows: Int
        // The span count of 8 or 6 equals the limit used in setPrograms, so a trimmed list fills
        // exactly one row. For example, ten programs on a phone become six items across.
        gridLayoutManager = if (isTablet) {
            gridRows = 8
            GridLayoutManager(this.context, gridRows)

        } else {
            gridRows = 6
            GridLayoutManager(this.context, gridRows)

        }
        recyclerView.layoutManager = this.gridLayoutManager
        recyclerView.adapter = adapter

        adapter.setOnItemClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                // Clicks count only when the clicked view's tag is a ProgramDTO; any other or
                // missing tag is ignored.
                if (v == null) {
                    return
                }
                val tag = v.tag
                if (tag == null) {
                    return

                }
                if (tag is ProgramDTO) {
                    onProgramClickListener?.invoke(true, tag)
                }

            }
        })
    }

    /**
     * The property is declared after the constructor but assigned inside it; it has no initializer
     * to run.
     */
    private lateinit var gridLayoutManager: GridLayoutManager

    fun setOnProgramClickListener(listener: ((Boolean, ProgramDTO) -> Unit)?) {
        onProgramClickListener = listener
    }

    fun startDelayedHide() {
        Log.info(
            "PlayerV2RelatedProgramView", "startDelayShow5SecUI"
        )
        // Removing the runnable first means repeated calls restart the 5000 ms wait instead of
        // stacking hides.
        handler.removeCallbacks(hideRunnable)
        handler.postDelayed(hideRunnable, 5000)
    }

    fun setPrograms(list: ArrayList<ProgramDTO>) {
        val _list = when {
            isTablet -> limitList(list, 8)
            else -> limitList(list, 6)
        }


        // A new list cancels any pending hide and resets the title to the next-program text,
        // replacing any setTitle value.
        handler.removeCallbacks(hideRunnable)
        titleView.text = resources.getString(R.string.player_v2_text_switch_next)
        // The bind listener is replaced on each call rather than added.
        adapter.setOnBindHolderListener { index, holder ->
            bindPortHolder(index, holder)
        }
        adapter.setData(_list)
    }

    /**
     * For null or empty input, returns a new empty list. For longer lists, returns a copy of the
     * first limitCount items. Otherwise returns the same instance that was passed in.
     */
    private fun limitList(list: ArrayList<ProgramDTO>?, limitCount: Int): ArrayList<ProgramDTO> {
        if (list == null || list.isEmpty()) {
            return ArrayList()
        }
        if (list.size > limitCount) {
            return ArrayList(list.subList(0, limitCount))
        }
        return list
    }

    private fun bindPortHolder(index: Int, holder: ProgramPortHolder) {
        if (index == 0) {
            firstHolder = holder
        }
        holder.gridItemView().setTitleTextColor(ContextCompat.getColor(context, R.color.colorActiveText))
        // Both subtitle lines are hidden, so only the title shows, drawn in white by the next
        // call.
        holder.gridItemView().setSubTitleVisible(false)
        holder.gridItemView().setTitleTextColor(Color.WHITE)
        holder.gridItemView().setScoreSubTitleVisible(false)

    }

    fun setTitle(title: String) {
        titleView.text = title
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        // Both INVISIBLE and GONE cancel the timer and pending runnable. Becoming visible again
        // does not restart them.
        if (visibility != View.VISIBLE) {
            hideTimer.cancel()
            handler.removeCallbacks(hideRunnable)
        }
    }

    companion object
}
