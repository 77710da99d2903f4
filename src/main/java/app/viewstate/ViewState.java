/*
 * Mutable display data for one item; index -1 and null icon and payload mark unset values.
 */
package app.viewstate;

import android.graphics.drawable.Drawable;

public class ViewState {
    public int position = 0;
    public Drawable icon = null;
    public String title = "";
    public String subtitle = "";
    public String description = "";
    public int index = -1;
    public Object payload = null;
}
