/*
 * Contract for delivering a decoded bitmap and its display options to an image target.
 */
package app.bitmap;

import android.graphics.Bitmap;

import app.imageload.DisplayOptions;
import app.imageview.ImageTarget;

public interface BitmapProcessor {
	public void process(Bitmap bitmap, ImageTarget target, DisplayOptions options);
}
