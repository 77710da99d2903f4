/*
 * Lets a presenter fill a detail screen's program fields, such as credits, languages, rating,
 * synopsis, year, genre, runtime and awards, each setter taking its value plus a visibility flag,
 * and reach the native ad's context, image, text and layout views to populate that ad block.
 */
package app.ads;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import app.model3.CreditGroup;

public interface NativeAdView {


    void showCredits(ArrayList<CreditGroup> credits);

    void showTrimmedCredits(ArrayList<CreditGroup> credits);

    /**
     * Like the other text setters, this takes the value and, separately, whether its row is shown,
     * so hiding a field does not depend on what text is passed.
     */
    void setReleaseCountry(String text, boolean visible);

    void setSpokenLanguages(String text, boolean visible);

    /**
     * Takes the rating's image level plus a separate show flag.
     */
    void setRatingIcon(int level, boolean visible);

    void setSubtitleLanguages(String text, boolean visible);

    void setPremiere(String text, boolean visible);

    void setProviderLogo(String url, boolean visible);

    void setSynopsis(String text, boolean visible);

    void setReleaseYear(String text, boolean visible);

    void setGenre(String text, boolean visible);

    void setParentalControl(String text, boolean visible);

    void setRuntime(String text, boolean visible);

    void setAwards(String text, boolean visible);

    android.content.Context getVuContext();

    ImageView getNativeAdImageView();

    TextView getNativeAdSourceProviderView();

    TextView getNativeAdMessageView();

    ViewGroup getNativeAdLayout();

    /**
     * Expects an Android View visibility value such as View.VISIBLE or View.GONE for the native ad
     * layout.
     */
    void setNativeAdLayoutVisibility(int visibility);

    /**
     * Sets the phone, pad, PC and TV authorization icons' visibility in one call.
     */
    void setVisibilityFlags(boolean phoneVisible, boolean padVisible, boolean pcVisible, boolean tvVisible);

    ImageView getNativeAdLogoView();
}
