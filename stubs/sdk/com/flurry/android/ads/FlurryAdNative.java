// Stand-in for the Flurry Ads SDK (not served by the registry): a native ad for one ad space; with no ad service
// on this machine a fetch never fills, so the listener gets a FETCH error on the main thread.
package com.flurry.android.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.HashMap;

public class FlurryAdNative {
    /** Flurry's error code for "no ads available". */
    private static final int NO_FILL = 20;

    private final String adSpace;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final HashMap<String, FlurryAdNativeAsset> assets = new HashMap<>();
    private FlurryAdNativeListener listener;
    private View trackingView;
    private boolean destroyed;

    public FlurryAdNative(Context context, String adSpace) {
        this.adSpace = adSpace;
    }

    public void setListener(FlurryAdNativeListener listener) {
        this.listener = listener;
    }

    public String getAdSpace() {
        return adSpace;
    }

    public void fetchAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onError(FlurryAdNative.this, FlurryAdErrorType.FETCH, NO_FILL);
                }
            }
        });
    }

    public boolean isReady() {
        return !destroyed && !assets.isEmpty();
    }

    public boolean isExpired() {
        return false;
    }

    public boolean isVideoAd() {
        return false;
    }

    public FlurryAdNativeAsset getAsset(String name) {
        return assets.get(name);
    }

    public void setTrackingView(View view) {
        this.trackingView = view;
    }

    public void removeTrackingView() {
        this.trackingView = null;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
        trackingView = null;
        assets.clear();
    }
}
