/*
 * Watches the device's displays and runs a callback whenever one is named
 * GamecastCaptureVirtualDisplay, compared case-insensitively. It checks existing displays once on
 * construction, then rechecks single displays on add and change events. unregister stops the
 * events. clear drops the callback and the manager, so unregister must come first.
 */
package app.chart;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.view.Display;

public class VirtualDisplayWatcher implements DisplayManager.DisplayListener {

    private Runnable callback;
    private DisplayManager displayManager = null;

    public VirtualDisplayWatcher(Context context, Runnable callback) {
        this.callback = callback;

        // Registers a listener to receive notifications about changes to displays.
        displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        // A null Handler delivers the events on the Looper of the thread that constructs the
        // watcher. Registering before the initial scan also covers displays present at
        // construction.
        displayManager.registerDisplayListener(this, null);
        // check current displays
        checkDisplays();
    }

    private void checkDisplays() {
        Display[] displays = displayManager.getDisplays();
        // The callback runs once for each matching display, so two displays with that name run it
        // twice.
        for (int i=0; i < displays.length; i++) {
            if (displays[i].getName().equalsIgnoreCase("GamecastCaptureVirtualDisplay")) {
                runCallback();
            }
        }
    }

    private void checkDisplay(int displayId) {
        // getDisplay returns null for an id that no longer exists, for example one already
        // removed. The null check skips such an id.
        Display display = displayManager.getDisplay(displayId);
        if (display != null) {
            if (display.getName().equalsIgnoreCase("GamecastCaptureVirtualDisplay")) {
                runCallback();
            }
        }
    }

    private void runCallback() {
        if (callback != null) {
            callback.run();
        }
    }

    /**
     * After this call, unregister cannot reach the manager, so unregister must be called before
     * clear.
     */
    public void clear() {
        callback = null;
        displayManager = null;
    }

    public void unregister() {
        displayManager.unregisterDisplayListener(this);
    }

    @Override
    public void onDisplayAdded(int i) {
        checkDisplay(i);
    }

    @Override
    public void onDisplayRemoved(int i) {
        // do nothing
    }

    @Override
    public void onDisplayChanged(int i) {
        // Each change event on a matching display runs the callback again, so it can fire many
        // times for one display.
        checkDisplay(i);
    }
}
