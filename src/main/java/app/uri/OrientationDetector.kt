/*
 * Turns accelerometer readings into one of three screen-orientation constants and tells a listener
 * when the detected value changes. register and onActivityStart subscribe this object to the
 * default accelerometer at normal delay, and unregister and onActivityStop remove the
 * subscription. onSensorChanged sorts each reading into fixed ranges on the x, y and z axes and
 * reports only transitions. setSuspended keeps tracking the orientation but holds back callbacks,
 * then reports the current value once on resuming.
 */
package app.uri

import android.content.Context
import android.content.pm.ActivityInfo
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Build
import android.view.Display
import android.view.WindowManager
import com.normedex.lib.utils.Log

open class OrientationDetector(context: Context) : SensorEventListener {

    companion object {
        private const val TAG = "MobileOrientationDetector"
    }

    private val display: Display = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // The non-null assertion throws if the context returns no display; older API levels
            // use the window manager's default display instead.
            context.display!!
        } else {
            @Suppress("DEPRECATION")
            (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
        }

    private val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    /**
     * Null on devices without an accelerometer; init only logs that case.
     */
    private val accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
    private var accelerometerValues = FloatArray(3)
    private var magneticFieldValues = FloatArray(3)
    /**
     * Starts as portrait, so a first portrait reading fires no callback; the first callback comes
     * from a change to a landscape band.
     */
    private var orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    /**
     * While true, detections still update orientation, but the listener is not called.
     */
    private var locked = false

    private var listener: OrientationListener? = null

    init {
        if (accelerometer == null) {
            Log.error(TAG, " TYPE_ACCELEROMETER is NOT support")
        } else {
            Log.info(TAG, " TYPE_ACCELEROMETER supported")
        }
    }

    fun onActivityStart() {
        Log.info(TAG, " onActivityStart()")
        // Drops any existing subscription before subscribing, so repeated calls leave this object
        // registered once.
        sensorManager.unregisterListener(this)
        sensorManager.registerListener(
            this,
            accelerometer,
            SensorManager.SENSOR_DELAY_NORMAL
        )
    }

    fun onActivityStop() {
        Log.info(TAG, " onActivityStop()")
        sensorManager.unregisterListener(this)
    }

    fun register() {
        Log.info(TAG, " register()")
        sensorManager.unregisterListener(this)
        sensorManager.registerListener(
            this,
            accelerometer,
            SensorManager.SENSOR_DELAY_NORMAL
        )
    }

    fun unregister() {
        Log.info(TAG, " unregister()")
        sensorManager.unregisterListener(this)
    }

    override fun onSensorChanged(event: SensorEvent?) {
        event ?: return

        if (event.sensor.type == Sensor.TYPE_ACCELEROMETER) {
            // Copies the array because the framework may reuse the event's values buffer between
            // events.
            accelerometerValues = event.values.clone()
        } else if (event.sensor.type == Sensor.TYPE_MAGNETIC_FIELD) {
            magneticFieldValues = event.values.clone()
        } else {
            // Events from other sensor types return before classification.
            return
        }

        val xValue = accelerometerValues[0]
        val yValue = accelerometerValues[1]
        val zValue = accelerometerValues[2]

        // Portrait needs x strictly between -1 and 1 and y between 5 and 10, e.g. (0.2, 9.6, 1.5).
        // Readings outside all three bands, such as lying flat (0, 0, 9.8) or any negative y,
        // leave orientation unchanged.
        if (xValue > -1.0f && xValue < 1.0f && yValue > 5.0f && yValue < 10.0f && zValue > -10.0f && zValue < 10.0f) {
            if (orientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                Log.info(TAG, " onRotationChange = SCREEN_ORIENTATION_PORTRAIT")
                if (!locked) listener?.onOrientationChanged(orientation)
            }
        } else if (xValue < -5.0f && xValue > -10.0f && yValue < 5.0f && yValue > 0.0f && zValue > -10.0f && zValue < 10.0f) {
            if (orientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                Log.info(TAG, " onRotationChange = SCREEN_ORIENTATION_REVERSE_LANDSCAPE")
                if (!locked) listener?.onOrientationChanged(orientation)
            }
        } else if (xValue > 5.0f && xValue < 10.0f && yValue < 5.0f && yValue > 0.0f && zValue > -10.0f && zValue < 10.0f) {
            if (orientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                Log.info(TAG, " onRotationChange = SCREEN_ORIENTATION_LANDSCAPE")
                if (!locked) listener?.onOrientationChanged(orientation)
            }
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
    }

    fun setSuspended(suspended: Boolean) {
        // Fires only when going from suspended to not suspended, reporting the orientation
        // detected in the meantime even if it never changed.
        if(locked && locked != suspended) {
            listener?.onOrientationChanged(orientation)
        }
        locked = suspended
    }

    /**
     * Holds one listener; a later call replaces the earlier one.
     */
    fun setListener(listener: OrientationListener) {
        this.listener = listener
    }

    interface OrientationListener {
        fun onOrientationChanged(orientation: Int)
    }
}
