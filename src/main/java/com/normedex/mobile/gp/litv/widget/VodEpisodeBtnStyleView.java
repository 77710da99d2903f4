/*
 * Episode button view that inflates a layout holding a label and a charge-status text, with
 * setters for the label, its background and the status. Both shorter constructors chain to the
 * three-argument one, so initViews runs once whichever is used.
 */
package com.normedex.mobile.gp.litv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normedex.mobile.gp.litv.R;

public class VodEpisodeBtnStyleView extends RelativeLayout{

	private TextView buttonText;
	private TextView chargeStatus;
	
	public VodEpisodeBtnStyleView(Context context) {
		this(context, null);
	}

	public VodEpisodeBtnStyleView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public VodEpisodeBtnStyleView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}
	
	private void initViews(){
		inflate(getContext(), R.layout.widget_vod_episode_btn_style, this);
		buttonText = (TextView) findViewById(R.id.tv_vod_episode_btn_text);
		chargeStatus = (TextView) findViewById(R.id.tv_vod_episode_charge_status);
	}
	
	/**
	 * Shows the status only for text that is non-null, non-empty and not "null" in any letter
	 * case. Otherwise it hides the status through setChargeStatusVisible.
	 */
	public void setChargeStatusText(String statusText){
		if(statusText != null && !statusText.equals("") && !statusText.equalsIgnoreCase("null")){
			chargeStatus.setText(statusText);
			chargeStatus.setVisibility(View.VISIBLE);
		} else {
			setChargeStatusVisible(View.GONE);
		}
	}
	
	public void setChargeStatusVisible(int visibility){
		chargeStatus.setVisibility(visibility);
		// bringToFront moves the status to the end of its parent's drawing order, so it is drawn
		// over its siblings.
		chargeStatus.bringToFront();
	}
	
	public void setText(String text){
		buttonText.setText(text);
	}
	
	public void setTextBackgroundResource(int resid){
		buttonText.setBackgroundResource(resid);
	}
}
