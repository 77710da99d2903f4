package image;

import com.bumptech.glide.request.RequestOptions;

/**
 * Glide request options shared by the poster and episode cells.
 */
public final class ImageOptions {

    private ImageOptions() {
    }

    public static RequestOptions defaultOptions() {
        // A new instance per call, so a caller adding options does not change them for others.
        return new RequestOptions();
    }
}
