/*
 * Episode view with an image, a title, optional subtext, an upload date and a charge status,
 * inflated from one layout. The constructors chain to the three-argument form, which runs
 * initViews. Each optional text setter hides its view when given nothing to show, so callers can
 * pass empty values.
 */
package com.normedex.mobile.gp.litv.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.normedex.mobile.gp.litv.LitvApplication;
import com.normedex.mobile.gp.litv.R;

import image.ImageOptions;

public class VodEpisodeImageStyleView extends RelativeLayout {
	private TextView buttonText;
	private TextView uploadDate;
	private ImageView imageView;
	private TextView chargeStatus;
	private TextView subText;

	public VodEpisodeImageStyleView(Context context) {
		this(context, null);
	}

	public VodEpisodeImageStyleView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VodEpisodeImageStyleView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	private void initViews() {
		inflate(getContext(), R.layout.widget_vod_episode_image_style, this);
		buttonText = (TextView) findViewById(R.id.tv_vod_episode_btn_text);
		chargeStatus = (TextView) findViewById(R.id.tv_vod_episode_charge_status);
		subText = (TextView) findViewById(R.id.tv_vod_episode_btn_sub_text);
		uploadDate = (TextView) findViewById(R.id.tv_vod_episode_upload_date);
		imageView = (ImageView) findViewById(R.id.iv_vod_episode_image);
	}

	public void setText(String text) {
		buttonText.setText(text);
	}

	/**
	 * Null or empty hides the date with GONE. Unlike setChargeStatusText, the text "null" is shown
	 * as it is.
	 */
	public void setUploadDate(String date) {
		if (date == null || date.equals("")) {
			uploadDate.setVisibility(View.GONE);
		} else {
			uploadDate.setText(date);
			uploadDate.setVisibility(View.VISIBLE);
		}
	}

	public void setImageResource(int resid) {
		this.imageView.setImageResource(resid);
	}

	public void setImageDrawable(Drawable drawable) {
		this.imageView.setImageDrawable(drawable);
	}

	/**
	 * Returns without changing the current image for a null, empty or "null" URL, and for any URL
	 * not starting with "http" ("https" still passes). Otherwise the default image is set first
	 * and Glide loads over it.
	 */
	public void setImageURL(String url) {
		if(url == null || url.equals("") || url.equalsIgnoreCase("null")){
			return;
		}
		if (!url.startsWith("http")) {
			return;
		}
		imageView.setImageResource(R.drawable.img_vod_default_52);
		Glide.with(LitvApplication.getInstance())
        .load(url)
        .placeholder(R.drawable.img_vod_default_52)
        .apply(ImageOptions.defaultOptions())
        .into(imageView);
	}

	/**
	 * Null or empty hides the subtext; any other value is shown.
	 */
	public void setSubText(String subText) {
		if (subText == null || subText.equals("")) {
			this.subText.setVisibility(View.GONE);
		} else {
			this.subText.setText(subText);
			this.subText.setVisibility(View.VISIBLE);
		}
	}

	public void setChargeStatusText(String statusText) {
		if (statusText != null && !statusText.equals("")
				&& !statusText.equalsIgnoreCase("null")) {
			chargeStatus.setText(statusText);
			chargeStatus.setVisibility(View.VISIBLE);
		} else {
			setChargeStatusVisible(View.GONE);
		}
	}

	/**
	 * Unlike the button-style view, this does not call bringToFront.
	 */
	public void setChargeStatusVisible(int visibility) {
		chargeStatus.setVisibility(visibility);
	}

}
