package app.ids;

/**
 * Holds the layout resource id for the main TV activity screen.
 */
public final class LayoutIds {
    public static final int resourceId = R.layout.activity_tv_main;
}
