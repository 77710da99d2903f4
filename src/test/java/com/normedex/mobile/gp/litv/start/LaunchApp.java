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
import java.util.ArrayDeque;
import java.util.Deque;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a test of the suite (see StartApp): starts the manifest's Application and LAUNCHER activity like a device
 * would, with the backend stand-in running; optionally with a deep link (-Dstart.uri) and steps
 * (-Dstart.steps="type:view_id=text;tap:view_id;tap:text=shown text;back;launch"); follows each screen that opens
 * (and, when one finishes, the one under it), prints its view tree and writes target/start/NN-Activity.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {
    private int shot;
    /** The activities opened, the last on top. */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();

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
        Activity current = open(launch, false);
        String[] steps = System.getProperty("start.steps", "").split(";");
        for (int i = 0; i < steps.length; i++) {
            String step = steps[i];
            if (step.trim().isEmpty()) continue;
            String[] kv = step.trim().split(":", 2);
            if (current == null && !kv[0].equals("launch")) throw new IllegalStateException("no screen left for step " + step);
            System.out.println("step: " + step);
            if (kv[0].equals("back")) {
                current.onBackPressed();
            } else if (kv[0].equals("launch")) {
                // the app's icon again (the process, as on a device, is still there); its first screen is also shown
                // after one second, while the welcome page is up
                current = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), true);
                continue;
            } else {
                String target = kv[1], text = null;
                if (kv[0].equals("type")) { text = target.substring(target.indexOf('=') + 1); target = target.substring(0, target.indexOf('=')); }
                View v = target.startsWith("text=") ? Screens.withText(current.getWindow().getDecorView(), target.substring(5))
                        : current.findViewById(app.getResources().getIdentifier(target, "id", app.getPackageName()));
                if (v == null) throw new IllegalArgumentException("no view " + (target.startsWith("text=") ? target : "#" + target) + " on " + current.getClass().getSimpleName());
                if (text != null) ((TextView) v).setText(text); else v.performClick();
            }
            // back;back is pressed in quick succession (back twice leaves the main screen)
            if (kv[0].equals("back") && i + 1 < steps.length && steps[i + 1].trim().equals("back")) Shadows.shadowOf(Looper.getMainLooper()).idle();
            else Screens.settle();
            current = follow(current);
        }
    }

    /** Creates the activity of the intent, shows it, then follows what it starts. */
    private Activity open(Intent intent, boolean early) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        stack.push(controller);
        Activity a = controller.get();
        if (early) {
            Screens.run(1000);
            show(a);
        }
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
            a = top();
            if (a == null) System.out.println("the app has closed");
            else if (shot > 0) show(a);
            return a;
        }
        System.out.println("opens: " + next.getComponent().getClassName() + " " + next);
        return open(next, false);
    }

    /** The activity on top once the finished ones above it are closed (destroyed); null when none is left. */
    private Activity top() {
        while (!stack.isEmpty() && stack.peek().get().isFinishing()) {
            System.out.println("closes: " + stack.peek().get().getClass().getName());
            stack.pop().pause().stop().destroy();
        }
        return stack.isEmpty() ? null : stack.peek().get();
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
