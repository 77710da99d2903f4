/*
 * Extends ViewState with hierarchy and presentation extras; level starts at -1 and expanded at
 * false.
 */
package app.viewstate;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

public class ExtendedViewState extends ViewState {
    public int level = -1;
    public Drawable badge = null;
    public String caption = "";
    public boolean expanded = false;
    public ViewGroup container = null;
}
