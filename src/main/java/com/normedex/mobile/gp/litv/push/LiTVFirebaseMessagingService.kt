/*
 * Handles FCM callbacks: data messages become local notifications, new tokens are uploaded to the
 * server, and the other callbacks are only logged. onMessageReceived reads title, message, poster,
 * uri and dialog from the data map. If notifications are blocked for the app, it sends a
 * deactivate analytics event and stops; otherwise NotificationStrategy posts the notification and
 * reports back through TitleListener, which sends an impression event. onNewToken uploads the
 * token with the account id and token when AccountManager reports a login, or with empty strings
 * when it does not.
 */
package com.normedex.mobile.gp.litv.push

import analytics.Analytics
import android.util.Log
import androidx.core.app.NotificationManagerCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.normedex.mobile.gp4.libsssv2.net.JsonNetworkTask
import fcm.FcmTokenUploader
import app.notification.NotificationStrategy
import account.AccountManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

class LiTVFirebaseMessagingService : FirebaseMessagingService() {
	/**
	 * One listener instance is shared by every message; it only turns a notified title into an
	 * impression event.
	 */
	private val titleListener = TitleListener()
	private val scope: CoroutineScope = CoroutineScope(Dispatchers.Default)
	private val tokenUploader = FcmTokenUploader()

	override fun onDeletedMessages() {
		super.onDeletedMessages()

		Log.e(TAG, "【FCM Flow】onDeletedMessages()")
	}

	override fun onMessageReceived(remoteMessage: RemoteMessage) {
		super.onMessageReceived(remoteMessage)

		val messageId = remoteMessage.messageId
		val messageType = remoteMessage.messageType
		val data = remoteMessage.data
		val senderId = remoteMessage.senderId
		val to = remoteMessage.to
		val from = remoteMessage.from
		val collapseKey = remoteMessage.collapseKey
		Log.i(TAG, "【FCM Flow】onMessageReceived(" + remoteMessage + ")" +
			", \nremoteMessage.messageId = " + messageId +
			", \nremoteMessage.messageType = " + messageType +
			", \nremoteMessage.data = " + data +
			", \nremoteMessage.senderId = " + senderId +
			", \nremoteMessage.to " + to +
			", \nremoteMessage.from = " + from +
			", \nremoteMessage.collapseKey = " + collapseKey +
			", \n")

		// Exceptions from reading the payload or posting the notification are caught and logged,
		// so they do not leave this callback.
		try {
			val data = remoteMessage.data
			val title = data["title"]
			val message = data["message"]
			val imageUrl = data["poster"]
			val targetUrl = data["uri"]
			// A missing dialog key becomes the string "false"; the other fields stay null and are
			// passed on as null.
			val dialog = data["dialog"] ?: "false"

			// This check runs before anything is built: with notifications blocked, nothing is
			// shown and only the deactivate event goes out, with an empty title if the payload had
			// none.
			if (!NotificationManagerCompat.from(applicationContext).areNotificationsEnabled()) {
				Log.e(TAG, "【FCM Flow】 NotificationsEnabled = false")
				sendDeactivateLog(title ?: "")
				return
			}
			// The listener is set before sendNotification, so a callback fired during that call
			// already has somewhere to go.
			NotificationStrategy.create(applicationContext).apply {
				setListener(titleListener)
				sendNotification(title, message, imageUrl, targetUrl, dialog)
			}

		} catch (e: Exception) {
			Log.e(TAG, "【FCM Flow】onMessageReceived() error, e = $e")
		}
	}

	override fun onMessageSent(msgId: String) {
		super.onMessageSent(msgId)

		Log.i(TAG, "【FCM Flow】onMessageSent(msgId), msgId = $msgId")
	}

	/**
	 * FCM calls this when it issues or rotates the registration token, and each new token is
	 * uploaded.
	 */
	override fun onNewToken(token: String) {
		super.onNewToken(token)

		Log.e(TAG, "【FCM Flow】onNewToken(token), token = $token")
		sendTokenToServer(token)
	}

	override fun onSendError(msgId: String, exception: Exception) {
		super.onSendError(msgId, exception)

		Log.e(TAG, "【FCM Flow】onSendError(msgId, exception), msgId = $msgId, exception = $exception")
	}

	private inner class TitleListener : NotificationStrategy.NotifyCallback {
		override fun onNotify(title: String) {
			sendImpressionLog(title)
		}
	}

	/**
	 * The same uploader and callback type serve both branches; only the account id and token
	 * arguments differ.
	 */
	private fun sendTokenToServer(token: String) {
		val apiCallback = TokenUpdateCallback(token)
		if (AccountManager.getInstance().isLoggedIn()) {
			tokenUploader.upload(token, AccountManager.getInstance().getAccountId(), AccountManager.getInstance().getToken(), apiCallback)
		} else {
			tokenUploader.upload(token, "", "", apiCallback)
		}
	}

	/**
	 * Holds the token only to put it in the success log line.
	 */
	private class TokenUpdateCallback internal constructor(@JvmField val token : String) : JsonNetworkTask.JsonCallback {
		override fun onSuccess(json: String) {
			com.normedex.lib.utils.Log.info(TAG, "【FCM Flow】sendFCMTokenToServer($token) UpdateDataApi json result = $json")
		}

		override fun onFailure(code: Int, message: String) {
		}
	}

	private fun sendImpressionLog(title: String) {
		Log.e(TAG, "【FCM Flow】 sendFireBaseLogEventNotificationImpression : $title")
		Analytics.logNotificationEvent(title, "Notification_impression")
	}

	private fun sendDeactivateLog(title: String) {
		Log.e(TAG, "【FCM Flow】 sendFireBaseLogEventNotificationDeactivate : $title")
		Analytics.logNotificationEvent(title, "Notification_deactivate")
	}

	companion object {
		/**
		 * simpleName is nullable in Kotlin, so the tag is typed String?.
		 */
		private val TAG: String? = LiTVFirebaseMessagingService::class.simpleName
	}
}
