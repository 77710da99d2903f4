/*
 * Exposes the main TV activity layout resource id as a constant.
 */
package app.ids;

import com.normedex.mobile.gp.litv.R;

public final class LayoutIds {
    public static final int resourceId = R.layout.activity_tv_main;
}
