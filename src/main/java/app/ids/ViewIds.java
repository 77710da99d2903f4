/*
 * Exposes the settings button view id as a single constant.
 */
package app.ids;

import com.normedex.mobile.gp.litv.R;

public final class ViewIds {
    public final static int resourceId = R.id.user_btn_settings;
}
