/*
 * Builds a focusable poster card for video listings. The XML attribute layout_type picks one of
 * two layouts to inflate, and setters fill the image, the promote icon, the play-time or rating
 * badge, the payment icon and two text lines. Images load through Glide with rounded corners, and
 * the placeholder follows the chosen layout. Gaining focus brings the card to the front and scales
 * it up, then after a one-second delay posted on a main-thread Handler turns both text lines into
 * endless marquees. Losing focus cancels that delay and restores end ellipsizing, and clicks and
 * focus changes are also passed to the inherited listeners when they are set.
 */
package com.normedex.lib.vod.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.normedex.lib.utils.Log;
import com.normedex.lib.view.ResDimen;
import com.normedex.lib.view.ResDrawable;
import com.normedex.lib.view.ResId;
import com.normedex.lib.view.ResLayout;
import com.normedex.lib.view.ResStyleable;

import diskcache.CachePolicy;

import imageoptions.ImageOptions;

import imagerequest.TransformOptions;

import java.util.ArrayList;

import app.ui.rating.RatingIconHelper;

public class VodContentCardV4 extends ItemView
{
    /**
     * These are the values of the layout_type styleable attribute; any value other than 2 ends up
     * using the default layout.
     */
    private static final int ATTR_LAYOUT_TYPE_1 = 1;
    private static final int ATTR_LAYOUT_TYPE_2 = 2;

    public int cardState = 0;

    private TextView playTimeView;
    private TextView paymentIcon;
    private TextView descriptionView;
    private TextView subDescView;
    private ImageView contentImage;
    private ImageView promoteIcon;

    /**
     * Set once in the constructor and read later by getPlaceHolder, so the placeholder matches the
     * layout that was inflated.
     */
    private int layoutType = 1;
    /**
     * Posts and cancels marqueeRunnable; because it is bound to the main looper, the runnable
     * always changes views on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public VodContentCardV4(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mainView = null;

        TypedArray ats = getContext().obtainStyledAttributes(attrs, ResStyleable.vod_content_card);
        layoutType = ATTR_LAYOUT_TYPE_1;
        final int attrCount = ats.getIndexCount();
        // getIndexCount covers only attributes actually given in XML, so when layout_type is
        // absent the loop never assigns and type 1 stays.
        for (int i = 0; i < attrCount; i++) {
            final int attr = ats.getIndex(i);
            if (attr == ResStyleable.vod_content_card_layout_type) {
                layoutType = ats.getInt(attr, ATTR_LAYOUT_TYPE_1);
            }
        }
        // The TypedArray must be recycled once its values are read; it may not be used after this.
        ats.recycle();

        switch (layoutType)
        {
            case ATTR_LAYOUT_TYPE_1:
                // Inflating with this as root attaches the layout under the card, so mainView is
                // the card itself and the lookups below search its children.
                mainView = inflater.inflate(ResLayout.vod_content_card_default, this);
                break;
            case ATTR_LAYOUT_TYPE_2:
                mainView = inflater.inflate(ResLayout.vod_content_card_type2, this);
                break;
            // An unknown value such as 3 falls back to the default layout, while layoutType keeps
            // 3 and getPlaceHolder then returns the default placeholder.
            default:
                mainView = inflater.inflate(ResLayout.vod_content_card_default, this);
                break;
        }

        contentImage = (ImageView) mainView.findViewById(ResId.content_image);
        playTimeView = (TextView) mainView.findViewById(ResId.play_time);
        promoteIcon = (ImageView) mainView.findViewById(ResId.promote_icon);
        paymentIcon = (TextView) mainView.findViewById(ResId.payment_icon);
        descriptionView = (TextView) mainView.findViewById(ResId.description);
        subDescView = (TextView) mainView.findViewById(ResId.sub_desc);

        // Above API 21 the focus scale animates over 100 ms; otherwise aniDuration stays 0 and the
        // scale changes at once.
        if (Build.VERSION.SDK_INT > 21) {
            aniDuration = 100;
        }

        setFocusable(true);
        setFocusableInTouchMode(true);
        setClickable(true);
        setOnFocusChangeListener(this);
        setOnClickListener(this);
    }

    private int getPlaceHolder() {
        if (layoutType == ATTR_LAYOUT_TYPE_2) {
            return ResDrawable.placeholder_type2;
        } else {
            return ResDrawable.placeholder_default;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // After the inherited click handling, the inherited clickListener, when set, also receives
        // the click.
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

    public void setContentImageResource(int resId) {
        try {
            // Zero means clear: the Glide request on the view is cancelled first so a load still
            // in flight cannot replace the empty image afterwards.
            if (resId == 0) {
                Glide.with(getContext()).clear(contentImage);
                contentImage.setImageResource(0);
            } else {
                contentImage.setImageResource(resId);
            }
        } catch (Exception e) {
            //
        }
    }

    public void setContentImageUrl(String url) {
        try {
            // The corner radius is the corner_radius dimension in pixels, and the drawable chosen
            // by getPlaceHolder is handed to U. A failure is only logged together with the URL.
            Glide.with(getContext())
                .load(url)
                .f(CachePolicy.DEFAULT)
                .a(TransformOptions.forTransform(new RoundedCorners(getResources().getDimensionPixelOffset(ResDimen.corner_radius))))
                .C0(ImageOptions.overrideSize(100))
                .U(getPlaceHolder())
                .into(contentImage);
        } catch (Exception e) {
            Log.error("VodContentCardV4", "setContentImageUrl " + url + ", exception " + e.getMessage());
        }
    }

    public void setContentImageDrawable(Drawable drawableId) {
        contentImage.setImageDrawable(drawableId);
    }

    public void setPromoteIconResource(int resId) {
        try {
            // Follows the same clearing rule as setContentImageResource; non-zero resources go
            // through Glide so they also get rounded corners.
            if (resId == 0) {
                Glide.with(getContext()).clear(promoteIcon);
                promoteIcon.setImageResource(0);
            } else {
                Glide.with(getContext())
                    .load(resId)
                    .a(TransformOptions.forTransform(new RoundedCorners(getResources().getDimensionPixelOffset(ResDimen.corner_radius))))
                    .into(promoteIcon);
            }
        } catch (Exception e) {
            //
        }
    }

    public void setPromoteIconDrawable(Drawable drawableId) {
        try {
            Glide.with(getContext())
                .load(drawableId)
                .a(TransformOptions.forTransform(new RoundedCorners(getResources().getDimensionPixelOffset(ResDimen.corner_radius))))
                .into(promoteIcon);
        } catch (Exception e) {
            //
        }
    }

    public void setPromoteIconUrl(String url) {
        try {
            // A null or empty URL clears the icon and cancels any pending load, just as a zero
            // resource id does.
            if (url != null && !url.equals("")) {
                Glide.with(getContext()).load(url).f(CachePolicy.DEFAULT).into(promoteIcon);
            } else {
                Glide.with(getContext()).clear(promoteIcon);
                promoteIcon.setImageResource(0);
            }
        } catch (Exception e) {
            //
        }
    }

    public void setPlayTime(String viewTime) {
        // GONE rather than INVISIBLE, so the empty badge takes no space in the layout.
        if (viewTime == null || viewTime.equals("")) {
            playTimeView.setText("");
            playTimeView.setVisibility(GONE);
        } else {
            playTimeView.setText(viewTime);
            playTimeView.setVisibility(VISIBLE);
        }
    }

    // show rating on the poster
    public void setRating(float rating) {
        // Shares playTimeView with setPlayTime, so whichever setter runs last decides the badge. A
        // rating of 4.5 shows as "★ 4.5", while zero or a negative value hides the badge.
        if (rating <= 0) {
            playTimeView.setText("");
            playTimeView.setVisibility(GONE);
        } else {
            playTimeView.setText("\u2605 " + rating);
            playTimeView.setVisibility(VISIBLE);
        }
    }

    public void setDescription(String desc) {
        descriptionView.setText(desc);
    }

    public void setSubDesc(String desc) {
        subDescView.setText(desc);
    }

    public void setPosterBannerToShowPaymentIcon(ArrayList<String> list) {
        RatingIconHelper.showPaymentIcon(paymentIcon, list);
    }

    /**
     * Although declared after the constructor, this is set to 0 before the constructor body runs,
     * so the value assigned there is kept.
     */
    private int aniDuration = 0;

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        super.onFocusChange(view, hasFocus);
        // bringToFront keeps the enlarged card drawn over its neighbours; the 1.23 scale makes a
        // 200 px card 246 px wide. Removing the callback before posting leaves at most one marquee
        // start pending.
        if (hasFocus) {
            bringToFront();
            mainHandler.removeCallbacks(marqueeRunnable);
            mainHandler.postDelayed(marqueeRunnable,1000);
            view.animate()
                    .scaleX(1.23f)
                    .scaleY(1.23f)
                    .setDuration(aniDuration)
                    .start();
        } else {
            // A marquee scrolls only while its TextView is selected, so deselecting and restoring
            // END ellipsize stops it. Removing the callback keeps a quick pass of focus from
            // starting the marquee later.
            mainHandler.removeCallbacks(marqueeRunnable);
            descriptionView.setEllipsize(TextUtils.TruncateAt.END);
            descriptionView.setSelected(false);
            subDescView.setEllipsize(TextUtils.TruncateAt.END);
            subDescView.setSelected(false);
            view.animate()
                    .scaleX(1.0f)
                    .scaleY(1.0f)
                    .setDuration(aniDuration)
                    .start();
        }
        if (focusChangeListener != null) {
            focusChangeListener.onFocusChange(view, hasFocus);
        }
    }

    /**
     * A repeat limit of -1 makes the marquee repeat without end, and setSelected(true) starts
     * scrolling without the text view needing focus. On API 28 and above each text view gets a
     * hardware layer first.
     */
    private final Runnable marqueeRunnable = new Runnable(){
        public void run(){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                descriptionView.setLayerType(LAYER_TYPE_HARDWARE, null);
            }
            descriptionView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            descriptionView.setMarqueeRepeatLimit(-1);
            descriptionView.setSelected(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                subDescView.setLayerType(LAYER_TYPE_HARDWARE, null);
            }
            subDescView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            subDescView.setMarqueeRepeatLimit(-1);
            subDescView.setSelected(true);
        }
    };
}
