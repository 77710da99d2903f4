/*
 * Bottom-sheet panel that lists programs in a three-column grid under a title and close icon, with
 * a loading bar and an error view. Callers are expected to call clearPrograms first, which shows
 * loading and attaches a fresh empty adapter. After that, either setPrograms fills the grid and
 * hides both loading and error, or showError shows a message and hides loading. Item clicks are
 * turned into Program objects by reading the clicked view's tag and are forwarded to the
 * OnProgramClickListener.
 */
package com.normedex.mobile.gp.litv.player.v2.widget.bottomsheet

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cloud.client.base.api.app.common.bean.ErrorInfo
import cloud.client.base.api.app.program.bean.Program
import com.normedex.mobile.gp.litv.R
import com.normedex.mobile.gp.litv.ViewUtils
import com.normedex.mobile.gp.litv.player.v2.widget.adapter.ProgramAdapter
import com.normedex.mobile.gp.litv.widget.CloudErrorView

class PlayerV2BottomSheetProgramView @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {
    private lateinit var titleView: TextView
    private lateinit var closeIcon: ImageView
    private lateinit var programRecycler: RecyclerView
    private lateinit var loadingBar: ProgressBar
    private lateinit var errorView: CloudErrorView
    private var programClickListener: OnProgramClickListener? = null

    /**
     * Replaced on each clearPrograms, so setPrograms always fills the adapter that is currently
     * attached to the recycler.
     */
    private var programAdapter: ProgramAdapter = ProgramAdapter()

    interface OnProgramClickListener {
        fun onProgramClick(program: Program)
    }

    init {
        inflate(context, R.layout.player_v2_widget_bottom_sheet_program_view, this)
        titleView = findViewById(R.id.player_v2_widget_bottom_sheet_program_header_title)
        closeIcon = findViewById(R.id.player_v2_widget_bottom_sheet_program_header_close_icon)
        programRecycler = findViewById(R.id.player_v2_widget_bottom_sheet_program_recycler)
        loadingBar = findViewById(R.id.progress_loading)
        errorView = findViewById(R.id.player_v2_widget_bottom_sheet_program_error_view)

        programRecycler.adapter = programAdapter
        programRecycler.layoutManager = GridLayoutManager(context, 3)
    }

    /**
     * Builds a new adapter instead of emptying the old one. The loading bar stays visible until
     * setPrograms or showError hides it.
     */
    fun clearPrograms() {
        ViewUtils.setVisible(loadingBar, true)
        programAdapter = ProgramAdapter()
        programRecycler.adapter = programAdapter
    }

    /**
     * The message is the error text with its code in parentheses directly after it. Retry is
     * hidden.
     */
    fun showError(error: ErrorInfo) {
        errorView.setRetryVisible(false)
        errorView.setErrorMessage("${error.errorMessage()}(${error.errorCode()})")
        errorView.setErrorVisible(true)

        ViewUtils.setVisible(loadingBar, false)
    }

    fun setOnCloseClickListener(onClickListener: OnClickListener) {
        closeIcon.setOnClickListener(onClickListener)
    }

    /**
     * Passing null makes program clicks do nothing.
     */
    fun setOnProgramClickListener(listener: OnProgramClickListener?) {
        programClickListener = listener
    }

    /**
     * The item click listener is set on every call. It reads programClickListener at click time,
     * so a listener set afterwards still receives clicks. Clicked views whose tag is not a Program
     * are ignored.
     */
    fun setPrograms(programs: ArrayList<Program>) {
        errorView.setErrorVisible(false)
        programAdapter.setPrograms(programs)
        programAdapter.setOnItemClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                v?.let { view ->
                    (view.tag as? Program)?.let { program ->
                        programClickListener?.onProgramClick(program)
                    }
                }
            }
        })
        ViewUtils.setVisible(loadingBar, false)
    }

    fun setTitle(title: String) {
        titleView.text = title
    }
}
