package com.normedex.mobile.gp.litv.start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** main() of the README's start command (`mvn -Pstart`): runs LaunchApp under Robolectric. */
public final class StartApp {
    public static void main(String[] args) {
        // JUnitCore lets RobolectricTestRunner build the Android environment; the exit code is 1
        // on any failure.
        Result r = new JUnitCore().run(LaunchApp.class);
        for (Failure f : r.getFailures()) System.err.println(f.getTrace());
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
