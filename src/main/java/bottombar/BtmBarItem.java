/*
 * Holds one bottom bar campaign entry. setJsonObject fills the text, action, button text, URI,
 * duration and user fields from JSON. The content type and the showed flag are set only through
 * their own setters.
 */
package bottombar;

import org.json.JSONObject;

/**
 * One campaign strip (MelleFen) entry of the bottom bar config, read from its JSON object
 * (text, action, btn_text, uri, duration, user).
 */
public class BtmBarItem {

    /**
     * toString gives the lowercase label used in the JSON "user" value, so LOGIN prints "login"
     * and can be compared with getUserType.
     */
    public enum UserType {
        GUEST("guest"),
        LOGIN("login");

        private final String label;

        UserType(String label) {
            this.label = label;
        }

        @Override
        public String toString() {
            return label;
        }
    }

    private String contentType = "";
    private String campaign = "";
    private String redirectUri = "";
    private String buttonText = "";
    private String uri = "";
    private long displayDuration = 0;
    private String userType = "";
    private boolean showed = false;

    /**
     * Uses the org.json opt getters, so a missing key leaves empty text or a zero duration instead
     * of throwing; contentType and showed keep their values.
     */
    public void setJsonObject(JSONObject json) {
        campaign = json.optString("text");
        redirectUri = json.optString("action");
        buttonText = json.optString("btn_text");
        uri = json.optString("uri");
        displayDuration = json.optLong("duration");
        userType = json.optString("user");
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getCampaign() {
        return campaign;
    }

    public String getRedirectUri() {
        return redirectUri;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getUri() {
        return uri;
    }

    public long getDisplayDuration() {
        return displayDuration;
    }

    public String getUserType() {
        return userType;
    }

    public boolean isShowed() {
        return showed;
    }

    public void setShowed(boolean showed) {
        this.showed = showed;
    }
}
