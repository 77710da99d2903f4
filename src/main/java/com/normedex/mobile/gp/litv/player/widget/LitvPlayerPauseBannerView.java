/*
 * Shows an advertisement over a paused player. It is either an image loaded with Glide from a URL
 * built by ConfigManager, or a Google Ad Manager banner added to a container. showPauseBanner
 * first resets earlier state, stores the ad object and listener, then picks a path by comparing
 * the ad's schema with AdObjectDTO2.GAM_SOURCE. Both paths report a finished load to the ad
 * listener but only make themselves visible if playerPaused is true when loading ends, so
 * setPlayerStatus(true) must come before that. Taps on the image, the close button or the view
 * itself go to the click listener.
 */
package com.normedex.mobile.gp.litv.player.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.normedex.lib.utils.Log;
import com.normedex.mobile.gp.litv.LitvApplication;
import com.normedex.mobile.gp.litv.R;
import com.normedex.mobile.gp4.libsssv2.ccc.object.liad.liad3.AdObjectDTO;

import ads.dto.AdObjectDTO2;

import app.service.ConfigManager;

import com.bumptech.glide.request.target.CustomTarget;

import com.bumptech.glide.request.transition.Transition;


@Deprecated
public class LitvPlayerPauseBannerView extends RelativeLayout {

    private final String TAG = LitvPlayerPauseBannerView.class.getSimpleName();

    public LitvPlayerPauseBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private ImageView bannerImage;
    private ImageView closeButton;
    private RelativeLayout adContainer;
    private OnPauseBannerClickListener clickListener;
    private OnPauseBannerAdListener adListener;
    private AdObjectDTO adData;
    /**
     * Gates display when a load completes. It changes only through setPlayerStatus and the tap
     * handler on the view itself.
     */
    private boolean playerPaused = false;
    private PublisherAdView adView;
    private final String adUnitId = "YOUR_AD_UNIT_ID";
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private void initViews() {
        inflate(getContext(), R.layout.player_widget_pause_banner, this);

        bannerImage = (ImageView) findViewById(R.id.iv_player_pause_banner);
        // Passes the stored adData, which is null after resetBanner until the next
        // showPauseBanner.
        bannerImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onBannerClick(v, adData);
                }
            }
        });

        closeButton = (ImageView) findViewById(R.id.iv_btn_player_pause_banner_close);
        // Close hides the image, the ad view and the whole view but leaves playerPaused unchanged,
        // unlike a tap on the view itself.
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                setBannerVisible(false);
                setAdViewVisible(false);

                if (clickListener != null) {
                    clickListener.onCloseClick(v);
                }
            }
        });

        // A tap on the view outside children that handle clicks hides everything and clears
        // playerPaused, so a load that finishes later stays hidden.
        this.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                setBannerVisible(false);
                setAdViewVisible(false);
                setPlayerStatus(false);

                if (clickListener != null) {
                    clickListener.onBannerDismiss(v);
                }
            }
        });
        adContainer = (RelativeLayout) findViewById(R.id.rl_player_pause_banner_image_container);
    }

    /**
     * Toggles the root view and the close button. Hiding also detaches the ad view from its
     * container, and showing does not re-add it. Showing reports onAdShown only when both an ad
     * listener and ad data are set.
     */
    private void setAdViewVisible(boolean visible) {

        setVisibility(visible ? VISIBLE : GONE);

        closeButton.setVisibility(visible ? VISIBLE : GONE);

        if (!visible && adView != null) {
            adContainer.removeView(adView);
        }

        if (visible && adListener != null && adData != null) {
            adListener.onAdShown(adData);
        }
    }

    /**
     * Also sets the root visibility, so when this and setAdViewVisible are called in a row, the
     * last call decides whether the whole view is shown.
     */
    private void setBannerVisible(boolean visible) {

        setVisibility(visible ? VISIBLE : GONE);
        bannerImage.setVisibility(visible ? VISIBLE : GONE);
        closeButton.setVisibility(visible ? VISIBLE : GONE);

        if (visible && adListener != null && adData != null) {
            adListener.onAdShown(adData);
        }
    }

    /**
     * Clears the image, the ad data and the ad listener, then detaches and destroys any ad view.
     * Root visibility is not changed here. Clearing adData makes image loads already in flight for
     * an earlier ad discard their result.
     */
    public void resetBanner() {

        bannerImage.setImageDrawable(null);
        adData = null;
        adListener = null;
        if (adView != null) {
            adContainer.removeView(adView);
            adView.destroy();
        }
        closeButton.setVisibility(GONE);
    }

    /**
     * adObject must be non-null because getSchema() is called on it directly.
     */
    public void showPauseBanner(final AdObjectDTO adObject, final OnPauseBannerAdListener listener) {

        resetBanner();

        adListener = listener;
        adData = adObject;

        // For the Ad Manager schema, getData() is the ad unit id; otherwise it is an image id
        // resolved to a URL via ConfigManager.getPicsUrl.
        if (AdObjectDTO2.GAM_SOURCE.equals(adObject.getSchema())) {
            String gamAdUnit = adObject.getData();
            showGamBanner(gamAdUnit);
        } else {
            String image_id = adObject.getData();
            String url = ConfigManager.getInstance().getPicsUrl(image_id);
            bannerImage.setImageDrawable(null);
            // Glide is started with the application context, so the request is not bound to an
            // activity's lifecycle, and target callbacks arrive on the main thread.
            Glide.with(LitvApplication.getInstance()).asBitmap()
                    .load(url)
                    .into(new CustomTarget<Bitmap>() {

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                        }

                        @Override
                        public void onResourceReady(Bitmap loadedImage, Transition<? super Bitmap> transition) {
                            // Compares by identity. If showPauseBanner or resetBanner has run
                            // since this request started, adData no longer matches and the bitmap
                            // is dropped, so a slow earlier load cannot replace a newer ad.
                            if (adData != adObject) {
                                return;
                            }
                            // The load is reported even when the player is not paused; only the
                            // display is gated.
                            if (listener != null) {
                                listener.onAdLoaded(adObject);
                            }

                            if (playerPaused) {
                                // Detaches any Ad Manager view and hides the root first;
                                // setBannerVisible(true) below makes the root visible again.
                                setAdViewVisible(false);

                                try {
                                    int bitmapWidth = loadedImage.getWidth();
                                    int bitmapHeight = loadedImage.getHeight();
                                    DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

                                    Log.warn(TAG,
                                            " AlexTrace PauseBanner bitmapWidth = " + bitmapWidth
                                                    + ", bitmapHeight = " + bitmapHeight);

                                    // Sizes the image view in pixels from the bitmap's size times
                                    // density. For example, a 300x250 bitmap at density 2.0 gives
                                    // 600x500. The params object is changed in place, and any
                                    // exception here is caught so the image is still set and
                                    // shown.
                                    ViewGroup.LayoutParams layoutParams = bannerImage.getLayoutParams();
                                    layoutParams.width = (int) (bitmapWidth * displayMetrics.density);
                                    layoutParams.height = (int) (bitmapHeight * displayMetrics.density);



                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                bannerImage.setImageBitmap(loadedImage);
                                setBannerVisible(true);
                            }
                        }



                        @Override
                        public void onLoadCleared(Drawable placeholder) {}
                    });
        }

    }

    /**
     * Creates a medium-rectangle Ad Manager view, adds it to the container and requests an ad with
     * default targeting. The callbacks that use adData skip their listener calls when it is null,
     * as it is if this is called without showPauseBanner.
     */
    public void showGamBanner(String gamAdUnit) {

        Log.info(TAG, " showGAMPauseBanner ( " + gamAdUnit + " )");

        adView = new PublisherAdView(getContext());
        adView.setAdSizes(AdSize.MEDIUM_RECTANGLE);
        adView.setAdUnitId(gamAdUnit);

        if (adView != null) {
            adContainer.removeView(adView);
        }
        adContainer.addView(adView);
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
        adView.loadAd(adRequest);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Code to be executed when the user is about to return
                // to the app after tapping on an ad.
                Log.log(TAG, "onAdClosed");

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
                if (adView != null) {
                    adContainer.removeView(adView);
                    adView.destroy();
                }

                switch (errorCode) {
                    case PublisherAdRequest.ERROR_CODE_INTERNAL_ERROR:
                        Log.log(TAG, "onAdFailedToLoad ERROR_CODE_INTERNAL_ERROR");
                        if (adListener != null) {
                            adListener.onAdError("" + errorCode, "ERROR_CODE_INTERNAL_ERROR");
                        }
                        break;

                    case PublisherAdRequest.ERROR_CODE_INVALID_REQUEST:
                        Log.log(TAG, "onAdFailedToLoad ERROR_CODE_INVALID_REQUEST");
                        if (adListener != null) {
                            adListener.onAdError("" + errorCode, "ERROR_CODE_INVALID_REQUEST");
                        }
                        break;

                    case PublisherAdRequest.ERROR_CODE_NETWORK_ERROR:
                        Log.log(TAG, "onAdFailedToLoad ERROR_CODE_NETWORK_ERROR");
                        if (adListener != null) {
                            adListener.onAdError("" + errorCode, "ERROR_CODE_NETWORK_ERROR");
                        }
                        break;

                    case PublisherAdRequest.ERROR_CODE_NO_FILL:
                        Log.log(TAG, "onAdFailedToLoad ERROR_CODE_NO_FILL");
                        if (adListener != null) {
                            adListener.onAdError("" + errorCode, "ERROR_CODE_NO_FILL");
                        }
                        break;

                    default:
                        Log.log(TAG, "onAdFailedToLoad  Undefine error : " + errorCode);
                        if (adListener != null) {
                            adListener.onAdError("" + errorCode, " Undefine error ");
                        }
                        break;
                }
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
                Log.log(TAG, "onAdLeftApplication");
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
                Log.log(TAG, "onAdOpened");

            }

            @Override
            public void onAdLoaded() {
                // Reports the load first, then shows the ad only if paused. Hiding the image
                // before showing the ad view leaves the root visible, because the last call sets
                // it.
                if (adListener != null && adData != null) {
                    adListener.onAdLoaded(adData);
                }

                Log.log(TAG, "onAdLoaded");
                if (playerPaused) {
                    setBannerVisible(false);
                    setAdViewVisible(true);
                }
            }

            @Override
            public void onAdImpression() {
                Log.log(TAG, "onAdImpression");
            }

            // Forwards the ad click using the ad view as the clicked view.
            @Override
            public void onAdClicked() {
                Log.log(TAG, "onAdClicked");
                if (clickListener != null && adData != null) {
                    clickListener.onBannerClick(adView, adData);
                }
            }
        });

    }

    public LitvPlayerPauseBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public boolean isPlayerPaused() {
        return playerPaused;
    }

    /**
     * Sets the image directly, without touching adData, visibility or the paused flag.
     */
    public void setPauseBannerBitmap(Bitmap imageBitmap) {
        bannerImage.setImageBitmap(imageBitmap);
    }

    public void setPauseBannerClickListener(OnPauseBannerClickListener listener) {
        clickListener = listener;
    }

    /**
     * Setting false does not hide a banner that is already visible; it only stops later loads from
     * showing.
     */
    public void setPlayerStatus(boolean status) {
        playerPaused = status;
    }

    public interface OnPauseBannerClickListener {
        public void onBannerClick(View v, AdObjectDTO adData);

        public void onCloseClick(View v);

        public void onBannerDismiss(View v);
    }

    public interface OnPauseBannerAdListener {
        public void onAdLoaded(AdObjectDTO adObject);

        public void onAdError(String err_code, String message);

        public void onAdShown(AdObjectDTO adObject);
    }
}
