// Stand-in for the Cast SDK's LaunchOptions (play-services-cast, not on Maven Central): the receiver launch settings.
package com.google.android.gms.cast;

public class LaunchOptions {
    private boolean androidReceiverCompatible;

    public boolean getAndroidReceiverCompatible() {
        return androidReceiverCompatible;
    }

    public static final class Builder {
        private final LaunchOptions options = new LaunchOptions();

        public Builder setAndroidReceiverCompatible(boolean compatible) {
            options.androidReceiverCompatible = compatible;
            return this;
        }

        public LaunchOptions build() {
            return options;
        }
    }
}
