/*
 * RecyclerView that puts an ExpandableAdapter on a four-column grid, where group rows fill the
 * whole width and child items take one column each. When such an adapter is set, the view keeps a
 * typed reference to it and passes group actions and listener setters on to it; with any other
 * adapter those calls do nothing. The grid manager is built in the constructor but only attached
 * when an ExpandableAdapter is set.
 */
package com.normedex.mobile.gp.litv.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ExpandableGridRecyclerView extends RecyclerView {

    private final String TAG = ExpandableRecyclerView.class.getSimpleName();
    /**
     * Only set when setAdapter receives an ExpandableAdapter; every delegating method does nothing
     * while it is null.
     */
    private ExpandableAdapter adapter;
    private final Context context;
    private final GridLayoutManager layoutManager;

    public ExpandableGridRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void toggleGroup(int position) {
        if (adapter != null) {
            // Delegates to the adapter's collapseGroup with the given position.
            adapter.collapseGroup(position);
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (adapter instanceof ExpandableAdapter) {
            this.adapter = (ExpandableAdapter) adapter;
            // The grid manager is attached only here, so a plain adapter gets no layout manager
            // from this class.
            setLayoutManager(layoutManager);
            super.setAdapter(this.adapter);
        } else {
            super.setAdapter(adapter);
        }
    }

    /**
     * Listener setters store nothing here; call them after setAdapter, or they are dropped.
     */
    public void setOnChildClickListener(ExpandableAdapter.OnChildClickListener onChildClickListener) {
        if (adapter != null) {
            adapter.setChildClickListener(onChildClickListener);
        }
    }

    public void setOnGroupClickListener(ExpandableAdapter.OnGroupClickListener onGroupClickListener) {
        if (adapter != null) {
            adapter.setGroupClickListener(onGroupClickListener);
        }
    }

    public void setOnGroupCollapseListener(ExpandableAdapter.OnGroupCollapseListener onGroupCollapseListener) {
        if (adapter != null) {
            adapter.setGroupCollapseListener(onGroupCollapseListener);
        }
    }

    public void setOnGroupExpandListener(ExpandableAdapter.OnGroupExpandListener onGroupExpandListener) {
        if (adapter != null) {
            adapter.setGroupExpandListener(onGroupExpandListener);
        }
    }

    public void setSelectGroup(int group) {
        if (adapter != null) {
            adapter.setExpandedGroup(group);
        }
    }

    public ExpandableGridRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        layoutManager = new GridLayoutManager(context, 4);
        // Span sizes decide how items are laid out: a group takes all 4 columns, and children fill
        // 1 column each. For example, a group followed by 6 children gives a full-width group row,
        // then a row of 4 children, then a row of 2.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (adapter != null && adapter.isGroupPosition(position)) {
                    return 4;
                } else {
                    return 1;
                }
            }
        });
    }
}
