/*
 * Gives the Cast framework its options. The receiver application id comes from a string resource,
 * and launch options allow Android TV receivers. The media options make the cast notification open
 * MainActivity and use PlayerV2TabActivity as the expanded controller. The framework calls
 * getCastOptions to read the settings, and no session providers are added beyond Cast's own.
 */
package com.normedex.mobile.gp.litv.googlecast

import android.content.Context
import com.google.android.gms.cast.LaunchOptions
import com.google.android.gms.cast.framework.CastOptions
import com.google.android.gms.cast.framework.OptionsProvider
import com.google.android.gms.cast.framework.SessionProvider
import com.google.android.gms.cast.framework.media.CastMediaOptions
import com.google.android.gms.cast.framework.media.MediaIntentReceiver
import com.google.android.gms.cast.framework.media.NotificationOptions
import com.normedex.mobile.gp.litv.MainActivity
import com.normedex.mobile.gp.litv.R
import com.normedex.mobile.gp.litv.player.v2.PlayerV2TabActivity

class CastOptionsProvider : OptionsProvider {
    override fun getCastOptions(context: Context): CastOptions {
        val notificationOptions = NotificationOptions.Builder()
                .setTargetActivityClassName(MainActivity::class.java.name)
                .setForward10DrawableResId(R.drawable.cast_ic_notification_forward10)
                .setRewind10DrawableResId(R.drawable.cast_ic_notification_rewind10)
                .setActions(listOf(MediaIntentReceiver.ACTION_REWIND, MediaIntentReceiver.ACTION_FORWARD, MediaIntentReceiver.ACTION_STOP_CASTING), intArrayOf(1, 2))
                .build()
        val mediaOptions = CastMediaOptions.Builder()
                .setNotificationOptions(notificationOptions)
                .setExpandedControllerActivityClassName(PlayerV2TabActivity::class.java.name)
                .build()

        // Allow casting to Android TV receivers.
        val options = LaunchOptions.Builder().setAndroidReceiverCompatible(true).build()

        return CastOptions.Builder()
                .setReceiverApplicationId(context.getString(R.string.cast_application_id))
                .setLaunchOptions(options)
                .setCastMediaOptions(mediaOptions)
                .build()
    }

    /**
     * Returning null adds no session providers beyond the Cast one.
     */
    override fun getAdditionalSessionProviders(context: Context): List<SessionProvider>? {
        return null
    }
}
