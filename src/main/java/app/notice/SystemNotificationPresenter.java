package app.notice;

import app.systemnotice.SystemNotificationDto;

/**
 * Presents a system notice and re-routes the link stored from the last notice that had one.
 */
public interface SystemNotificationPresenter {

    void initNotification(SystemNotificationDto systemNotificationDto);

    /**
     * Both buttons act the same way and do nothing until a linked notice has been shown.
     */
    void onButtonClick();

    void onCenterButtonClick();
}
