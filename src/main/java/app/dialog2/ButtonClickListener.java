/*
 * Callback that receives the dialog fragment and the view that was clicked.
 */
package app.dialog2;

import android.view.View;

import androidx.fragment.app.DialogFragment;

public interface ButtonClickListener {
    void onButtonClick(DialogFragment dialog, View view);
}
