// Stand-in for the Cast framework's CastMediaOptions (play-services-cast-framework, not on Maven Central): media notification and expanded controller settings.
package com.google.android.gms.cast.framework.media;

public class CastMediaOptions {
    private NotificationOptions notificationOptions;
    private String expandedControllerActivityClassName;

    public NotificationOptions getNotificationOptions() {
        return notificationOptions;
    }

    public String getExpandedControllerActivityClassName() {
        return expandedControllerActivityClassName;
    }

    public static final class Builder {
        private final CastMediaOptions options = new CastMediaOptions();

        public Builder setNotificationOptions(NotificationOptions notificationOptions) {
            options.notificationOptions = notificationOptions;
            return this;
        }

        public Builder setExpandedControllerActivityClassName(String className) {
            options.expandedControllerActivityClassName = className;
            return this;
        }

        /**
         * Returns the same object the setters fill, so a later setter call still changes it; the
         * Cast framework's builder creates a new CastMediaOptions.
         */
        public CastMediaOptions build() {
            return options;
        }
    }
}
