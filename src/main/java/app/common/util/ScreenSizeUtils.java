/*
 * Returns the display size in pixels as a width and height pair. It reads the context's resource
 * display metrics first and falls back to the default display's real metrics only if that read
 * throws.
 */
package app.common.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.Display;
import android.view.WindowManager;

public class ScreenSizeUtils {

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private static Pair<Integer, Integer> getRealSize(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // getRealMetrics measures the whole display, including areas taken by system decorations
        // that the resource metrics may leave out.
        display.getRealMetrics(displayMetrics);
        return new Pair<>(displayMetrics.widthPixels, displayMetrics.heightPixels);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private static Pair<Integer, Integer> getWindowSize(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return new Pair<>(displayMetrics.widthPixels, displayMetrics.heightPixels);
    }

    public static Pair<Integer, Integer> getScreenSize(Context context){
        Pair<Integer,Integer> size = null;
        // When the fallback runs and throws too, its exception reaches the caller, so a returned
        // pair is never null.
        try {
            size = getWindowSize(context);
        } catch(Exception ex){
            size = getRealSize(context);
        }

        return size;
    }
}
