/*
 * A Gson model of one menu entry, with nested icon URLs for the normal, pressed and focused
 * states.
 */
package app.menu.model;

import com.google.gson.annotations.SerializedName;

/**
 * One main menu entry (shortcut or highlight): a title, the URI it opens and its icon keys.
 */
public class HsiItem {
    @SerializedName("title")
    private String title;

    @SerializedName("uri")
    private String uri;

    /**
     * Starts as an empty Icons, so getIcons is non-null when the JSON has no "icons" key.
     */
    @SerializedName("icons")
    private Icons icons = new Icons();

    public String getTitle() {
        return title;
    }

    public String getUri() {
        return uri;
    }

    public Icons getIcons() {
        return icons;
    }

    public static class Icons {
        @SerializedName("normal")
        private String normal;

        @SerializedName("pressed")
        private String pressed;

        @SerializedName("focused")
        private String focused;

        public String getNormalUrl() {
            return normal;
        }

        /**
         * The selected icon is the one sent under "pressed".
         */
        public String getSelectedUrl() {
            return pressed;
        }

        public String getFocusedUrl() {
            return focused;
        }
    }
}
