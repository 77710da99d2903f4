package com.normedex.mobile.gp.litv.start;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import org.robolectric.Shadows;

/** Helpers of the start command and the tests: backend start, looper settling, view-tree dump, PNG screenshot. */
public final class Screens {
    private Screens() {}

    /** Starts the backend stand-in (stubs/backend) when it is on the class path. */
    public static void startBackend() throws Exception {
        try {
            // Looked up by name so the tests compile without stubs/backend; a failure inside
            // start() still ends the call.
            Class.forName("backend.Backend").getMethod("start").invoke(null);
        } catch (ClassNotFoundException absent) {
            System.out.println("backend stand-in: not on the class path");
        }
    }

    /**
     * Runs the main looper while background work (network, database) comes back, for start.settle ms of real time;
     * the looper's clock runs four times faster, so the screens' timers fire as on a device.
     */
    public static void settle() throws InterruptedException {
        // Real time: 8000 ms unless -Dstart.settle gives another.
        long end = System.currentTimeMillis() + Long.getLong("start.settle", 8000);
        while (System.currentTimeMillis() < end) {
            // Each round moves the looper clock 200 ms per 50 ms of sleep: the default 8000 ms is
            // at most 160 rounds, about 32 s on the looper, while background threads answer in
            // real time.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
        }
    }

    /** Runs the main looper at the pace of real time for ms. */
    public static void run(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            // 50 ms of looper time per 50 ms of sleep keeps the two clocks level.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    public static File screenshot(View root, String path) throws IOException {
        // createBitmap rejects a zero width or height, so a view not laid out gives a 1x1 picture.
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File f = new File(path);
        // Creates target/start on the first picture of a run.
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            // PNG is lossless; the quality value does not change it.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** The first shown view (depth first) whose text is the given one, or the nearest clickable view holding it. */
    public static View withText(View v, String text) {
        if (v.isShown() && v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            // Climbs to the nearest clickable ancestor, so a label in a clickable row taps the
            // row; the climb stops where the parent is no View.
            View c = v;
            while (!c.isClickable() && c.getParent() instanceof View) c = (View) c.getParent();
            return c.isClickable() ? c : v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The first shown view with that id (hidden panels may reuse an id), or null. */
    public static View withId(View v, int id) {
        // A hidden view's whole subtree is skipped.
        if (!v.isShown()) return null;
        if (v.getId() == id) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withId(((ViewGroup) v).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static String tree(View v) {
        StringBuilder sb = new StringBuilder();
        tree(v, 0, sb);
        return sb.toString();
    }

    private static void tree(View v, int depth, StringBuilder sb) {
        for (int i = 0; i < depth; i++) sb.append("  ");
        sb.append(v.getClass().getName());
        if (v.getId() != View.NO_ID) {
            // " #" is already written when the lookup throws, so a view whose id has no resource
            // name shows a bare "#".
            try { sb.append(" #").append(v.getResources().getResourceEntryName(v.getId())); } catch (RuntimeException ignored) { }
        }
        // Left and top are relative to the parent.
        sb.append(" [").append(v.getLeft()).append(',').append(v.getTop()).append(' ')
                .append(v.getWidth()).append('x').append(v.getHeight()).append(']');
        if (v.getVisibility() != View.VISIBLE) sb.append(v.getVisibility() == View.GONE ? " gone" : " invisible");
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(" \"").append(((TextView) v).getText()).append('"');
        sb.append('\n');
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) tree(g.getChildAt(i), depth + 1, sb);
        }
    }
}
