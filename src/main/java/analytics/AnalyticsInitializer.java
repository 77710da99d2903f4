package analytics;

import com.normedex.mobile.gp.litv.LitvApplication;

/**
 * Makes sure the analytics events of a player screen have their tracker, also when the screen is
 * the first one started.
 */
public class AnalyticsInitializer {
    public void init() {
        // Uses the application context, so no activity is held. Calling this again sets the same
        // shared instance.
        Analytics.init(LitvApplication.getInstance());
    }
}
