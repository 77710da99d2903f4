/*
 * A RelativeLayout that tracks the WebView added to it, can hide it by detaching it, and gives it
 * focus only outside television UI mode. addView records each incoming WebView and holds it back
 * while hidden. onViewRemoved forgets it once it is detached, and setImaWebViewVisible sets the
 * shared visibility flag and detaches the current WebView when hiding.
 */
package com.normedex.lib.data.ad.ima;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.normedex.lib.utils.Log;

public class ImaAdUiContainerForTV extends RelativeLayout {

    private boolean isTvMode = false;
    private boolean imaWebViewVisible = true;
    private WebView imaWebView = null;

    public ImaAdUiContainerForTV(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // TV mode is read once at construction, so a later UI mode change is not picked up.
        detectTvMode(context);
    }

    private void detectTvMode(Context context) {
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        isTvMode = uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Every ViewGroup addView overload funnels into this one, so each inserted WebView passes
        // through here; while hidden, the WebView is kept as imaWebView but never attached.
        if (child instanceof WebView) {
            Log.debug("ImaAdUiContainerForTV", " addView WebView : " + child);
            imaWebView = (WebView) child;
            imaWebView.getSettings().setNeedInitialFocus(false);
            if (!imaWebViewVisible) return;
        }

        super.addView(child, index, params);
        // Any child added while a tracked WebView is visible requests focus for that WebView
        // again, except in TV mode.
        if (!isTvMode && imaWebViewVisible && imaWebView != null) {
            imaWebView.requestFocus();
        }
    }

    @Override
    public void onViewRemoved(View child) {
        if(imaWebView != null && imaWebView.equals(child)){
            imaWebView = null;
            Log.error("ImaAdUiContainerForTV", " onViewRemoved WebView : " + child);
        }
        super.onViewRemoved(child);
    }

    /**
     * 隱藏時會移除目前的 IMA web view, 之後加入的 WebView 也不會被加入, 直到再次設為顯示
     */
    public void setImaWebViewVisible(boolean visible) {
        imaWebViewVisible = visible;
        Log.error("ImaAdUiContainerForTV", " setImaWebViewVisible (" + visible + "), onAddImaWebView = " + imaWebView);
        if (imaWebView == null) {
            return;
        }

        // Showing again only lets later WebViews attach; a WebView held back while hidden is not
        // attached here.
        if (visible) {
            return;
        }

        removeView(imaWebView);
    }
}
