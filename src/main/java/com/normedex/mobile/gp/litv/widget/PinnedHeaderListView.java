package com.normedex.mobile.gp.litv.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * This class is a ListView which has an "pinned" header that stays visible at
 * the top of the ListView as the list is scrolled. The list can be scrolled up
 * until a new header comes to push the old one out of the way.
 * <p>
 * This class relies on the data which backs the list having subsections within
 * the whole dataset, and which are advertised by the ListAdapter through its
 * {@link PinnedHeaderAdapter#getSectionForPosition(int)}.
 * <p>
 * This class requires a {@link PinnedHeaderAdapter} to disambiguate
 * header/section views from normal item views.
 */
public class PinnedHeaderListView extends ListView implements AbsListView.OnScrollListener
{

    /*
     * Abstract click listener which translates a clicked list position into
     * its section and its index within that section, using the list's
     * SectionedListAdapter.
     */
    public abstract class SectionClickListener implements OnItemClickListener
    {
        public abstract void onChildClick(AdapterView<?> listView, View view, int section, int position, long id);

        public abstract void onSectionClick(AdapterView<?> listView, View view, int section, long id);

        @Override
        public void onItemClick(AdapterView<?> listView, View view, int position, long id)
        {
            SectionedListAdapter adapter;
            // ListView wraps the adapter in a HeaderViewListAdapter once header or footer views
            // are added. The exact-class check unwraps it so the cast reaches the
            // SectionedListAdapter.
            if (listView.getAdapter().getClass().equals(HeaderViewListAdapter.class)) {
                adapter = (SectionedListAdapter) ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter();
            } else {
                adapter = (SectionedListAdapter) listView.getAdapter();
            }
            // Positions reported by the list include any header views added to it.
            if (listView instanceof ListView) {
                position -= ((ListView) listView).getHeaderViewsCount();
            }
            if (position < 0) {
                return;
            }
            int section = adapter.getSectionForPosition(position);
            int item = adapter.getItemIndexInSection(position);
            // An in-section index of -1 marks the section header row itself, so it is reported as
            // a section click rather than a child click.
            if (item == -1) {
                onSectionClick(listView, view, section, id);
            } else {
                onChildClick(listView, view, section, item, id);
            }
        }
    }

    /*
     * Forwards item clicks to the OnPinnedHeaderClickListener; clicks on
     * section headers are ignored.
     */
    class ItemClickHandler extends SectionClickListener
    {
        @Override
        public void onChildClick(AdapterView<?> listView, View view, int section, int position, long id)
        {
            // With no listener set, child clicks are dropped.
            if (itemClickListener != null) {
                SectionedListAdapter adapter;
                if (listView.getAdapter().getClass().equals(HeaderViewListAdapter.class)) {
                    adapter = (SectionedListAdapter) ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter();
                } else {
                    adapter = (SectionedListAdapter) listView.getAdapter();
                }
                // The data object is looked up by section and in-section index at click time, so
                // it reflects the adapter's current contents.
                itemClickListener.onPinnedItemClick(listView, view, section, position, id, adapter.getItemData(section, position));
            }
        }

        @Override
        public void onSectionClick(AdapterView<?> listView, View view, int section, long id)
        {
        }

    }

    /**
     * Adapter interface. The Adapter used in the PinnedHeaderListView must
     * implement this interface.
     */
    public interface PinnedHeaderAdapter
    {
        /**
         * Returns the overall number of items in the list. This count must
         * include all the headers and items in all the sections. I.e. if there
         * is 1 header and 5 items in each of 3 sections, then the count should
         * be 18.
         * 
         * @return The overall number of items in the list.
         */
        public int getCount();

        /**
         * For a given list position, return the containing section index in
         * which this position is found.
         * 
         * @param position
         *            The position in the list for which a section index is to
         *            be returned.
         * @return The index of the section containing the position supplied.
         */
        public int getSectionForPosition(int position);

        /**
         * Return the overall list position at which a particular section index
         * starts.
         * 
         * @param sectionIndex
         *            The index of the section for which a list position is
         *            requested.
         * @return The position in the list at which the supplied section index
         *         starts.
         */
        public int getPositionForSection(int sectionIndex);

        /**
         * Predicate to determine if a list position corresponds to a header
         * view (true) or not (false).
         * 
         * @param position
         *            The position at which to determine if it is a header or
         *            not.
         * @return true if the supplied position refers to a header view, false
         *         otherwise.
         */
        public boolean isSectionHeader(int position);

        /**
         * Looks-up or creates a View which can then be set-up to act as a
         * section header for the requested section index. Since the contents of
         * a section header will typically change as the list is scrolled, it is
         * a good idea to re-use a single View onto which the contents are re-set
         * when this method is called. convert can be used for this way.
         * 
         * @param section
         *            The index of the section for which an item view is to be
         *            returned.
         * @param convert
         *            A previously created View which can be re-used.
         * @param parent
         *            The parent that this view will eventually be attached to.
         * @return A view which can be used to draw a section header
         *         corresponding to the index supplied.
         */
        public View getSectionHeaderView(int section, View convert, ViewGroup parent);
    }

    /** Listener to be notified on a click on an item */
    public interface OnPinnedHeaderClickListener
    {
        /**
         * On click event. Called whenever an item (not a section header) in
         * the list is pressed. The provided section and position are the ones
         * at which the item pressed appear, and the data parameter represents
         * the state of the existing related data object.
         * 
         * @param listView
         *            The view in which the click happened
         * @param view
         *            The view of the pressed item
         * @param section
         *            The index of the section containing the element currently
         *            pressed
         * @param item
         *            The index of the element relative to its own section
         * @param id
         *            The element ID
         * @param data
         *            The data at the time of pressing the element on the screen
         */
        public void onPinnedItemClick(AdapterView<?> listView, View view, int section, int item, long id, Object data);
    }

    /*
     * Reference to the listener which should be notified when an item in
     * this ListView is clicked on
     */
    OnPinnedHeaderClickListener itemClickListener;

    /* The adapter backing this list, used to obtain the pinned headers */
    private PinnedHeaderAdapter pinnedAdapter;

    /** The listener that will get scroll updates */
    private OnScrollListener scrollListener;

    /**
     * The list position at which the section of the current header starts.
     */
    private int currentSection = 0;

    /**
     * Whether or not to apply header pinning.
     */
    private boolean pinHeaders = true;

    /**
     * The View which currently acts as the header. This can be reused later.
     */
    private View headerView;

    /**
     * The section which the current header view represents.
     */
    private int headerPosition = 0;

    /**
     * Y-translation offset to make the header appear to be pushed out by the
     * next section's header.
     */
    private float headerOffset;

    /**
     * The current mode of the width, used to measure the header view.
     */
    private int widthMode;

    /**
     * The current mode of the height, used to measure the header view.
     */
    private int heightMode;

    /**
     * The list registers itself as its own scroll listener through super, because the overridden
     * setOnScrollListener only stores the caller's listener. onScroll then forwards every event to
     * that stored listener.
     */
    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        super.setOnScrollListener(this);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        super.setOnScrollListener(this);
    }

    /**
     * Ensure that the header view is correctly sized/positioned ahead of
     * time.
     * 
     * @param header
     *            The View to size/position.
     */
    private void layoutHeaderView(View header)
    {
        // The reused header is only measured and laid out when it has requested layout, so
        // repeated scroll events do not re-measure it.
        if (!header.isLayoutRequested()) {
            return;
        }

        int targetWidth = getMeasuredWidth();
        // The width follows the list's measured width, using the mode recorded in onMeasure.
        // Before the first onMeasure, widthMode is 0, which is MeasureSpec.UNSPECIFIED.
        int widthSpec = MeasureSpec.makeMeasureSpec(targetWidth, widthMode);
        int heightSpec;

        ViewGroup.LayoutParams lp = header.getLayoutParams();
        // Only a positive layout height is honoured exactly. MATCH_PARENT (-1), WRAP_CONTENT (-2)
        // or 0 fall through to an unspecified height, so the header takes its natural height.
        if (lp != null && lp.height > 0) {
            heightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
        } else {
            heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        header.measure(widthSpec, heightSpec);

        int height = header.getMeasuredHeight();
        // The header is laid out at the origin; dispatchDraw places it by translating the canvas.
        header.layout(0, 0, header.getMeasuredWidth(), height);
    }

    /**
     * Obtain header view for the requested section.
     * 
     * @param section
     *            The section the header should represent.
     * @param header
     *            The header View to process.
     * @return The correct, sized/layed-out View for the section.
     */
    private View obtainPinnedHeaderView(int section, View header)
    {
        // This is computed before the adapter call, which may hand back a different view. A new
        // section or a missing view forces layout and records the section in headerPosition.
        boolean inv = section != headerPosition || header == null;
        header = pinnedAdapter.getSectionHeaderView(section, header, this);
        if (inv) {
            layoutHeaderView(header);
            headerPosition = section;
        }
        return header;
    }

    /** Do appropriate drawing at the correct time. */
    @Override
    protected void dispatchDraw(Canvas canvas)
    {
        // The list rows are drawn first so the pinned header paints over them.
        super.dispatchDraw(canvas);

        if (pinnedAdapter == null || !pinHeaders || headerView == null) {
            return;
        }

        // save and restoreToCount keep the translate and clip from affecting later drawing on the
        // same canvas.
        int pos = canvas.save();
        Log.i("devtest", "mHeaderOffset = " + headerOffset);
        // A negative offset moves the header up, so the next section's header appears to push it
        // out.
        canvas.translate(0, headerOffset);
        // The clip limits drawing to one header height starting at the translated top.
        canvas.clipRect(0, 0, getWidth(), headerView.getMeasuredHeight());
        headerView.draw(canvas);
        canvas.restoreToCount(pos);
    }

    /*
     * Modified to make note of the width and height measure modes, so they
     * can be used when measuring the header view.
     */
    @Override
    protected void onMeasure(int widthSpec, int heightSpec)
    {
        super.onMeasure(widthSpec, heightSpec);
        widthMode = MeasureSpec.getMode(widthSpec);
        heightMode = MeasureSpec.getMode(heightSpec);
    }

    /** Modified to deal with the "pinned" view and associated source. */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        // Send Scroll events to wrapped listener.
        if (scrollListener != null) {
            // The wrapped listener is called first, so it sees every event, including those that
            // return early below.
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }

        // Don't need to do anything if there is no adapter.
        if ((pinnedAdapter == null) || (pinnedAdapter.getCount() == 0) || !pinHeaders || (firstVisibleItem < getHeaderViewsCount())) {
            headerView = null;
            headerOffset = 0.0f;

            // Update all visibilities based on whether sections should be
            // showing now.
            for (int i = firstVisibleItem; i < firstVisibleItem + visibleItemCount; ++i) {
                // getChildAt returns null for indexes past the attached children; the check skips
                // those.
                View c = getChildAt(i);
                if (c != null) {
                    c.setVisibility(View.VISIBLE);
                }
            }
            return;
        }

        Log.i("devtest", "firstVisibleItem = " + firstVisibleItem + " getHeaderViewsCount() = " + getHeaderViewsCount());
        // Find out which section the first visible element is in, and hence
        // find the represented section.
        int adapterPostion = firstVisibleItem - getHeaderViewsCount();
        int section = pinnedAdapter.getSectionForPosition(adapterPostion);
        int positionSection = pinnedAdapter.getPositionForSection(section);

        // Get the header and re-measure it against the list.
        headerView = obtainPinnedHeaderView(section, (currentSection == positionSection) ? headerView : null);
        // This repeats the layout in case rebinding the header requested one; otherwise it returns
        // at once.
        layoutHeaderView(headerView);
        currentSection = positionSection;
        // The offset is reset on every scroll. Only an incoming section header within the pinned
        // header's height sets it again below.
        headerOffset = 0.0f;
        // Update all visibilities based on whether sections should be
        // showing now.
        for (int i = adapterPostion; i < adapterPostion + visibleItemCount; ++i) {

            if (pinnedAdapter.isSectionHeader(i)) {
                // This local shadows the headerView field, which is reached as this.headerView on
                // the next lines.
                View headerView = getChildAt(i - adapterPostion);
                float headerTop = headerView.getTop();
                int pinnedHeaderHeight = this.headerView.getMeasuredHeight();
                headerView.setVisibility(View.VISIBLE);

                // Adjust the offset of the pinned header view so that it
                // appears to be pushed-up by any incoming section headers.
                if ((pinnedHeaderHeight >= headerTop) && (headerTop > 0)) {
                    headerOffset = headerTop - headerView.getHeight();
                } else if (headerTop <= 0) {
                    // A section header row at or above the top edge is hidden so it does not show
                    // under the pinned copy drawn over it.
                    headerView.setVisibility(View.INVISIBLE);
                }
            }
        }

        // The view is redrawn so dispatchDraw paints the header at the new offset.
        invalidate();
    }

    /** Scroll state must be propagated so that flings behave properly */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        // Propagate this to listener.
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    /**
     * Sets the listener to be notified when an item in this ListView is
     * clicked.
     * 
     * @param listener
     *            The listener which should be notified on an item click
     */
    public void setOnPinnedHeaderListViewOnItemClickListener(OnPinnedHeaderClickListener listener)
    {
        itemClickListener = listener;
        // We always set the listener to be an instance of ItemClickHandler so
        // that we will see all the clicks. We use it to decide where to forward
        // those clicks.
        super.setOnItemClickListener(new ItemClickHandler());
    }

    /*
     * Private overload which registers a SectionClickListener as the item
     * click listener.
     */
    private void setOnItemClickListener(SectionClickListener listener)
    {
        super.setOnItemClickListener(listener);
    }

    /**
     * Sets the PinnedHeaderAdapter backing this PinnedHeaderListView, and keep
     * also a reference to it for when pinning
     * 
     * @param adapter
     *            List Adapter. It must implement PinnedHeaderAdapter
     */
    @Override
    public void setAdapter(ListAdapter adapter)
    {
        // Clearing the cached header makes the next scroll obtain one from the new adapter.
        headerView = null;
        // An adapter that is not a PinnedHeaderAdapter throws ClassCastException here. A null
        // adapter leaves pinnedAdapter null, which turns pinning off.
        pinnedAdapter = (PinnedHeaderAdapter) adapter;
        super.setAdapter(adapter);
    }

    /** Just records the given OnScrollListener so that it can be notified */
    @Override
    public void setOnScrollListener(OnScrollListener listener)
    {
        // super is not called, so the list stays registered as its own scroll listener.
        scrollListener = listener;
    }

    /**
     * Setter to enable the pinning of the headers while scrolling
     * 
     * @param pinned
     *            true if the headers must be pinned at the top of the screen as
     *            they surpass it
     */
    public void setPinHeaders(boolean pinned)
    {
        // dispatchDraw checks this on every draw, so turning pinning off hides the header at the
        // next redraw. Turning it on waits for the next onScroll to pick a header.
        pinHeaders = pinned;
    }
}
