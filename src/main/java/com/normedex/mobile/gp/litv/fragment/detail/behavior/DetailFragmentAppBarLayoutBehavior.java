/*
 * Wraps the default AppBarLayout behavior and reports the start and end of each nested scroll to
 * an optional ScrollListener. Both the older and the type-aware overloads of onStartNestedScroll
 * and onStopNestedScroll notify the listener before deferring to super. The remaining overrides
 * hand straight to the default behavior. The listener is set through setScrollListener and may
 * stay null, in which case no callback runs.
 */
package com.normedex.mobile.gp.litv.fragment.detail.behavior;

import android.os.Parcelable;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

public class DetailFragmentAppBarLayoutBehavior extends AppBarLayout.Behavior {

    /**
     * Optional; each callback checks it for null, so it can be set, replaced or cleared at any
     * time.
     */
    private ScrollListener listener;

    public void setScrollListener(ScrollListener listener) {
        this.listener = listener;
    }

    public interface ScrollListener {
        void onScrollStarted();
        void onScrollStopped();
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout parent, AppBarLayout child, View directTargetChild,
                                       View target, int nestedScrollAxes) {
        // Notified before super decides whether to accept the scroll, so the callback fires even
        // when the default behavior declines the gesture and returns false.
        if (listener != null) {
            listener.onScrollStarted();
        }
        return super.onStartNestedScroll(parent, child, directTargetChild, target, nestedScrollAxes);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout parent, AppBarLayout child, View directTargetChild,
                                       View target, int nestedScrollAxes, int type) {
        // Same notification for the type-aware overload, whose type tells whether the scroll comes
        // from touch or from a fling.
        if (listener != null) {
            listener.onScrollStarted();
        }
        return super.onStartNestedScroll(parent, child, directTargetChild, target, nestedScrollAxes, type);
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout abl, View target) {
        // Called before super, so the listener learns of the stop before the default behavior runs
        // its own stop handling.
        if (listener != null) {
            listener.onScrollStopped();
        }
        super.onStopNestedScroll(coordinatorLayout, abl, target);
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout abl, View target, int type) {
        // Stop notification for the type-aware overload, again sent before the default handling.
        if (listener != null) {
            listener.onScrollStopped();
        }
        super.onStopNestedScroll(coordinatorLayout, abl, target, type);
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, AppBarLayout abl, int layoutDirection) {
        // Pure delegation; layout, measurement, state saving and the remaining scroll and fling
        // callbacks below behave exactly like the default behavior.
        return super.onLayoutChild(parent, abl, layoutDirection);
    }

    @Override
    public boolean onMeasureChild(CoordinatorLayout parent, AppBarLayout child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        return super.onMeasureChild(parent, child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed);
    }

    @Override
    public void onRestoreInstanceState(CoordinatorLayout parent, AppBarLayout appBarLayout, Parcelable state) {
        super.onRestoreInstanceState(parent, appBarLayout, state);
    }

    @Override
    public Parcelable onSaveInstanceState(CoordinatorLayout parent, AppBarLayout appBarLayout) {
        return super.onSaveInstanceState(parent, appBarLayout);
    }

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, float velocityX, float velocityY, boolean consumed) {
        return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
    }


}
