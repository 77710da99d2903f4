// Stand-in for the Flurry Ads SDK (not served by the registry): error kinds reported to FlurryAdNativeListener.onError.
package com.flurry.android.ads;

public enum FlurryAdErrorType {
    FETCH,
    RENDER,
    CLICK
}
