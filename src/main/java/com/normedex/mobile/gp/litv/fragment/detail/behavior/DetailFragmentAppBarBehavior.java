/*
 * Customizes the app bar's nested-scroll handling for a detail screen. It keeps the bar flat and
 * passes scroll steps to the AppBarLayout default only when the coordinator's nested scroll is
 * purely vertical. When a nested scroll stops, it snaps the bar open or closed. onNestedPreFling
 * and onNestedFling record the latest vertical fling velocity in lastFlingVelocity, and
 * onStopNestedScroll reads it to choose a direction and then resets it to the unset marker. When
 * no fling was recorded, the bar snaps to whichever state is nearer its current offset.
 */
package com.normedex.mobile.gp.litv.fragment.detail.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.normedex.lib.utils.Log;


public class DetailFragmentAppBarBehavior extends AppBarLayout.Behavior {
    private final String logTag = DetailFragmentAppBarBehavior.class.getSimpleName();
    private final int minOffset = 0;
    /**
     * Marker for no recorded fling; a real fling whose velocity is exactly -1 cannot be told apart
     * from it and takes the nearest-state path.
     */
    private final int unsetOffset = -1;

    /**
     * Written by both fling callbacks, then read and cleared at every exit of onStopNestedScroll,
     * so a stop only sees the fling recorded since the previous stop.
     */
    private float lastFlingVelocity = unsetOffset;

    // Removes the app bar's shadow
    private void resetElevation(AppBarLayout appbar) {
        if (appbar == null)
            return;
        // From API 22, clearing the state list animator stops elevation changes tied to the bar's
        // states; on API 21 the elevation is zeroed directly instead.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1)
            appbar.setStateListAnimator(null);
        if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.LOLLIPOP)
            appbar.setElevation(0);
    }

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, float velocityX, float velocityY, boolean consumed) {
        // Runs the default fling handling first, then keeps the velocity for onStopNestedScroll.
        boolean isFling = super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
        Log.log(logTag, "onNestedFling velocityY = " + velocityY);
        lastFlingVelocity = velocityY;
        return isFling;
    }

    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, float velocityX, float velocityY) {
        Log.log(logTag, "onNestedPreFling velocityY = " + velocityY);
        // The pre-fling arrives before the scrolling child consumes the fling, so the velocity is
        // recorded even when the child handles the whole fling.
        lastFlingVelocity = velocityY;
        return super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        Log.d(logTag, "onNestedScroll");
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        int axes = coordinatorLayout.getNestedScrollAxes();
        // Forwards only when the axes equal vertical alone; a combined horizontal-and-vertical
        // value skips super, so the bar does not move for that step.
        if (axes == AppBarLayout.SCROLL_AXIS_VERTICAL) {
            Log.d(logTag, "onNestedScroll dyConsumed = " + dyConsumed + " dyUnconsumed = " + dyUnconsumed + ", axes = " + axes);
            super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        }
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, AppBarLayout child, int layoutDirection) {
        Log.d(logTag, "onLayoutChild, layoutDirection = " + layoutDirection);
        // Clears elevation before the default layout, so the bar is flattened on each layout pass
        // as well as on scroll events.
        resetElevation(child);
        return super.onLayoutChild(parent, child, layoutDirection);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed, int type) {
        // Cleared before the axis check, so the bar is flattened even for scroll steps that are
        // not forwarded.
        resetElevation(child);
        int axes = coordinatorLayout.getNestedScrollAxes();
        if (axes == AppBarLayout.SCROLL_AXIS_VERTICAL) {
            Log.d(logTag, "onNestedPreScroll dy = " + dy + ", axes = " + axes);
            super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        }
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View directTargetChild, View target, int nestedScrollAxes, int type) {
        boolean result = super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes, type);
        Log.d(logTag, "onStartNestedScroll, " + result);
        resetElevation(child);
        return result;
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int type) {
        Log.log(logTag, "onStopNestedScroll AppBarLayout child getY() = " + child.getY());
        // Example: with a range of 200 and the bar at y = -120, the offset is 120, which exceeds
        // 200 / 2 = 100, so the bar collapses; at y = -80 it expands. The division is integer, so
        // a range of 201 also compares against 100.
        int child_scroll_range = child.getTotalScrollRange();
        float child_current_offset = Math.abs(child.getY());

        if (lastFlingVelocity == unsetOffset) {
            //Offset not set
            boolean isExpanded = child_current_offset > child_scroll_range / 2 ? false : true;
            child.setExpanded(isExpanded);
        } else {
            //Up
            if (lastFlingVelocity > 0) {
                child.setExpanded(false);

                //Down
            } else {
                // For RecyclerView and NestedScrollView targets, the bar expands only when the
                // content is back at its first item or at scroll position 0; otherwise it is left
                // where it is.
                boolean isAtTop = false;
                if (target instanceof RecyclerView) {
                    RecyclerView rv = (RecyclerView) target;
                    RecyclerView.LayoutManager layoutManager = rv.getLayoutManager();

                    if (layoutManager != null) {
                        //Linear layout manager
                        if (layoutManager instanceof LinearLayoutManager) {
                            LinearLayoutManager llm = (LinearLayoutManager) layoutManager;
                            // A fully visible item 0 means the list is at its start; a partly
                            // visible first item, or an empty list reporting NO_POSITION, counts
                            // as not at the top.
                            if (llm.findFirstCompletelyVisibleItemPosition() == 0) {
                                isAtTop = true;
                            }
                            //Grid layout manager
                        } else if (layoutManager instanceof GridLayoutManager) {
                            GridLayoutManager gm = (GridLayoutManager) layoutManager;
                            if (gm.findFirstCompletelyVisibleItemPosition() == 0) {
                                isAtTop = true;
                            }
                        }
                    }
                    if (isAtTop) {
                        Log.error(logTag, " onStopNestedScroll " + (layoutManager instanceof LinearLayoutManager ? "linear" : "grid") + " child onTop");
                        child.setExpanded(true);
                        // Reset here because the return skips the reset at the end of the method.
                        lastFlingVelocity = unsetOffset;
                        return;
                    }
                } else if (target instanceof NestedScrollView) {
                    NestedScrollView nestedScrollView = (NestedScrollView) target;
                    if (nestedScrollView.getScrollY() == 0) {
                        isAtTop = true;
                    }
                    if (isAtTop) {
                        Log.error(logTag, " onStopNestedScroll nestedScrollView onTop = " + nestedScrollView.getScrollY());
                        child.setExpanded(true);
                        lastFlingVelocity = unsetOffset;
                        return;
                    }

                } else {
                    // Any other target type expands the bar without checking its scroll position.
                    child.setExpanded(true);
                }
            }
        }
        // Clears the recorded fling so the next stop without a fling uses the nearest-state rule.
        lastFlingVelocity = unsetOffset;
        super.onStopNestedScroll(coordinatorLayout, child, target, type);
    }

    public DetailFragmentAppBarBehavior() {
        super();
    }

    public DetailFragmentAppBarBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


}
