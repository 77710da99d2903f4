/*
 * Error or empty-state panel that inflates its layout and exposes switches for a cloud image, a
 * replaceable empty image, a message and a retry area. The two images are toggled as a pair, so
 * one is visible whenever the other is hidden.
 */
package com.normedex.mobile.gp.litv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.normedex.mobile.gp.litv.R;

public class CloudErrorView extends ConstraintLayout {

    private View cloudImage;
    private ImageView emptyImage;
    private TextView errorMessage;
    private LinearLayout retryLayout;

    public CloudErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.widget_cloud_error_view, this);
        cloudImage = findViewById(R.id.img_cloud);
        emptyImage = findViewById(R.id.img_search_empty);
        errorMessage = findViewById(R.id.tv_cloud_error_msg);
        retryLayout = findViewById(R.id.ll_cloud_retry);
    }

    /**
     * Shows the cloud and hides the empty image for true, and the reverse for false; the
     * visibility of the panel itself is left alone.
     */
    public void setCloudImageVisible(boolean isVisible) {
        cloudImage.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        emptyImage.setVisibility(isVisible ? View.GONE : View.VISIBLE);
    }

    /**
     * Unlike setCloudImageVisible, this also toggles the whole panel: true shows the panel with
     * the empty image, while false shows the cloud but then hides the panel, so nothing appears.
     */
    public void setCustomIconVisible(boolean isVisible) {

        cloudImage.setVisibility(isVisible ? View.GONE : View.VISIBLE);
        emptyImage.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        setSelfVisible(isVisible);
    }

    public CloudErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Only changes the drawable; whether the image is visible is still decided by the two
     * visibility methods.
     */
    public void setEmptyImageResource(int resId) {
        emptyImage.setImageResource(resId);
    }

    public void setRetryVisible(boolean visible) {
        retryLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setSelfVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }

    public void setErrorMessage(String message) {
        errorMessage.setText(message);
    }

    /**
     * The listener goes on the retry area, so it only receives clicks while setRetryVisible(true)
     * is in effect.
     */
    public void setLlBtnErrorRetryClickListener(OnClickListener listener) {
        retryLayout.setOnClickListener(listener);
    }
}
