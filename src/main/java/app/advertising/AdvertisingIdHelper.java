/*
 * Looks up the device advertising ID off the main thread and reports back through a two-method
 * callback. fetchAdvertisingId checks its arguments, runs the lookup on a new thread, and posts
 * either a success that wraps the result or an error message to a Handler on the main looper.
 * AdvertisingIdInfo then exposes the ID and the tracking flag from the wrapped result.
 */
package app.advertising;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public class AdvertisingIdHelper {

    public static void fetchAdvertisingId(final Context context, final AdvertisingIdCallback callback) {
        // A null callback cannot receive any result, so no thread is started.
        if (null == callback) {
            return;
        }
        // This error is reported at once on the caller's thread, not posted to the main looper
        // like the later results.
        if (null == context) {
            callback.onError("context is null");
            return;
        }
        // Bound to the main looper, so every result from the background thread is delivered on the
        // main thread whatever thread called this method.
        final Handler handler = new Handler(Looper.getMainLooper());

        new Thread() {
            @Override
            public void run() {
                try {
                    AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    if (info == null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onError(" info is null");
                            }
                        });

                        // Returning here stops the success post below from also firing for a null
                        // result.
                        return;
                    }

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(new AdvertisingIdInfo(info));
                        }
                    });

                } catch (Exception e) {
                    // Any exception from the lookup is turned into an onError carrying the
                    // exception's message.
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(e.getMessage());
                        }
                    });
                }
            }
        }.start();
    }

    public interface AdvertisingIdCallback {

        void onSuccess(AdvertisingIdInfo info);

        void onError(String message);
    }

    public static class AdvertisingIdInfo {
        private final AdvertisingIdClient.Info info;

        public AdvertisingIdInfo(AdvertisingIdClient.Info advertisingIdInfo) {
            info = advertisingIdInfo;
        }

        /**
         * Returns an empty string when no result was wrapped or when the ID equals the all-zero
         * constant, ignoring case; otherwise it returns the ID as given.
         */
        public String getAdvertisingId() {
            if (null == info) {
                return "";
            } else {
                String s = info.getId();
                if (s.equalsIgnoreCase("00000000-0000-0000-0000-000000000000")) {
                    return "";
                } else {
                    return s;
                }
            }
        }

        public boolean isLimitAdTrackingEnabled() {
            return info.isLimitAdTrackingEnabled();
        }
    }
}
