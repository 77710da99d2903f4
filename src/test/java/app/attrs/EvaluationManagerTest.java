/*
 * Checks when the rating prompt is offered by driving the shared manager with app entries, a timed
 * stretch of use on the paused main looper, and player exits. Each test starts from a reset
 * singleton that needs two entries. The assertions fix the time limit: 61 seconds of use passes it
 * and 30 seconds does not.
 */
package app.attrs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;

/** The rating prompt: offered once after a player exit, when both the entry count and the time in the app pass their limits. */
@RunWith(RobolectricTestRunner.class)
public class EvaluationManagerTest {

    @Before
    public void foreground() {
        // Registers the app's own process as foreground with the shadow activity manager, so a
        // lookup of running-process importance finds the app in front.
        ActivityManager.RunningAppProcessInfo app = new ActivityManager.RunningAppProcessInfo(
                RuntimeEnvironment.getApplication().getPackageName(), 1, null);
        app.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(app));
        // The manager is a singleton that outlives each test, so the never-again flag and the
        // entry count are reset and the limits reapplied before every test.
        EvaluationManager manager = EvaluationManager.getInstance();
        manager.setNeverShowAgainInThisVersion(false);
        manager.resetEnterAppCount();
        manager.applyRatingConfig(2, 1);
    }

    private static void useTheAppFor(int seconds) {
        // Starts the manager's timer, then advances the main looper clock so delayed tasks posted
        // by the timer run as if that many seconds had passed.
        EvaluationManager.getInstance().startTimer();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void offeredOnceAfterAPlayerExitPastBothLimits() {
        EvaluationManager manager = EvaluationManager.getInstance();
        manager.onAppEntered();
        manager.onAppEntered();
        useTheAppFor(61);

        assertFalse("only after leaving a player", manager.shouldShowEvaluationDialog());
        manager.onPlayerExit();
        assertTrue(manager.shouldShowEvaluationDialog());
        assertFalse("once per player exit", manager.shouldShowEvaluationDialog());
    }

    @Test
    public void notOfferedBelowTheEntryCountOrTheTimeInTheApp() {
        EvaluationManager manager = EvaluationManager.getInstance();
        manager.onAppEntered();
        useTheAppFor(61);
        manager.onPlayerExit();
        assertFalse("one entry of two", manager.shouldShowEvaluationDialog());

        manager.onAppEntered();
        // Half a minute after a fresh startTimer falls short even though the earlier round ran 61
        // seconds, so the time is counted from the latest start and not summed.
        useTheAppFor(30);
        manager.onPlayerExit();
        assertFalse("half a minute of one", manager.shouldShowEvaluationDialog());
    }

    @Test
    public void notOfferedOnceTheUserSaidNeverInThisVersion() {
        EvaluationManager manager = EvaluationManager.getInstance();
        manager.onAppEntered();
        manager.onAppEntered();
        useTheAppFor(61);
        manager.setNeverShowAgainInThisVersion(true);
        manager.onPlayerExit();
        assertFalse(manager.shouldShowEvaluationDialog());
    }
}
