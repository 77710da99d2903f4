package com.normedex.mobile.gp.litv.player.v2

import android.view.View
import androidx.fragment.app.DialogFragment
import com.normedex.mobile.gp.litv.dialog.DialogClickListener

/**
 * Negative-button handler that only closes the dialog, shared wherever no other action is needed.
 */
internal object DialogDismissListener : DialogClickListener {
    override fun onDialogAction(dialog: DialogFragment, v: View?) {
        dialog.dismiss()
    }
}
