/*
 * Declares what a notification screen must offer: showing a linked channel, and setters that pair
 * a visibility flag with the text or image URL to display.
 */
package app.notice;

import app.uri.chain.UriChain;

public interface SystemNotificationView {

    void showChannel(UriChain uriChain);

    void setCloseButtonVisible(boolean visible);

    void setCenterLayoutVisible(boolean visible);

    void setBackgroundImage(boolean visible, String url);

    void setCenterButtonText(boolean visible, String text);

    void setButtonText(boolean visible, String text);

    void setTitleText(boolean visible, String text);

    void setContentText(boolean visible, String text);

    void setCloseCenterButtonVisible(boolean visible);
}
