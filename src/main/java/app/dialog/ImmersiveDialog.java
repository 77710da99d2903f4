/*
 * Dialog that, on devices DeviceModelUtil.isFullscreenDevice reports as fullscreen, applies
 * immersive system-UI flags to its decor view both when it is attached to its window and when it
 * is detached. On attach it first runs fixWindowFocus, which on API 28 only sets the view root's
 * window-focus flag through reflection, and then hides the system bars. hideSystemUi stores the
 * flag set it applies in systemUiFlags.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewParent;

import java.lang.reflect.Field;

import app.devicemodel.DeviceModelUtil;

public class ImmersiveDialog extends Dialog {
    private int systemUiFlags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;

    public ImmersiveDialog(Context context, int theme) {
        super(context, theme);
    }

    // On API 28, marks the view root's attach info as focused through reflection
    private void fixWindowFocus() {
        // Exact equality, so API 27 and API 29 skip the reflection entirely.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
            try {
                // The decor view has a parent only once it is attached, which is why
                // onAttachedToWindow calls this after super. Any failed lookup or access lands in
                // the catch and is printed, and the dialog still shows.
                ViewParent parent = getWindow().getDecorView().getParent();
                Field mAttachInfo = parent.getClass().getDeclaredField("mAttachInfo");
                mAttachInfo.setAccessible(true);
                Object mAttachInfoVal = mAttachInfo.get(parent);
                Field mHasWindowFocus = mAttachInfoVal.getClass().getDeclaredField("mHasWindowFocus");
                mHasWindowFocus.setAccessible(true);
                mHasWindowFocus.set(mAttachInfoVal, true);
                boolean mHasWindowFocusVal = (boolean) mHasWindowFocus.get(mAttachInfoVal);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void hideSystemUi() {
        systemUiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE;
        getWindow().getDecorView().setSystemUiVisibility(systemUiFlags);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        fixWindowFocus();
        if (DeviceModelUtil.isFullscreenDevice())
            hideSystemUi();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (DeviceModelUtil.isFullscreenDevice())
            hideSystemUi();
    }
}
