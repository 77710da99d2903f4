/*
 * Reads whether the software navigation bar is shown, and its height in pixels, from the
 * platform's own framework resources, which it looks up by name.
 */
package app.player.simulate

import android.annotation.SuppressLint
import android.content.Context

/**
 * The device's software navigation bar: whether it is shown and its height in pixels.
 */
object SystemBarUtils {
    @SuppressLint("DiscouragedApi", "InternalInsetResource")
    fun hasNavigationBar(context: Context): Boolean {
        // getIdentifier returns 0 for a missing resource, so a missing entry counts as no
        // navigation bar.
        val id = context.resources.getIdentifier("config_showNavigationBar", "bool", "android")
        return id > 0 && context.resources.getBoolean(id)
    }

    @SuppressLint("DiscouragedApi", "InternalInsetResource")
    fun getNavigationBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("navigation_bar_height", "dimen", "android")
        // Likewise, a missing dimension gives a height of 0.
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }
}
