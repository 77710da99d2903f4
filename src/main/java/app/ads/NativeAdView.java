package app.ads;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import app.model3.CreditGroup;

/**
 * View side of a native ad; each setter takes the text plus a flag for whether that field is
 * shown.
 */
public interface NativeAdView {


    void showAds(ArrayList<CreditGroup> credits);

    void hideAds(ArrayList<CreditGroup> credits);

    void setBody(String description, boolean showNotes);

    void setCallToAction(String showRateCreditsText, boolean showAdvertiserText);

    /**
     * Takes a visibility int plus a separate show flag.
     */
    void setIconVisible(int visibility, boolean show);

    void setAdvertiser(String sponsored, boolean showAdvertiserText);

    void setStore(String text, boolean showAdvertiserText);

    void setPrice(String text, boolean showCount);

    void setRating(String text, boolean showCount);

    void setDownloads(String text, boolean showNotes);

    void setCategory(String text, boolean showRateCreditsText);

    void setTitle(String admin, boolean showAdvertiserText);

    void setSponsored(String text, boolean showSolveSponsored);

    void setExpiry(String text, boolean showAdvertiserText);

    android.content.Context getVuContext();

    ImageView getNativeAdImageView();

    TextView getNativeAdSourceProviderView();

    TextView getNativeAdMessageView();

    ViewGroup getNativeAdLayout();

    void setNativeAdLayoutVisibility(int visibility);

    /**
     * Sets title, description, action and scroll view visibility in one call.
     */
    void setVisibilityFlags(boolean showTitle, boolean showDescription, boolean showAction, boolean showScrollView);

    ImageView getNativeAdLogoView();
}
