package app.ids;

public final class ViewIds {
    /**
     * Holds the view resource id of the settings button.
     */
    public final static int resourceId = R.id.user_btn_settings;
}
