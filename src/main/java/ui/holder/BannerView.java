/*
 * Lets a presenter hand banner items to a view without knowing its class.
 */
package ui.holder;

import java.util.ArrayList;

import app.model3.ContentBanner;

public interface BannerView {
    void setBannerData(ArrayList<ContentBanner> bannerItems);
}
