/*
 * Receives the cancel, complete, fail and start events of one image load, each with the source URL
 * and the target view.
 */
package app.image.loader;

import android.graphics.Bitmap;
import android.view.View;

import app.image.failure.LoadFailure;

public interface ImageLoadingListener {
    void onLoadingCancelled(String url, View view);

    void onLoadingComplete(String url, View view, Bitmap bitmap);

    void onLoadingFailed(String url, View view, LoadFailure failure);

    void onLoadingStarted(String url, View view);
}
