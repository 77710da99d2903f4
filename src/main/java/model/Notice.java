package model;

import com.google.gson.annotations.SerializedName;

/**
 * One account notice from acc getNotices (for example the service expiry reminder).
 */
public class Notice {
    /**
     * Null when notice_message is missing.
     */
    @SerializedName("notice_message")
    private String content;

    /**
     * Only toString reads action.
     */
    @SerializedName("action")
    private String action;

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "Notice{content='" + content + "', action='" + action + "'}";
    }
}
