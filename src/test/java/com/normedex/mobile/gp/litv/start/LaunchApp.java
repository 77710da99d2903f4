package com.normedex.mobile.gp.litv.start;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.TypedArray;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Not a test of the suite (see StartApp): starts the manifest's Application and LAUNCHER activity like a device
 * would, with the backend stand-in running; optionally with a deep link (-Dstart.uri) and steps
 * (-Dstart.steps="type:view_id=text;tap:view_id;tap:text=shown text;back;launch"); follows each screen that opens
 * (and, when one finishes, the one under it, resumed as the platform does), prints its view tree and writes
 * target/start/NN-Activity.png, and beside it each dialog shown over it (NN-Activity-Dialog.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {
    /**
     * Number of the last picture written, the NN of the file names; a screen's dialogs reuse its
     * number.
     */
    private int shot;
    /** The activities opened, the last on top. */
    private final Deque<Screen> stack = new ArrayDeque<>();

    /** An opened activity, the request it was started with, and where it is in its lifecycle. */
    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final int requestCode;
        /**
         * setup() leaves a new screen resumed; stopped turns true only when a screen that covers
         * it opens.
         */
        boolean resumed = true, stopped;

        Screen(ActivityController<? extends Activity> controller, Intent intent, int requestCode) {
            this.controller = controller;
            this.intent = intent;
            this.requestCode = requestCode;
        }

        Activity activity() {
            return controller.get();
        }
    }

    @Test
    public void start() throws Exception {
        Screens.startBackend();
        // each run writes its own pictures: an earlier run's go
        File[] old = new File("target/start").listFiles();
        // listFiles gives null when target/start does not exist yet, as on a first run.
        if (old != null) for (File f : old) f.delete();
        Application app = RuntimeEnvironment.getApplication();
        // A device has an Android ID; Robolectric's has none until it is set.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f2b7c9e1a3d4e60");
        // Initialised only once the Android ID above is in place.
        DeviceInfo.getInstance().init(app);
        if (Boolean.getBoolean("start.gms")) {
            // -Dstart.gms=true: a device with Google Play services, as LitvApplication found them at its start
            java.lang.reflect.Field status = app.getClass().getDeclaredField("networkStatus");
            // getDeclaredField looks at the application's own class only, not its superclasses,
            // and setInt needs an int field; a missing field ends the run here.
            status.setAccessible(true);
            status.setInt(app, com.google.android.gms.common.ConnectionResult.SUCCESS);
        }
        // Robolectric's media player plays any source for ten minutes (it has no media of its own)
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(600_000, 0));
        // Null when the manifest has no LAUNCHER activity, and the run cannot start without one.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        String uri = System.getProperty("start.uri", "");
        // The component stays the launcher's and only action and data change, so the deep link
        // reaches the launcher activity.
        if (!uri.isEmpty()) launch.setAction(Intent.ACTION_VIEW).setData(Uri.parse(uri));
        System.out.println("application: " + app.getClass().getName() + ", launcher: " + launch.getComponent().getClassName()
                + (uri.isEmpty() ? "" : ", uri: " + uri));
        // A request code of -1 asks for no result; top() hands results back only for codes of 0
        // and up.
        Activity current = open(launch, -1, false);
        String[] steps = System.getProperty("start.steps", "").split(";");
        for (int i = 0; i < steps.length; i++) {
            String step = steps[i];
            if (step.trim().isEmpty()) continue;
            // Split at the first colon only, so "tap:text=a:b" keeps its colon; back and launch
            // have no second part, which only type and tap read.
            String[] kv = step.trim().split(":", 2);
            // Once the app has closed, only launch can bring up a screen.
            if (current == null && !kv[0].equals("launch")) throw new IllegalStateException("no screen left for step " + step);
            System.out.println("step: " + step);
            // a shown dialog takes the steps before the screen under it, as on a device
            Dialog dialog = null;
            // getShownDialogs also lists dialogs dismissed since, hence isShowing; of several open
            // over this screen, the last listed wins.
            for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && owner(d.getContext()) == current) dialog = d;
            // root is null only when no screen is left, and then only launch gets past the check
            // above.
            View root = dialog != null ? dialog.getWindow().getDecorView() : current != null ? current.getWindow().getDecorView() : null;
            if (kv[0].equals("back")) {
                if (dialog != null) dialog.onBackPressed(); else current.onBackPressed();
            } else if (kv[0].equals("launch")) {
                // the app's icon again (the process, as on a device, is still there); its first screen is also shown
                // after one second, while the welcome page is up
                current = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), -1, true);
                // open has already settled and followed, so the settling and following below are
                // skipped.
                continue;
            } else {
                String target = kv[1], text = null;
                // The text is everything after the first '=', so it may itself hold '='.
                if (kv[0].equals("type")) { text = target.substring(target.indexOf('=') + 1); target = target.substring(0, target.indexOf('=')); }
                // getIdentifier gives 0 for a name the app has no id for.
                View v = target.startsWith("text=") ? Screens.withText(root, target.substring(5))
                        : Screens.withId(root, app.getResources().getIdentifier(target, "id", app.getPackageName()));
                // findViewById also finds views that are not shown, so a hidden field can still be
                // typed into or tapped when no shown view has the id.
                if (v == null && !target.startsWith("text=")) v = root.findViewById(app.getResources().getIdentifier(target, "id", app.getPackageName()));
                if (v == null) throw new IllegalArgumentException("no view " + (target.startsWith("text=") ? target : "#" + target) + " on " + current.getClass().getSimpleName());
                // type sets the text directly, without key events; tap runs the click listener
                // through performClick.
                if (text != null) ((TextView) v).setText(text); else v.performClick();
            }
            // back;back is pressed in quick succession (back twice leaves the main screen)
            if (kv[0].equals("back") && i + 1 < steps.length && steps[i + 1].trim().equals("back")) Shadows.shadowOf(Looper.getMainLooper()).idle();
            else Screens.settle();
            current = follow(current);
        }
    }

    /**
     * Creates the activity of the intent and shows it (the one under it paused, and stopped once the new one covers
     * it), then follows what it starts.
     */
    private Activity open(Intent intent, int requestCode, boolean early) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // push and peek both work at the head, so peek is the screen opened last.
        Screen below = stack.peek();
        // The screen below is paused before the new one is created, in the platform's order.
        if (below != null && below.resumed) {
            below.controller.pause();
            below.resumed = false;
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        stack.push(new Screen(controller, intent, requestCode));
        Activity a = controller.get();
        // Stopping waits until the new activity exists, since its theme decides whether it covers
        // the one below.
        if (below != null && !below.stopped && covers(a)) {
            below.controller.stop();
            below.stopped = true;
        }
        // One second of looper time at real pace, then a picture of the screen as it is then,
        // before the full settle and the second picture.
        if (early) {
            Screens.run(1000);
            show(a);
        }
        Screens.settle();
        // Services started during the settle run now, and what they post gets a settle of its own.
        if (runServices()) Screens.settle();
        show(a);
        return follow(a);
    }

    /** Runs the services the app has started, as a device would (Robolectric only records them); true when it ran one. */
    private static boolean runServices() throws Exception {
        boolean ran = false;
        // Drains the queue of started services; each intent gets a new instance, created and sent
        // one start command (flags 0, start id 1), and is never stopped.
        for (Intent s; (s = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ran = true) {
            System.out.println("runs service: " + s.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(s.getComponent().getClassName());
            Robolectric.buildService(cls, s).create().startCommand(0, 1);
        }
        return ran;
    }

    /** Whether the activity hides the one under it (not translucent or floating), which is then stopped. */
    private static boolean covers(Activity a) {
        // A theme without either attribute counts as covering, as both default to false.
        TypedArray t = a.getTheme().obtainStyledAttributes(new int[] {android.R.attr.windowIsFloating, android.R.attr.windowIsTranslucent});
        boolean covers = !t.getBoolean(0, false) && !t.getBoolean(1, false);
        t.recycle();
        return covers;
    }

    /**
     * Opens the activity a screen started; when it started none, closes finished screens and
     * follows the new top in turn.
     */
    private Activity follow(Activity a) throws Exception {
        ShadowActivity.IntentForResult next = Shadows.shadowOf(a).getNextStartedActivityForResult();
        // Intents with no component, such as a link for the browser, leave the app and are only
        // logged.
        while (next != null && next.intent.getComponent() == null) {
            System.out.println("started outside the app: " + next.intent);
            next = Shadows.shadowOf(a).getNextStartedActivityForResult();
        }
        if (next == null) {
            // The top before finished screens are closed, to tell whether another screen came up.
            Activity before = stack.isEmpty() ? null : stack.peek().activity();
            a = top();
            if (a == null) System.out.println("the app has closed");
            else if (a != before) {
                // the screen under a closed one is resumed: give its work time, then follow what it starts
                Screens.settle();
                // The recursion ends once a screen starts nothing and stays on top.
                return follow(a);
            } else if (shot > 0) show(a);
            return a;
        }
        System.out.println("opens: " + next.intent.getComponent().getClassName() + " " + next.intent);
        return open(next.intent, next.requestCode, false);
    }

    /**
     * The activity on top once the finished ones above it are closed (destroyed), as the platform does: the one under
     * a closing one is restarted, given its result (when it asked for one) and resumed; null when none is left.
     */
    private Activity top() {
        // Only finished screens at the top close; a finished one under an open one waits until it
        // is uncovered.
        while (!stack.isEmpty() && stack.peek().activity().isFinishing()) {
            Screen closing = stack.pop();
            System.out.println("closes: " + closing.activity().getClass().getName());
            if (closing.resumed) closing.controller.pause();
            Screen below = stack.peek();
            // A screen below that is finishing too is not resumed; the loop closes it next.
            if (below != null && !below.activity().isFinishing()) {
                if (below.stopped) below.controller.restart();
                // The result is given before resume, the order onActivityResult and onResume keep
                // on a device.
                if (closing.requestCode >= 0) {
                    ShadowActivity result = Shadows.shadowOf(closing.activity());
                    Shadows.shadowOf(below.activity()).receiveResult(closing.intent, result.getResultCode(), result.getResultIntent());
                }
                below.controller.resume();
                below.resumed = true;
                below.stopped = false;
            }
            // The closing screen is stopped and destroyed only after the one below is resumed.
            if (!closing.stopped) closing.controller.stop();
            closing.controller.destroy();
        }
        return stack.isEmpty() ? null : stack.peek().activity();
    }

    private void show(Activity a) throws Exception {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        View decor = a.getWindow().getDecorView();
        System.out.println("== screen " + a.getClass().getName());
        System.out.print(Screens.tree(decor));
        // Each screen picture takes the next number; its dialogs below reuse it.
        File png = Screens.screenshot(decor, String.format("target/start/%02d-%s.png", ++shot, a.getClass().getSimpleName()));
        System.out.println("screenshot: " + png.getAbsolutePath());
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (!d.isShowing() || owner(d.getContext()) != a) continue;
            String name = dialogName(a, d);
            View window = d.getWindow().getDecorView();
            System.out.println("== dialog " + name + " over " + a.getClass().getName());
            System.out.print(Screens.tree(window));
            // The simple name after the last '.'; a name without '.' is kept whole.
            png = Screens.screenshot(window, String.format("target/start/%02d-%s-%s.png", shot, a.getClass().getSimpleName(),
                    name.substring(name.lastIndexOf('.') + 1)));
            System.out.println("screenshot: " + png.getAbsolutePath());
        }
    }

    /** The activity a dialog was made for (its context, unwrapped). */
    private static Activity owner(Context c) {
        while (!(c instanceof Activity) && c instanceof ContextWrapper) c = ((ContextWrapper) c).getBaseContext();
        // Null when the chain ends at a context that is no activity, such as the application; such
        // a dialog never matches a screen.
        return c instanceof Activity ? (Activity) c : null;
    }

    /** The DialogFragment that shows the dialog, or else the dialog's class. */
    private static String dialogName(Activity a, Dialog d) {
        if (a instanceof androidx.fragment.app.FragmentActivity) {
            for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) a).getSupportFragmentManager().getFragments()) {
                if (f instanceof androidx.fragment.app.DialogFragment && ((androidx.fragment.app.DialogFragment) f).getDialog() == d) {
                    return f.getClass().getName();
                }
            }
        }
        return d.getClass().getName();
    }
}
