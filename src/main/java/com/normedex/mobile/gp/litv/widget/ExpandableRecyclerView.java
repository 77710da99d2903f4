/*
 * RecyclerView with a vertical list layout that, when given an ExpandableAdapter, keeps a typed
 * reference to it and passes group actions and listener setters on to it. With any other adapter,
 * those calls do nothing.
 */
package com.normedex.mobile.gp.litv.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ExpandableRecyclerView extends RecyclerView {

    private final String TAG = ExpandableRecyclerView.class.getSimpleName();
    /**
     * Stays null until an ExpandableAdapter is set; every delegating method checks it first.
     */
    private ExpandableAdapter adapter;

    public ExpandableRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Delegates to the adapter's collapseGroup with the given position.
     */
    public void toggleGroup(int position) {
        if (adapter != null) {
            adapter.collapseGroup(position);
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Any other adapter is still installed, but it does not replace a previously stored
        // ExpandableAdapter reference.
        if (adapter instanceof ExpandableAdapter) {
            this.adapter = (ExpandableAdapter) adapter;
            super.setAdapter(this.adapter);
        } else {
            super.setAdapter(adapter);
        }
    }

    /**
     * The listener is given to the adapter directly, so setting it before setAdapter has no
     * effect.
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

    /**
     * Delegates to the adapter's setExpandedGroup with the given group index.
     */
    public void setSelectGroup(int group) {
        if (adapter != null) {
            adapter.setExpandedGroup(group);
        }
    }

    public ExpandableRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The linear manager is set once at construction and applies whatever adapter is used.
        setLayoutManager(new LinearLayoutManager(context));
    }
}
