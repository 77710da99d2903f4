/*
 * Contract for a poster detail view: thumbnail, title, subtitle, banner URLs and date text.
 */
package app.poster;

import java.util.ArrayList;

public interface PosterDetailView {

    void setThumb(String url);
    void setTitle(String title);
    void setSubTitle(String title);

    void setPosterBanners(ArrayList<String> urls);
    void setDate(String dateStr);
}
