/*
 * A VideoView that takes the full size its parent offers instead of keeping the video's aspect
 * ratio, so the picture is stretched to fill it.
 */
package com.normedex.lib.player.android;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class CustomVideoView extends VideoView{

	public CustomVideoView(Context context) {
		super(context);
	}
	@Override  
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {   
	   // With a minimum of 0, an unspecified spec yields 0 and any other spec yields its own size.
	   int width = getDefaultSize(0, widthMeasureSpec);   
	   int height = getDefaultSize(0, heightMeasureSpec);   
	   setMeasuredDimension(width, height);   
	   
	} 
    public CustomVideoView(Context context, AttributeSet attrs, int defStyle) {  
        super(context, attrs, defStyle);  
    } 

}
