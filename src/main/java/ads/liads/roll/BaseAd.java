package ads.liads.roll;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import ads.dto.AdObjectDTO2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Base of the v2 player's ad views: one ad object drawn into the player's ad container. It
 * resolves the ad's image through the pics provider, loads it into a view and tells the subclass
 * when the image is in (onImageLoaded) and when the container changes size (adjustLayout).
 */
public abstract class BaseAd {
    private final AdObjectDTO2 adObject;
    private final ConstraintLayout adContainer;
    private PicsProvider picsProvider;
    protected int imageWidth = 0;
    protected int imageHeight = 0;
    protected int playerWidth;
    protected int playerHeight;

    public BaseAd(AdObjectDTO2 adObject, ConstraintLayout adContainer) {
        this.adObject = adObject;
        this.adContainer = adContainer;
        // This is the size at construction time. It is 0 while the container is not laid out yet,
        // and then the first layout with a real size calls adjustLayout.
        this.playerWidth = adContainer.getWidth();
        this.playerHeight = adContainer.getHeight();
        // Acts only when the size really changes. A relayout or a move at the same size does not
        // call adjustLayout.
        adContainer.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> {
            if (v.getWidth() != playerWidth || v.getHeight() != playerHeight) {
                playerWidth = v.getWidth();
                playerHeight = v.getHeight();
                adjustLayout();
            }
        });
    }

    public AdObjectDTO2 getAdObject() {
        return adObject;
    }

    public ConstraintLayout getAdContainer() {
        return adContainer;
    }

    public void setPicProvider(PicsProvider provider) {
        this.picsProvider = provider;
    }

    protected String getImageUrl(AdObjectDTO2 adObject) {
        String fileName = adObject.getData();
        // Without a provider, the bare file name is used as the URL. A null name stays null.
        if (fileName == null || picsProvider == null) {
            return fileName;
        }
        return picsProvider.resolvePicUrl(fileName);
    }

    protected void loadImage(final String imageUrl, final ImageView imageView) {
        Glide.with(imageView).load(imageUrl).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // Returning false leaves failure handling to Glide; onImageLoaded is not called on
                // failure.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                if (resource != null) {
                    // Each is -1 for a drawable with no intrinsic size. imageAspectRatio then
                    // returns 0, as if nothing were loaded.
                    imageWidth = resource.getIntrinsicWidth();
                    imageHeight = resource.getIntrinsicHeight();
                }
                // Returning false lets Glide still set the drawable. The post runs onImageLoaded
                // after that has happened.
                imageView.post(() -> onImageLoaded(imageUrl, imageView));
                return false;
            }
        }).into(imageView);
    }

    protected int imageWidth() {
        return imageWidth;
    }

    protected int imageHeight() {
        return imageHeight;
    }

    /** Height over width of the loaded image, 0 before it is loaded. */
    protected float imageAspectRatio() {
        // For example, a 640 x 360 image gives 360 / 640 = 0.5625.
        return imageWidth <= 0 ? 0f : (float) imageHeight / imageWidth;
    }

    protected int containerWidth() {
        return adContainer.getWidth();
    }

    protected void releaseImage(ImageView imageView) {
        // Cancels any pending load into this view and removes its image.
        Glide.with(imageView).clear(imageView);
    }

    /** The container (the player) changed size. */
    protected void adjustLayout() {
    }

    /** The image given to loadImage is shown. */
    protected void onImageLoaded(String imageUrl, View view) {
    }
}
