/*
 * Simplest processor: puts the bitmap straight onto the target and ignores the display options
 * entirely.
 */
package app.bitmap;

import android.graphics.Bitmap;

import app.imageload.DisplayOptions;
import app.imageview.ImageTarget;

public final class DirectBitmapProcessor implements BitmapProcessor {
    @Override
    public void process(Bitmap bitmap, ImageTarget target, DisplayOptions options) {
        target.setImageBitmap(bitmap);
    }
}
