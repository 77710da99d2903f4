package com.normedex.mobile.gp.litv.start;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;
import device.DeviceInfo;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a test of the suite (see StartApp): starts the manifest's Application and LAUNCHER activity like a device
 * would, with the backend stand-in running; optionally with a deep link (-Dstart.uri) and steps
 * (-Dstart.steps="type:view_id=text;tap:view_id;back"); follows each screen that opens, prints its view tree and
 * writes target/start/NN-Activity.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {
    private int shot;
    /** The screens opened so far; once one finishes, the steps go on on the one below it. */
    private final java.util.ArrayDeque<Activity> screens = new java.util.ArrayDeque<>();

    @Test
    public void start() throws Exception {
        Screens.startBackend();
        Application app = RuntimeEnvironment.getApplication();
        // A device has an Android ID; Robolectric's has none until it is set.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f2b7c9e1a3d4e60");
        DeviceInfo.getInstance().init(app);
        if (Boolean.getBoolean("start.gms")) {
            // -Dstart.gms=true: a device with Google Play services, as LitvApplication found them at its start
            java.lang.reflect.Field status = app.getClass().getDeclaredField("networkStatus");
            status.setAccessible(true);
            status.setInt(app, com.google.android.gms.common.ConnectionResult.SUCCESS);
        }
        // Robolectric's media player plays any source for ten minutes (it has no media of its own)
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(600_000, 0));
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        String uri = System.getProperty("start.uri", "");
        if (!uri.isEmpty()) launch.setAction(Intent.ACTION_VIEW).setData(Uri.parse(uri));
        System.out.println("application: " + app.getClass().getName() + ", launcher: " + launch.getComponent().getClassName()
                + (uri.isEmpty() ? "" : ", uri: " + uri));
        Activity current = open(launch);
        for (String step : System.getProperty("start.steps", "").split(";")) {
            if (step.trim().isEmpty()) continue;
            if (step.trim().equals("back")) {
                // the device's back key on the current screen
                System.out.println("step: back");
                current.onBackPressed();
                Screens.settle();
                current = follow(current);
                continue;
            }
            String[] kv = step.trim().split(":", 2);
            String target = kv[1], text = null;
            if (kv[0].equals("type")) { text = target.substring(target.indexOf('=') + 1); target = target.substring(0, target.indexOf('=')); }
            View v = current.findViewById(app.getResources().getIdentifier(target, "id", app.getPackageName()));
            if (v == null) throw new IllegalArgumentException("no view #" + target + " on " + current.getClass().getSimpleName());
            System.out.println("step: " + step);
            if (text != null) ((TextView) v).setText(text); else v.performClick();
            Screens.settle();
            current = follow(current);
        }
    }

    /** Creates the activity of the intent, shows it, then follows what it starts. */
    private Activity open(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(cls, intent).setup().get();
        screens.push(a);
        Screens.settle();
        if (runServices()) Screens.settle();
        show(a);
        return follow(a);
    }

    /** Runs the services the app has started, as a device would (Robolectric only records them); true when it ran one. */
    private static boolean runServices() throws Exception {
        boolean ran = false;
        for (Intent s; (s = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ran = true) {
            System.out.println("runs service: " + s.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(s.getComponent().getClassName());
            Robolectric.buildService(cls, s).create().startCommand(0, 1);
        }
        return ran;
    }

    private Activity follow(Activity a) throws Exception {
        Intent next = Shadows.shadowOf(a).getNextStartedActivity();
        while (next != null && next.getComponent() == null) {
            System.out.println("started outside the app: " + next);
            next = Shadows.shadowOf(a).getNextStartedActivity();
        }
        if (next == null) {
            if (shot > 0 && !a.isFinishing()) show(a);
            if (a.isFinishing() && screens.peek() == a && screens.size() > 1) {
                screens.pop();
                System.out.println("back to: " + screens.peek().getClass().getName());
                return follow(screens.peek());
            }
            return a;
        }
        System.out.println("opens: " + next.getComponent().getClassName() + " " + next);
        return open(next);
    }

    private void show(Activity a) throws Exception {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        View decor = a.getWindow().getDecorView();
        System.out.println("== screen " + a.getClass().getName());
        System.out.print(Screens.tree(decor));
        File png = Screens.screenshot(decor, String.format("target/start/%02d-%s.png", ++shot, a.getClass().getSimpleName()));
        System.out.println("screenshot: " + png.getAbsolutePath());
    }
}
