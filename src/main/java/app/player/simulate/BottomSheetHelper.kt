/*
 * Drives one bottom sheet inside a CoordinatorLayout from code: attachTo binds a child view and
 * its BottomSheetBehavior, show makes the container visible and expands the sheet, and hide moves
 * it to hidden. The container's visibility follows the sheet, since reaching STATE_HIDDEN makes
 * the internal callback hide the container. attachTo must run before show, hide or isHidden can
 * act on a sheet, and an optional external callback is passed every state change and slide.
 */
package app.player.simulate

import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.normedex.lib.utils.Log
import app.attrs.ViewUtils

class BottomSheetHelper(private val container: CoordinatorLayout) {

  private var contentView: View? = null
  private var behavior: BottomSheetBehavior<View>? = null

  fun hide() {
    behavior?.state = BottomSheetBehavior.STATE_HIDDEN
  }

  /**
   * The previous sheet is hidden and unhooked first, so a rebind leaves no stale callback;
   * BottomSheetBehavior.from throws if the view has no BottomSheetBehavior inside a
   * CoordinatorLayout.
   */
  fun attachTo(view: View) {
    // 清理上一次的狀態與回呼
    behavior?.let {
      it.state = BottomSheetBehavior.STATE_HIDDEN
      it.removeBottomSheetCallback(internalCallback)
    }

    // 綁定新的 view
    behavior = BottomSheetBehavior.from(view)
    contentView = view

    // 預設：不可見，不可拖曳
    ViewUtils.setViewVisible(container, false)
    // With dragging off, only show and hide move the sheet, and skipCollapsed lets a hide go
    // straight from expanded to hidden.
    behavior?.isDraggable = false
    behavior?.isHideable = true
    behavior?.skipCollapsed = true
    behavior?.state = BottomSheetBehavior.STATE_HIDDEN

    // 替換 callback，確保無重複掛上
    behavior?.removeBottomSheetCallback(internalCallback)
    behavior?.addBottomSheetCallback(internalCallback)
  }

  fun show() {
    ViewUtils.setViewVisible(container, true)
    // Expansion is posted so it runs after the container, just made visible, has been laid out.
    container.post {
      expandSheet()
    }
  }

  private fun expandSheet() {
    behavior?.state = BottomSheetBehavior.STATE_EXPANDED
  }

  /**
   * Returns false before any attachTo, since a null state never equals STATE_HIDDEN.
   */
  fun isHidden(): Boolean {
    return behavior?.state == BottomSheetBehavior.STATE_HIDDEN
  }

  // 可選的外部回呼支援
  private var externalCallback: BottomSheetBehavior.BottomSheetCallback? = null
  fun setExternalCallback(callback: BottomSheetBehavior.BottomSheetCallback) {
    externalCallback = callback
  }

  private val internalCallback = object : BottomSheetBehavior.BottomSheetCallback() {
    override fun onStateChanged(bottomSheet: View, newState: Int) {
      externalCallback?.onStateChanged(bottomSheet, newState)
      when (newState) {
        BottomSheetBehavior.STATE_DRAGGING -> Log.debug(TAG, " onStateChanged STATE_DRAGGING ( $newState )")
        BottomSheetBehavior.STATE_SETTLING -> Log.debug(TAG, " onStateChanged STATE_SETTLING ( $newState )")
        BottomSheetBehavior.STATE_EXPANDED -> Log.debug(TAG, " onStateChanged STATE_EXPANDED ( $newState ), bottomSheet = $bottomSheet")
        BottomSheetBehavior.STATE_COLLAPSED -> Log.debug(TAG, " onStateChanged STATE_COLLAPSED ( $newState )")
        BottomSheetBehavior.STATE_HIDDEN -> {
          Log.error(TAG, " onStateChanged STATE_HIDDEN ( $newState )")
          ViewUtils.setViewVisible(container, false)
        }
        BottomSheetBehavior.STATE_HALF_EXPANDED -> Log.debug(TAG, " onStateChanged STATE_HALF_EXPANDED ( $newState )")
      }
    }

    override fun onSlide(bottomSheet: View, slideOffset: Float) {
      externalCallback?.onSlide(bottomSheet, slideOffset)
    }
  }

  companion object {
    private const val TAG = "BottomSheetUtils"
  }
}
