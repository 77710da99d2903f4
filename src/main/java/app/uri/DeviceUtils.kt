/*
 * Reads screen metrics from a Context's resources: the display's pixel width and height, its
 * shorter side, the smallest-width configuration value as a text label, and one log line that
 * combines these with density values. The functions keep no state and read the resources again on
 * every call.
 */
package app.uri

import android.content.Context
import com.normedex.lib.utils.Log
import com.normedex.mobile.gp.litv.R

object DeviceUtils {

    fun smallestWidthQualifier(context: Context): String {
        val config = context.resources.configuration
        // Produces, for example, "sw-360dp" when smallestScreenWidthDp is 360.
        return "sw-" + config.smallestScreenWidthDp + "dp"
    }

    fun getScreenHeight(context: Context): Int {
        return context.resources.displayMetrics.heightPixels
    }

    fun getScreenWidth(context: Context): Int {
        return context.resources.displayMetrics.widthPixels
    }

    fun getShortSide(context: Context): Int {
        val width: Int = context.resources.displayMetrics.widthPixels
        val height: Int = context.resources.displayMetrics.heightPixels
        // Returns the smaller dimension, so a 1080 x 2340 display gives 1080 whichever way it is
        // held; on a tie both values are equal anyway.
        return if (width >= height) height else width
    }

    fun logScreenSize(context: Context) {
        val width: Int = context.resources.displayMetrics.widthPixels
        val height: Int = context.resources.displayMetrics.heightPixels
        val resources = context.resources
        val dpi = context.resources.displayMetrics.densityDpi.toFloat()
        val density = context.resources.displayMetrics.density
        val resourcesFolder = resources.getString(R.string.sw_test)
        // Dividing pixels by density converts to dp, e.g. 1080 px at density 3.0 gives 360.0.
        val widthDpi = width / density
        val heightDpi = height / density
        // Logged next to the computed dp values so the two can be compared in one line.
        val sw = context.resources.configuration.smallestScreenWidthDp
        Log.info(
                "SWScreenSize",
                " screenSize = $width x $height, DENSITY = $density, DensityDpi = $dpi, resource folder = $resourcesFolder, screen size DivideDensity $widthDpi x $heightDpi, swv = $sw"
        )
    }
}
