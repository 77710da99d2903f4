package notification;

import app.error.ApiError;
import app.systemnotice.SystemNotificationDto;

/**
 * Fetches the system notice (message_center) shown over the main screen.
 */
public interface NotificationService {

    interface NotificationListener {
        void onFail(ApiError error);

        /**
         * HTTP failures arrive here with their status code; API errors go to onFail.
         */
        void onHttpError(int code, String message);

        void onSuccess(SystemNotificationDto notification);
    }

    void fetch(NotificationListener listener);
}
