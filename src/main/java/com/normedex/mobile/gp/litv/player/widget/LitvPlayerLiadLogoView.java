/*
 * Shows up to four corner logo ads over the player, one image view per corner, from a stored list
 * of ad objects. The list is saved by setLogoLiadObjectList but only drawn when refreshLogos runs,
 * either directly or from fixLogoPosition when the video size changes. A refresh cancels pending
 * hide timers, clears and resets every corner, then for each image ad loads its bitmap, wires its
 * click to ItemClickListener and may schedule a hide. Loaded bitmaps are scaled from a 1920x1080
 * design stage to the current size and pushed inward by side margins when a known video size
 * leaves unused width.
 */
package com.normedex.mobile.gp.litv.player.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.normedex.lib.utils.Log;
import com.normedex.mobile.gp.litv.LitvApplication;
import com.normedex.mobile.gp.litv.R;
import com.normedex.mobile.gp4.libsssv2.ccc.object.liad.liad3.AdObjectDTO;

import app.service.ConfigManager;

import player.control.LogoPosition;

import com.bumptech.glide.request.target.CustomTarget;

import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;
import java.util.HashMap;

@Deprecated
public class LitvPlayerLiadLogoView extends RelativeLayout {
    private final String TAG = LitvPlayerLiadLogoView.class.getSimpleName();
    /**
     * Reference stage size for logo bitmaps; a bitmap's pixel size is scaled by the ratio of the
     * current (or video-fitted) stage to these values.
     */
    final float stageDesignWidth = 1920;
    final float stageDesignHeight = 1080;
    private ImageView logoTopLeft, logoBottomLeft, logoTopRight, logoBottomRight;
    /**
     * Ads to show; null when none were set or the list given had ten or more entries, in which
     * case refreshLogos only clears the corners.
     */
    private ArrayList<AdObjectDTO> adObjectList;
    private String baseUrl;
    /**
     * Video size used to fit logos inside the picture; -1 in both means unknown, and logos are
     * then scaled to the full view.
     */
    private int videoWidth = -1, videoHeight = -1;
    /**
     * Pending auto-hide tasks keyed by the image view they were posted on, so cancelHideTimers can
     * remove them before a refresh.
     */
    private final HashMap<View, Runnable> hideRunnables = new HashMap<>();

    private LoadStateListener loadStateListener;
    public interface LoadStateListener {
        void onLoadSucceeded(LogoPosition logoPosition);
        void onLoadFailed(LogoPosition logoPosition);
    }

    // item click listener
    private ItemClickListener itemClickListener;
    public interface ItemClickListener {
        void onLogoClick(LogoPosition logoPosition, AdObjectDTO adObjectDTO);
    }

    public LitvPlayerLiadLogoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public LitvPlayerLiadLogoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void clearLogos() {
        logoBottomLeft.setImageDrawable(null);
        logoBottomRight.setImageDrawable(null);
        logoTopLeft.setImageDrawable(null);
        logoTopRight.setImageDrawable(null);
    }

    private void initViews() {
        // Inflating into this layout is what makes the four corner views findable below; every
        // other method relies on these fields being set.
        inflate(getContext(), R.layout.player_widget_liad_logo_view, this);
        logoTopLeft = findViewById(R.id.iv_logo_tl);
        logoBottomLeft = findViewById(R.id.iv_logo_bl);
        logoTopRight = findViewById(R.id.iv_logo_tr);
        logoBottomRight = findViewById(R.id.iv_logo_br);

        // Prefix for relative image paths, read once at construction.
        baseUrl = ConfigManager.getInstance().getPicsUrl("");
    }

    private void loadLogoImage(final ImageView logoView, String url, final LogoPosition logoPosition) {

        // Paths not starting with http (which also covers https) are treated as relative to
        // baseUrl.
        if (!url.startsWith("http")) {
            url = baseUrl + url;
        }

        Log.warn(TAG, "logo img url = " + url);

        // Loads through the application context, so the request follows the application's
        // lifecycle rather than this view's; the bitmap arrives later on the target below.
        com.bumptech.glide.Glide.with(LitvApplication.getInstance())
                .asBitmap()
                .load(url)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        // Size is read when the bitmap arrives rather than when the load started,
                        // so layout changes in between are taken into account.
                        float stageWidth = LitvPlayerLiadLogoView.this.getWidth(); // run time get
                        float stageHeight = LitvPlayerLiadLogoView.this.getHeight();

                        float targetRatioWidth = stageWidth;
                        float targetRatioHeight = stageHeight;
                        float leftRightMargin = 0;
                        float topBottomMargin = 0;
                        // With a known video size, the picture width is the view height divided by
                        // the video's height-to-width ratio, and the unused width is split into
                        // two side margins. Example: view 2400x1080, video 1920x1080 gives ratio
                        // 0.5625, fitted width 1080 / 0.5625 = 1920, side margin (2400 - 1920) / 2
                        // = 240.
                        if (videoWidth > 0 && videoHeight > 0) {
                            float originalRatio = videoHeight / (float) videoWidth; // eg : 1080 / 1920 = 0.5625f
                            targetRatioWidth = stageHeight / originalRatio;
                            leftRightMargin = (stageWidth - targetRatioWidth) / 2.0f;
                            topBottomMargin = (stageHeight - stageHeight) / 2.0f;
                        }
                        // Scale is the smaller of the width and height ratios to the design stage.
                        // Example: a 960x540 view with no video size gives min(0.5, 0.5) = 0.5,
                        // turning a 200x100 bitmap into 100x50; the 2400x1080 case above gives
                        // min(1, 1) = 1.
                        float mult = Math.min((targetRatioWidth / stageDesignWidth), (stageHeight / stageDesignHeight));

                        int w = bitmap.getWidth();
                        int h = bitmap.getHeight();

                        int finalImageWidth = (int) (w * mult);
                        int finalImageHeight = (int) (h * mult);

                        // The cast requires the corner view's parent to be a RelativeLayout.
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) logoView.getLayoutParams();
                        layoutParams.width = finalImageWidth;
                        layoutParams.height = finalImageHeight;

                        {
                            Log.debug(TAG, " videoWidth = " + videoWidth + ", videoHeight = " + videoHeight + ", stageWidth = " + stageWidth + ", stageHeight = " + stageHeight + ", leftRightMargin = " + leftRightMargin + ", topBottomMargin = " + topBottomMargin);
                            Log.debug(TAG, " targetRatioWidth = " + targetRatioWidth + ", targetRatioHeight = " + stageHeight);
                            // Margins are written only when positive, and only on the sides the
                            // corner is anchored to; otherwise the zero margins set by
                            // resetLogoSizes during refreshLogos stay in place.
                            if (leftRightMargin > 0 || topBottomMargin > 0) {
                                switch (logoPosition) {
                                    case LOGO_TL:
                                        layoutParams.topMargin = (int) topBottomMargin;
                                        layoutParams.leftMargin = (int) leftRightMargin;
                                        break;
                                    case LOGO_TR:
                                        layoutParams.topMargin = (int) topBottomMargin;
                                        layoutParams.rightMargin = (int) leftRightMargin;
                                        break;
                                    case LOGO_BL:
                                        layoutParams.bottomMargin = (int) topBottomMargin;
                                        layoutParams.leftMargin = (int) leftRightMargin;
                                        break;
                                    case LOGO_BR:
                                        layoutParams.bottomMargin = (int) topBottomMargin;
                                        layoutParams.rightMargin = (int) leftRightMargin;
                                        break;
                                }
                            }
                        }

                        logoView.setImageBitmap(bitmap);
                        // The corner is made visible here even if an earlier hide task had set it
                        // invisible.
                        logoView.setVisibility(VISIBLE);
                        logoView.setLayoutParams(layoutParams);

                        Log.warn(TAG, "bitmap w = " + bitmap.getWidth());
                        Log.warn(TAG, "bitmap h = " + bitmap.getHeight());
                        Log.warn(TAG, "finalImageWidth = " + finalImageWidth);
                        Log.warn(TAG, "finalImageHeight = " + finalImageHeight);

                        // Success is reported only while no video size is stored; loads after
                        // fixLogoPosition stored a size finish without this callback.
                        if (videoWidth == -1 && videoHeight == -1) {
                            if (loadStateListener != null) {
                                loadStateListener.onLoadSucceeded(logoPosition);
                            }
                        }
                    }

                    @Override
                    public void onLoadCleared(Drawable drawable) {

                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        // Failure is reported for the corner regardless of the stored video size.
                        super.onLoadFailed(errorDrawable);
                        if (loadStateListener != null) {
                            loadStateListener.onLoadFailed(logoPosition);
                        }
                    }
            });
    }

    private void showLogo(final AdObjectDTO adObjectDTO) {
        // Non-image ads are skipped without touching their corner.
        if (!adObjectDTO.isMediaTypeImage()) return;

        // The position code picks the corner; each branch loads, wires clicks and schedules the
        // hide for that one view, turning the ad's duration from seconds into milliseconds.
        LogoPosition logoPosition = LogoPosition.fromCode(adObjectDTO.getPosition());

        switch (logoPosition) {
            case LOGO_TL:
                loadLogoImage(logoTopLeft,  adObjectDTO.getData(), LogoPosition.LOGO_TL);
                setLogoClickListener(logoTopLeft, adObjectDTO, LogoPosition.LOGO_TL);
                hideLogoAfterDelay(logoTopLeft, adObjectDTO.getDuration() * 1000);
                break;
            case LOGO_TR:
                loadLogoImage(logoTopRight, adObjectDTO.getData(), LogoPosition.LOGO_TR);
                setLogoClickListener(logoTopRight, adObjectDTO, LogoPosition.LOGO_TR);
                hideLogoAfterDelay(logoTopRight, adObjectDTO.getDuration() * 1000);
                break;
            case LOGO_BL:
                loadLogoImage(logoBottomLeft, adObjectDTO.getData(), LogoPosition.LOGO_BL);
                setLogoClickListener(logoBottomLeft, adObjectDTO, LogoPosition.LOGO_BL);
                hideLogoAfterDelay(logoBottomLeft, adObjectDTO.getDuration() * 1000);
                break;
            case LOGO_BR:
                loadLogoImage(logoBottomRight, adObjectDTO.getData(), LogoPosition.LOGO_BR);
                setLogoClickListener(logoBottomRight, adObjectDTO, LogoPosition.LOGO_BR);
                hideLogoAfterDelay(logoBottomRight, adObjectDTO.getDuration() * 1000);
                break;
        }
    }

    /**
     * Returns each corner to wrap-content with no margins, so sizes and margins computed for a
     * previous video size do not carry over.
     */
    private void resetLogoSizes() {
        setWrapContent(logoBottomLeft);
        setWrapContent(logoBottomRight);
        setWrapContent(logoTopLeft);
        setWrapContent(logoTopRight);
    }

    private void hideLogoAfterDelay(final ImageView logoView, final Integer duration) {
        // Durations under one second, such as an ad duration of 0, leave the logo up until the
        // next refresh.
        if (duration < 1000) { // milliseconds
            return;
        }
        Runnable hideRunnable = new Runnable() {
            @Override
            public void run() {
                // The task clears the images of all four corners, then hides only the view it was
                // posted on.
                clearLogos();
                logoView.setVisibility(INVISIBLE);
            }
        };
        // Recorded before posting so cancelHideTimers can find and remove it.
        hideRunnables.put(logoView, hideRunnable);
        logoView.postDelayed(hideRunnable, duration);
    }

    private void cancelHideTimers() {
        for (java.util.Map.Entry<View, Runnable> entry : hideRunnables.entrySet()) {
            entry.getKey().removeCallbacks(entry.getValue());
        }
        hideRunnables.clear();
    }

    /**
     * The ad object is captured per view, so a later showLogo for the same corner replaces both
     * the listener and the ad it reports.
     */
    private void setLogoClickListener(ImageView logoView, final AdObjectDTO adObjectDTO, final LogoPosition logoPosition) {
        logoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onLogoClick(logoPosition, adObjectDTO);
                }
            }
        });
    }

    // view I/O ex: button, listener...
    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setLoadStateListener(LoadStateListener loadStateListener) {
        this.loadStateListener = loadStateListener;
    }

    /// helper

    private void setWrapContent(View view) {
        // Failures, such as a view without layout params, are printed and leave that view
        // unchanged.
        try {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
            layoutParams.width = LayoutParams.WRAP_CONTENT;
            layoutParams.height = LayoutParams.WRAP_CONTENT;
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = 0;
            layoutParams.topMargin = 0;
            layoutParams.bottomMargin = 0;

            view.setLayoutParams(layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores a new video size and refreshes only when it differs from the stored one. Non-positive
     * sizes, or a view not yet laid out with zero width or height, reset the size to unknown and
     * return without refreshing, so logos already shown keep their placement.
     */
    public void fixLogoPosition(float videoWidth, float videoHeight) {
        if (videoWidth <= 0 || videoHeight <= 0) {
            this.videoWidth = -1; // default
            this.videoHeight = -1;
            return;
        }
        Log.info(TAG, " fixLogoPosition (" + videoWidth + ", " + videoHeight + ")");

        int stageWidth = getWidth();
        int stageHeight = getHeight();
        if (stageWidth <= 0 || stageHeight <= 0) {
            this.videoWidth = -1; // default
            this.videoHeight = -1;
            return;
        }
        if (this.videoWidth == -1 || this.videoHeight == -1 || this.videoWidth != videoWidth || this.videoHeight != videoHeight) {
            this.videoWidth = (int) videoWidth;
            this.videoHeight = (int) videoHeight;
            refreshLogos();
        }
    }

    public void refreshLogos() {
        // Timers are cancelled first so a task from the previous set cannot clear the logos drawn
        // below.
        cancelHideTimers();
        if (adObjectList == null) {
            clearLogos();
            return;
        }
        clearLogos();
        resetLogoSizes();
        for (AdObjectDTO adObjectDTO : adObjectList) {
            showLogo(adObjectDTO);
        }
    }

    /**
     * Replaces the list and resets the video size to unknown without drawing; refreshLogos or
     * fixLogoPosition must follow, and because the size is now unknown any valid size passed to
     * fixLogoPosition will refresh.
     */
    public void setLogoLiadObjectList(ArrayList<AdObjectDTO> logoLiadObjectList) {
        videoWidth = -1;
        videoHeight = -1;

        // A null list, or one with ten or more entries, is stored as null.
        if (logoLiadObjectList == null || logoLiadObjectList.size() >= 10) {
            adObjectList = null;
            return;
        }
        adObjectList = logoLiadObjectList;
    }
}
