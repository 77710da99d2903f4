/*
 * Contract for a poster that shows a thumbnail, titles, banners and a score. It also has a
 * checkbox and a clickable check mask, and callers can set and query their visibility and
 * selection.
 */
package app.poster;

import android.view.View;

import java.util.ArrayList;

public interface SelectablePosterView {

    void setThumb(String url);
    void setTitle(String title);
    void setSubTitle(String title);
    void setPosterBanners(ArrayList<String> urls);
    void setScoreSubTitle(float score);

    boolean isMaskCheckVisible();
    void setCheckBoxSelect(boolean isSelect);
    void setCheckBoxVisibility(boolean isVisibility);
    boolean isCheckBoxSelected();
    void setMaskCheckVisibility(boolean isVisibility);
    void setMaskCheckOnClickListener(View.OnClickListener clickListener);

}
