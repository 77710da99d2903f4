/*
 * Stateless button handler that just dismisses the clicked dialog, for buttons that need no other
 * action.
 */
package com.normedex.mobile.gp.litv.player.v2

import android.view.View
import androidx.fragment.app.DialogFragment
import app.dialog2.ButtonClickListener

internal object DialogDismissListener : ButtonClickListener {
    override fun onButtonClick(dialog: DialogFragment, v: View?) {
        dialog.dismiss()
    }
}
