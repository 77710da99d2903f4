/*
 * Lays sectioned data out as a list in which each section is one header row followed by its items,
 * and serves as the pinned-header source. Position queries walk the sections in order, adding one
 * header plus the cached item count for each section. Section sizes, the section count, the total
 * count and per-position results are all memoized. Both notify methods clear every cache before
 * delegating, so a data change must be followed by one of them before positions are recomputed.
 */
package com.normedex.mobile.gp.litv.widget;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class SectionedListAdapter extends BaseAdapter implements PinnedHeaderListView.PinnedHeaderAdapter {
    private final SparseArray<Integer> sectionByPosition = new SparseArray();
    private final SparseArray<Integer> itemIndexByPosition = new SparseArray();
    private final SparseArray<Integer> sectionSizeCache = new SparseArray();
    private int cachedCount = -1;
    private int cachedSectionCount = -1;

    public SectionedListAdapter() {
    }

    private int getCachedSectionItemCount(int sectionIndex) {
        Integer cached = this.sectionSizeCache.get(sectionIndex);
        // A null miss tells an uncached section apart from an empty one, so a size of 0 is cached
        // too.
        if (cached != null) {
            return cached;
        } else {
            int count = this.getSectionItemCount(sectionIndex);
            this.sectionSizeCache.put(sectionIndex, count);
            return count;
        }
    }

    private int getSectionCount() {
        if (this.cachedSectionCount >= 0) {
            return this.cachedSectionCount;
        } else {
            this.cachedSectionCount = this.getSectionCountRaw();
            return this.cachedSectionCount;
        }
    }

    @Override
    public boolean isSectionHeader(int position) {
        int posIterator = 0;

        for (int i = 0; i < this.getSectionCount(); ++i) {
            if (position == posIterator) {
                return true;
            }

            if (position < posIterator) {
                return false;
            }

            posIterator += this.getCachedSectionItemCount(i) + 1;
        }

        return false;
    }

    public abstract int getSectionCountRaw();

    public abstract int getSectionItemCount(int sectionIndex);

    @Override
    public abstract View getSectionHeaderView(int sectionIndex, View convertView, ViewGroup parent);

    public abstract View getItemView(int sectionIndex, int itemIndexInSection, View convertView, ViewGroup parent);

    public abstract Object getItemData(int sectionIndex, int itemIndexInSection);

    public abstract long getItemDataId(int sectionIndex, int itemIndexInSection);

    /**
     * With section sizes 2 and 3, positions 0 to 2 map to section 0 and positions 3 to 6 to
     * section 1. Positions past the end return 0 and are not cached.
     */
    @Override
    public final int getSectionForPosition(int position) {
        Integer cached = this.sectionByPosition.get(position);
        if (cached != null) {
            return cached;
        } else {
            int posIterator = 0;

            for (int i = 0; i < this.getSectionCount(); ++i) {
                int nextSectionIndex = posIterator + this.getCachedSectionItemCount(i) + 1;
                if (position >= posIterator && position < nextSectionIndex) {
                    this.sectionByPosition.put(position, i);
                    return i;
                }

                posIterator = nextSectionIndex;
            }

            return 0;
        }
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        return 0;
    }

    @Override
    public int getCount() {
        if (this.cachedCount >= 0) {
            return this.cachedCount;
        } else {
            int size = 0;

            for (int i = 0; i < this.getSectionCount(); ++i) {
                size += this.getCachedSectionItemCount(i) + 1;
            }

            this.cachedCount = size;
            return this.cachedCount;
        }
    }

    @Override
    public Object getItem(int position) {
        return this.getItemData(this.getSectionForPosition(position), this.getItemIndexInSection(position));
    }

    @Override
    public long getItemId(int position) {
        return this.getItemDataId(this.getSectionForPosition(position), this.getItemIndexInSection(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return this.isSectionHeader(position) ? this.getSectionHeaderView(this.getSectionForPosition(position), convertView, parent) : this.getItemView(this.getSectionForPosition(position), this.getItemIndexInSection(position), convertView, parent);
    }

    @Override
    public int getViewTypeCount() {
        return this.getHeaderViewTypeCount() + this.getItemViewTypeCount();
    }

    public int getHeaderViewTypeCount() {
        return 1;
    }

    public int getItemViewTypeCount() {
        return 1;
    }

    /**
     * With the defaults, a header gets type 1 (one header type plus the 0 from
     * getPositionForSection). Items get type 0 from getItemViewTypeInSection, within the two types
     * that getViewTypeCount reports.
     */
    @Override
    public int getItemViewType(int position) {
        return this.isSectionHeader(position) ? this.getHeaderViewTypeCount() + this.getPositionForSection(this.getSectionForPosition(position)) : this.getItemViewTypeInSection(this.getSectionForPosition(position), this.getItemIndexInSection(position));
    }

    public int getItemViewTypeInSection(int sectionIndex, int itemIndexInSection) {
        return 0;
    }

    /**
     * Returns the offset within the section block minus one, so items count from 0 and a header
     * gives -1. With sizes 2 and 3, position 5 gives 5 - 3 - 1 = 1.
     */
    public int getItemIndexInSection(int position) {
        Integer cached = this.itemIndexByPosition.get(position);
        if (cached != null) {
            return cached;
        } else {
            int posIterator = 0;

            for (int i = 0; i < this.getSectionCount(); ++i) {
                int nextSectionIndex = posIterator + this.getCachedSectionItemCount(i) + 1;
                if (position >= posIterator && position < nextSectionIndex) {
                    int res = position - posIterator - 1;
                    this.itemIndexByPosition.put(position, res);
                    return res;
                }

                posIterator = nextSectionIndex;
            }

            return 0;
        }
    }

    /**
     * Caches are cleared before the superclass call, so any lookup after this point recomputes
     * from the data source.
     */
    @Override
    public void notifyDataSetChanged() {
        this.sectionByPosition.clear();
        this.sectionSizeCache.clear();
        this.itemIndexByPosition.clear();
        this.cachedCount = -1;
        this.cachedSectionCount = -1;
        super.notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetInvalidated() {
        this.sectionByPosition.clear();
        this.sectionSizeCache.clear();
        this.itemIndexByPosition.clear();
        this.cachedCount = -1;
        this.cachedSectionCount = -1;
        super.notifyDataSetInvalidated();
    }
}
