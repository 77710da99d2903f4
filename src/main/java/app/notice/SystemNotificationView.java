package app.notice;

import app.uri.chain.UriChain;

public interface SystemNotificationView {

    /**
     * Receives the route resolved from the stored notice URI.
     */
    void showChannel(UriChain uriChain);

    void setBannerVisible(boolean visible);

    void setPlaceholderVisible(boolean visible);

    /**
     * Each setter takes a visibility flag. Callers pass "" whenever the element is hidden.
     */
    void setBannerImage(boolean visible, String url);

    void setTitle(boolean visible, String text);

    void setSubtitle(boolean visible, String text);

    void setPrimaryText(boolean visible, String text);

    void setSecondaryText(boolean visible, String text);

    void setButtonVisible(boolean visible);
}
