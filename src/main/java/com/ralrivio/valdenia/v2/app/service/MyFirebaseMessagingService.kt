/*
 * Turns incoming push messages into system notifications while a user is logged in, and saves each
 * new push token through the session manager. onMessageReceived takes title, body and topic from
 * the data payload when it has entries, or else from the notification part, and passes them to
 * showNotification. That method builds a notification on a per-topic channel that opens
 * MainActivity when tapped. On Android O and later it creates the channel before posting.
 */
package com.ralrivio.valdenia.v2.app.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.ralrivio.valdenia.v2.R
import com.ralrivio.valdenia.v2.app.features.main.MainActivity
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import org.koin.android.ext.android.inject
import app.storage.InternalStorageManager
import timber.log.Timber

class MyFirebaseMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(message: RemoteMessage) {
        // Messages that arrive with no logged-in user are dropped without a notification.
        if (sessionManager.isUserLoggedIn()) {
            super.onMessageReceived(message)
            Timber.d("Push message received from: " + message.from + "\ndata: " + message.data + "\ntitle: " + message.notification?.title + "\nbody: " + message.notification?.body)

            var topic: String
            try {
                // A data payload wins even if a notification part exists; a missing topic becomes
                // "general", and a missing title or body becomes empty text.
                if (!message.data.isNullOrEmpty()) {
                    topic = message.data!!["topic"] ?: "general"
                    showNotification(
                        topic,
                        message.data!!["title"] ?: "",
                        message.data!!["body"] ?: ""
                    )
                } else {
                    topic = "general"
                    showNotification(topic, message.notification?.title ?: "", message.notification?.body ?: "")
                }
            } catch (e: Throwable) {
                Timber.e(e, "Error parsing FCM message")
            }
        }
    }

    override fun onNewToken(newToken: String) {
        super.onNewToken(newToken)
        sessionManager.saveFcmToken(newToken)
    }
    private fun showNotification(topic: String, title: String, body: String) {
        val intent = Intent(this, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // Each notification's request code is its id, so each gets its own intent. FLAG_ONE_SHOT
        // lets that intent be sent only once.
        val notificationId = System.currentTimeMillis().toInt()
        val pendingIntent = PendingIntent.getActivity(this, notificationId, intent,
            PendingIntent.FLAG_ONE_SHOT)

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val r = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

        // There is one channel per topic, e.g. topic "general" gives
        // "com.ralrivio.valdenia.v2.general".
        val channelId = "com.ralrivio.valdenia.v2." + topic
        val notificationBuilder =
            NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_notifications)
                .setContentText(body)
                .setColor(ContextCompat.getColor(this, R.color.red))
                .setStyle(NotificationCompat.BigTextStyle()
                    .bigText(body)
                )
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(pendingIntent)
                .setSound(r)
                .setCategory("alarm")
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        // An empty title is left unset, so the notification shows only the body.
        if (title.isNotEmpty()) {
            notificationBuilder.setContentTitle(title)
        }

        //Set notification channel for Android O
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Every topic's channel gets the same name "General" and high importance; creating a
            // channel whose id already exists does not make a second one.
            val notificationChannel = NotificationChannel(
                channelId,
                "General",
                NotificationManager.IMPORTANCE_HIGH
            )
            notificationManager.createNotificationChannel(notificationChannel)
        }
        notificationManager.notify(notificationId, notificationBuilder.build())
    }

    private val sessionManager: InternalStorageManager by inject()
}
