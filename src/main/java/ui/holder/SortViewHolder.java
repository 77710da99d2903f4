/*
 * RecyclerView holder for a sort bar built on a Spinner. setSortOptions wraps the options in an
 * ArrayAdapter that uses the sort item layout, and setSortSelection moves the Spinner to an index.
 * Selection changes reach the code through the listener given to setItemSelectedListener.
 * setSortVisible shows or hides the Spinner and both icons together.
 */
package ui.holder;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.normedex.mobile.gp.litv.R;

public class SortViewHolder extends RecyclerView.ViewHolder implements SortBarView {
    private final boolean selectable = false;
    private final Spinner spinner;
    private final View sortIcon;
    private final View dropdownIcon;

    public SortViewHolder(View itemView) {
        super(itemView);

        spinner = itemView.findViewById(R.id.spinner_sort);
        // This runs before any adapter exists; an index only picks an option once setSortOptions
        // has set the adapter.
        spinner.setSelection(0);

        sortIcon = itemView.findViewById(R.id.icn_vod_sort);
        dropdownIcon = itemView.findViewById(R.id.icn_vod_dropdown);
    }

    @Override
    public void setSortOptions(CharSequence[] options) {
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<>(spinner.getContext(),
                R.layout.layout_main_content_sort_item, options);
        spinner.setAdapter(adapter);
    }

    @Override
    public void setSortVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the space the bar takes, so the row keeps its size when
        // the sort controls are hidden.
        int visVal = visible ? View.VISIBLE : View.INVISIBLE;
        spinner.setVisibility(visVal);
        dropdownIcon.setVisibility(visVal);
        sortIcon.setVisibility(visVal);
    }

    public void setItemSelectedListener(AdapterView.OnItemSelectedListener selectedListener) {
        spinner.setOnItemSelectedListener(selectedListener);
    }

    @Override
    public void setSortSelection(int index) {
        // On a Spinner, changing the selection can fire the OnItemSelectedListener registered
        // through setItemSelectedListener.
        spinner.setSelection(index);
    }
}
