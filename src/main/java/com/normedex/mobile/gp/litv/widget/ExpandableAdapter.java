/*
 * Flattens a two-level list of groups and their children into one RecyclerView sequence, where
 * each group header is followed by its children only while that group is expanded. Subclasses
 * supply the counts, views and binding. The adapter keeps one expanded flag per group and finds
 * every position by walking the groups in order, adding one header plus, when expanded, the cached
 * child count. The flag array is built on the first getItemCount call, so before then only the
 * group recorded by setExpandedGroup can take effect. Header clicks toggle a group and send
 * RecyclerView insert or remove notifications for its child range.
 */
package com.normedex.mobile.gp.litv.widget;

import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.normedex.lib.utils.Log;

import java.util.HashMap;

public abstract class ExpandableAdapter extends RecyclerView.Adapter {
    private final String tag = ExpandableAdapter.class.getSimpleName();
    /**
     * Group to mark expanded when the flag array is first built; -1 means none.
     */
    private int initialExpandedGroup = -1;
    /**
     * Stays null until getItemCount runs; the position lookups read it directly, so they rely on
     * getItemCount having run first.
     */
    private Boolean[] expandedStates;
    private OnGroupClickListener groupListener;
    private OnGroupExpandListener groupExpandListener;
    private OnGroupCollapseListener groupCollapseListener;
    private OnChildClickListener childClickListener;
    /**
     * -1 until first read; nothing in this class resets it.
     */
    private int groupCount = -1;
    private int childIndex = 0;
    private int currentGroup = 0;
    private final HashMap<Integer, Integer> groupPositionCache = new HashMap();
    private final HashMap<Integer, Boolean> expandedCache = new HashMap();
    private int itemCount = -1;
    private final SparseIntArray childCountCache = new SparseIntArray();
    private final SparseBooleanArray expandedByPosition = new SparseBooleanArray();
    private final SparseArray<Integer> groupIndexByPosition = new SparseArray();
    private final SparseArray<Integer> childIndexByPosition = new SparseArray();

    public abstract int getGroupCountRaw();

    public abstract int getChildCount(int groupIndex);

    public abstract View newGroupView(ViewGroup parent, int viewType);

    public abstract View newChildView(ViewGroup parent, int viewType);

    public abstract void bindGroupView(RecyclerView.ViewHolder holder, int groupIndex, boolean isExpanded);

    public abstract void bindChildView(RecyclerView.ViewHolder holder, int groupIndex, int childIndex, boolean isLastChild);

    public ExpandableAdapter() {
    }

    private int getCachedChildCount(int groupIndex) {
        Integer cached = this.childCountCache.get(groupIndex);
        // SparseIntArray.get returns 0 for a missing key, so a group with 0 children is never
        // treated as cached and getChildCount is asked again on each lookup.
        if (cached > 0) {
            return cached;
        } else {
            int count = this.getChildCount(groupIndex);
            this.childCountCache.put(groupIndex, count);
            return count;
        }
    }

    private int getGroupCount() {
        if (this.groupCount >= 0) {
            return this.groupCount;
        } else {
            this.groupCount = this.getGroupCountRaw();
            return this.groupCount;
        }
    }

    /**
     * Out-of-range indices, judged by the cached group count, are ignored. If this is called
     * before the first getItemCount, only the recorded index matters, because expandGroup returns
     * early while the flags are null.
     */
    public void setExpandedGroup(int index) {
        if (index >= 0 && index < this.getGroupCount()) {
            this.initialExpandedGroup = index;
            this.expandGroup(index);
        }

    }

    @Override
    public int getItemCount() {
        Log.warn(this.tag, "getItemCount");
        int size = 0;
        int i;
        if (this.expandedStates == null) {
            // The first call builds the flags from the raw group count and fires the expand
            // listener for the initial group.
            this.expandedStates = new Boolean[this.getGroupCountRaw()];
            for (i = 0; i < this.expandedStates.length; ++i) {
                if (this.initialExpandedGroup == i) {
                    this.expandedStates[i] = true;
                    if (this.groupExpandListener != null)
                        this.groupExpandListener.onGroupExpand(i);
                } else {
                    this.expandedStates[i] = false;
                }
            }
        }

        // Each group adds one header row plus its children when expanded; groups with 3 and 2
        // children where only the first is expanded give 1 + 3 + 1 = 5 rows.
        for (i = 0; i < this.getGroupCount(); ++i) {
            if (this.expandedStates[i]) {
                size += this.getCachedChildCount(i);
            }

            ++size;
        }

        this.itemCount = size;
        return this.itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        Log.warn(this.tag, "getItemViewType");
        // Type 1 is a group header and 2 a child row; onCreateViewHolder relies on the same
        // values.
        return this.isGroupPosition(position) ? 1 : 2;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Log.warn(this.tag, "onBindViewHolder");
        int groupIndex;
        if (holder instanceof GroupViewHolder) {
            groupIndex = this.getGroupIndex(position);
            this.currentGroup = groupIndex;
            this.bindGroupView(holder, groupIndex, this.expandedStates[groupIndex]);
        } else if (holder instanceof ChildViewHolder) {
            this.currentGroup = this.getGroupIndex(position);
            this.childIndex = this.getChildIndex(position);
            int childCount = this.getChildCount(this.currentGroup);
            // The last-child flag compares against the uncached getChildCount.
            this.bindChildView(holder, this.currentGroup, this.childIndex, this.childIndex == childCount - 1);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.warn(this.tag, "onCreateViewHolder");
        switch (viewType) {
            case 1:
                return new GroupViewHolder(this.newGroupView(parent, viewType));
            case 2:
                return new ChildViewHolder(this.newChildView(parent, viewType));
            default:
                return null;
        }
    }

    /**
     * A header's position is its group index plus the children of every expanded group before it.
     * If group 0 is expanded with 3 children, group 1's header is at 1 + 3 = 4. An index outside
     * the groups returns 0.
     */
    public int getGroupPosition(int groupIndex) {
        int posIterator = 0;
        int position = 0;

        for (int i = 0; i < this.getGroupCount(); ++i) {
            if (groupIndex == 0) {
                return 0;
            }

            if (i == groupIndex) {
                position = i + posIterator;
                break;
            }

            if (this.expandedStates[i]) {
                posIterator += this.getCachedChildCount(i);
            }
        }

        return position;
    }

    /**
     * Walks group blocks, each spanning a header and any visible children, and returns the offset
     * within the block minus one. That is a child's index within its group, or -1 for the header
     * itself. With group 0 expanded over 3 children, position 2 lies in block [0, 4) and gives 2 -
     * 0 - 1 = 1. Positions past the last block return 0.
     */
    public int getChildIndex(int position) {
        int posIterator = 0;

        for (int i = 0; i < this.getGroupCount(); ++i) {
            int nextGroupIndex = posIterator;
            if (this.expandedStates[i]) {
                nextGroupIndex = posIterator + this.getCachedChildCount(i);
            }

            ++nextGroupIndex;
            if (position >= posIterator && position < nextGroupIndex) {
                int res = position - posIterator - 1;
                this.childIndexByPosition.put(position, res);
                return res;
            }

            posIterator = nextGroupIndex;
        }

        return 0;
    }

    /**
     * Same block walk as getChildIndex, returning the group whose block holds the position. With
     * group 0 expanded over 3 children, positions 0 to 3 give 0 and position 4 gives 1;
     * out-of-range positions give 0.
     */
    public final int getGroupIndex(int position) {
        int posIterator = 0;

        for (int i = 0; i < this.getGroupCount(); ++i) {
            int offset = posIterator;
            if (this.expandedStates[i]) {
                offset = posIterator + this.getCachedChildCount(i);
            }

            ++offset;
            if (position >= posIterator && position < offset) {
                this.groupIndexByPosition.put(position, i);
                return i;
            }

            posIterator = offset;
        }

        return 0;
    }

    /**
     * True only at the start of a group block; the walk stops once it passes the position, and
     * positions past the last header give false.
     */
    public boolean isGroupPosition(int position) {
        int posIterator = 0;

        for (int i = 0; i < this.getGroupCount(); ++i) {
            if (position == posIterator) {
                return true;
            }

            if (position < posIterator) {
                return false;
            }

            if (this.expandedStates[i]) {
                posIterator += this.getCachedChildCount(i) + 1;
            } else {
                ++posIterator;
            }
        }

        return false;
    }

    protected void setGroupClickListener(OnGroupClickListener listener) {
        this.groupListener = listener;
    }

    protected void setChildClickListener(OnChildClickListener listener) {
        this.childClickListener = listener;
    }

    protected void setGroupExpandListener(OnGroupExpandListener listener) {
        this.groupExpandListener = listener;
    }

    protected void setGroupCollapseListener(OnGroupCollapseListener listener) {
        this.groupCollapseListener = listener;
    }

    /**
     * Acts only when the flags exist, the index is in range and the group is expanded. The header
     * position depends only on earlier groups, so reading it before the flag flips gives the same
     * value.
     */
    protected void collapseGroup(int groupIndex) {
        if (this.expandedStates != null && groupIndex >= 0 && groupIndex < this.expandedStates.length) {
            if (this.expandedStates[groupIndex]) {
                int position = this.getGroupPosition(groupIndex);
                this.expandedStates[groupIndex] = false;
                if (this.groupCollapseListener != null) {
                    this.groupCollapseListener.onGroupCollapsed(groupIndex);
                }
                this.notifyDataSetChanged();
                // The removed range starts just after the header and spans the group's current
                // child count.
                this.notifyItemRangeRemoved(position + 1, this.getChildCount(groupIndex));
            }
        }

    }

    /**
     * Mirrors collapseGroup: an existing, in-range, collapsed group is expanded, its header
     * refreshed and its children announced as inserted right after it.
     */
    protected void expandGroup(int groupIndex) {
        if (this.expandedStates != null && groupIndex >= 0 && groupIndex < this.expandedStates.length) {
            if (!this.expandedStates[groupIndex]) {
                int position = this.getGroupPosition(groupIndex);
                this.expandedStates[groupIndex] = true;
                if (this.groupExpandListener != null) {
                    this.groupExpandListener.onGroupExpand(groupIndex);
                }
                this.notifyItemChanged(position);
                this.notifyItemRangeInserted(position + 1, this.getChildCount(groupIndex));
            }
        }
        Log.warn(tag, "expandGroup null");

    }

    public interface OnChildClickListener {
        void onChildClick(View v, int groupIndex, int position);
    }

    public interface OnGroupCollapseListener {
        void onGroupCollapsed(int groupIndex);
    }

    public interface OnGroupExpandListener {
        void onGroupExpand(int groupIndex);
    }

    public interface OnGroupClickListener {
        void onGroupClick(View v, int groupIndex, boolean isExpanded);
    }

    /**
     * On click, the holder's adapter position is both the header position for the notifications
     * and the input to getGroupIndex.
     */
    public class GroupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public GroupViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int groupIndex = ExpandableAdapter.this.getGroupIndex(this.getAdapterPosition());
            boolean isExpanded = ExpandableAdapter.this.expandedStates[groupIndex];
            Log.warn(tag, tag + "getItemViewType group click = " + this.getAdapterPosition() + " isExpanded  = " + isExpanded);
            // The flag changes before the notifications, so counts read afterwards already include
            // or exclude this group's children.
            if (isExpanded) {
                ExpandableAdapter.this.expandedStates[groupIndex] = false;
                if (ExpandableAdapter.this.groupCollapseListener != null) {
                    ExpandableAdapter.this.groupCollapseListener.onGroupCollapsed(groupIndex);
                }

                ExpandableAdapter.this.notifyItemChanged(this.getAdapterPosition());
                ExpandableAdapter.this.notifyItemRangeRemoved(this.getAdapterPosition() + 1, ExpandableAdapter.this.getChildCount(groupIndex));
            } else {
                ExpandableAdapter.this.expandedStates[groupIndex] = true;
                if (ExpandableAdapter.this.groupExpandListener != null) {
                    ExpandableAdapter.this.groupExpandListener.onGroupExpand(groupIndex);
                }

                ExpandableAdapter.this.notifyItemChanged(this.getAdapterPosition());
                ExpandableAdapter.this.notifyItemRangeInserted(this.getAdapterPosition() + 1, ExpandableAdapter.this.getChildCount(groupIndex));
            }

            // The listener gets the state after the toggle, so true means the group just expanded.
            if (ExpandableAdapter.this.groupListener != null) {
                ExpandableAdapter.this.groupListener.onGroupClick(view, groupIndex, !isExpanded);
            }

        }
    }

    /**
     * A click reports the parent group and the flat adapter position, not the child's index within
     * its group.
     */
    public class ChildViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ChildViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int parentIndex = ExpandableAdapter.this.getGroupIndex(this.getAdapterPosition());
            if (ExpandableAdapter.this.childClickListener != null) {
                ExpandableAdapter.this.childClickListener.onChildClick(view, parentIndex, this.getAdapterPosition());
            }

        }
    }
}
