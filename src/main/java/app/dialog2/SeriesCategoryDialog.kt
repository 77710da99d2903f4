/*
 * Shows a single-choice list dialog of category texts taken from the fragment arguments, with the
 * entry at the given position checked. Tapping an entry reports its index and CategoryData to the
 * listener, if one is set, and closes the dialog.
 */
package app.dialog2

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import app.epg.CategoryData

/**
 * Lists the categories (seasons or episode ranges) of a series; picking one tells the listener
 * and closes the dialog.
 */
class SeriesCategoryDialog : DialogFragment() {

    interface OnSeriesCategorySelectedListener {
        fun onSeriesCategorySelected(position: Int, playerV2ActivityEpisodeCategoryData: CategoryData)
    }

    private var listener: OnSeriesCategorySelectedListener? = null

    /**
     * Returns this so it can be chained after newInstance; the listener is held only in this
     * field, not in the arguments.
     */
    fun setOnSeriesCategorySelectedListener(listener: OnSeriesCategorySelectedListener): SeriesCategoryDialog {
        this.listener = listener
        return this
    }

    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        // A missing or differently typed argument falls back to an empty list, which gives a
        // dialog with no entries.
        val categories = args.getSerializable(ARG_CATEGORIES) as? ArrayList<CategoryData> ?: arrayListOf()
        return AlertDialog.Builder(requireContext())
            .setTitle(args.getString(ARG_TITLE))
            .setSingleChoiceItems(categories.map { it.text }.toTypedArray(), args.getInt(ARG_SELECTED)) { _, which ->
                listener?.onSeriesCategorySelected(which, categories[which])
                // Dismisses after each tap, also when no listener is set.
                dismiss()
            }
            .create()
    }

    companion object factory {
        private const val ARG_TITLE = "arg_title"
        private const val ARG_CATEGORIES = "arg_categories"
        private const val ARG_SELECTED = "arg_selected"

        /**
         * Puts the title, list and checked position into the arguments Bundle so that
         * onCreateDialog can rebuild the list when the fragment is recreated.
         */
        fun newInstance(title: String, categories: ArrayList<CategoryData>, selectedPosition: Int): SeriesCategoryDialog {
            return SeriesCategoryDialog().apply {
                arguments = Bundle().apply {
                    putString(ARG_TITLE, title)
                    putSerializable(ARG_CATEGORIES, categories)
                    putInt(ARG_SELECTED, selectedPosition)
                }
            }
        }
    }
}
