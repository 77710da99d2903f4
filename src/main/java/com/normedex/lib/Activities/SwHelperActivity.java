/*
 * Shows a helper image and lets the D-pad page through a fixed set: up and left step back, down
 * and right step forward, and center or enter closes the screen. The image set depends on the
 * platform level: API 23 and above uses imageIds, older levels use legacyImageIds. The index field
 * is shared by onCreate and key handling, and it is clamped so paging stops at either end rather
 * than wrapping.
 */
package com.normedex.lib.Activities;

import app.ids.ProductType;
import app.ids.LayoutIds;
import app.ids.ViewIds;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

public class SwHelperActivity extends Activity {
	ImageView image;

	int[] legacyImageIds = new int[] {
		ProductType.helperImageLegacy1,
		ProductType.helperImageLegacy2
	};

	int[] imageIds = new int[] {
			ProductType.helperImage1,
			ProductType.helperImage2
	};

	int index = 0;

	/**
	 * Moves index by offset, then clamps it to 0..length-1 of the set for this API level. For
	 * example, with two images, index 1 plus 1 becomes 2 and is clamped back to 1, so repeated
	 * forward presses stay on the last image.
	 */
	private int nextImageResId(int offset) {
		index += offset;
		int maxIndex = legacyImageIds.length;
		if(Build.VERSION.SDK_INT >= 23){
			maxIndex = imageIds.length;
		}
		maxIndex = maxIndex - 1;
		if (index > maxIndex) { index = maxIndex; }
		else if (index < 0) { index = 0; }
		if(Build.VERSION.SDK_INT >= 23){
			return imageIds[index];
		}
		return legacyImageIds[index];
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Acts only on the non-down (release) action, so each press moves one step; down events go
		// to the default dispatch.
		if (event.getAction() != KeyEvent.ACTION_DOWN) {
			int code = event.getKeyCode();
			if (code == KeyEvent.KEYCODE_DPAD_CENTER || code == KeyEvent.KEYCODE_ENTER) {
				finish();
			    return true;
			} else if (code == KeyEvent.KEYCODE_DPAD_UP) {
			    image.setImageResource(nextImageResId(-1));
			    return true;
			} else if (code == KeyEvent.KEYCODE_DPAD_DOWN) {
				image.setImageResource(nextImageResId(1));
				return true;
			} else if (code == KeyEvent.KEYCODE_DPAD_RIGHT) {
				image.setImageResource(nextImageResId(1));
				return true;
			} else if (code == KeyEvent.KEYCODE_DPAD_LEFT) {
				image.setImageResource(nextImageResId(-1));
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	 @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.resourceId);
		
	        //show a image
		image = (ImageView) findViewById(ViewIds.resourceId);
		
		  // Returns false, so this listener never marks a key as handled.
		  image.setOnKeyListener(new View.OnKeyListener() {
    			@Override
    			public boolean onKey(View v, int keyCode, KeyEvent event) {
    				return false;
    			}
    		});		  		
    		 
		  // Offset 0 shows the image at the starting index 0; focus is requested so the image
		  // receives key events.
		  image.setImageResource(nextImageResId(0));
		  image.requestFocus();
	}
}
