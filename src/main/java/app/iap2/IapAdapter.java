/*
 * RecyclerView adapter for the in-app purchase list that holds no row data itself. Item count and
 * view type come from an IapAdapterContract, and binding is handed back to it together with the
 * cell and description listeners stored here. Type 0 rows inflate the package cell layout and type
 * 1 rows the description footer layout.
 */
package app.iap2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.normedex.mobile.gp.litv.R;

public class IapAdapter extends RecyclerView.Adapter {

    private final Context context;
    private final IapAdapterContract delegate;
    /**
     * Both listeners are read at bind time, so a listener set after rows are bound reaches those
     * holders only when they are bound again.
     */
    private IapCellViewHolder.CellListener cellListener;
    private IapDescViewHolder.DescListener descListener;

    public IapAdapter(final IapAdapterContract delegate, final Context context) {
        this.delegate = delegate;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup viewGroup, final int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case 0:
                viewHolder = new IapCellViewHolder(LayoutInflater.from(context).
                        inflate(R.layout.widget_iab_purchase_cell, viewGroup, false));
                break;
            case 1:
                viewHolder = new IapDescViewHolder(LayoutInflater.from(context).
                        inflate(R.layout.widget_iab_purchase_desc_cell, viewGroup, false));
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(final int position) {
        return delegate.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, final int position) {
        // For each holder, the delegate binds its data first and attaches its listener second.
        if (viewHolder instanceof IapCellViewHolder) {
            delegate.bindCell((IapCellViewHolder) viewHolder, position);
            delegate.bindCellListener((IapCellViewHolder) viewHolder, cellListener);
        }
        if (viewHolder instanceof IapDescViewHolder) {
            delegate.bindDescCell((IapDescViewHolder) viewHolder, position);
            delegate.bindDescListener((IapDescViewHolder) viewHolder, descListener);
        }
    }

    public void setCellListener(IapCellViewHolder.CellListener listener) {
        this.cellListener = listener;
    }

    public void setDescListener(IapDescViewHolder.DescListener listener) {
        this.descListener = listener;
    }

    @Override
    public int getItemCount() {
        return delegate.getItemCount();
    }
}
