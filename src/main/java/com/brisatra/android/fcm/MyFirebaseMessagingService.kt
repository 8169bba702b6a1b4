/*
 * Turns each incoming push message that carries a notification payload into a system notification
 * that opens ActivityMain when tapped. onMessageReceived takes the payload's title and body and
 * wraps a launch intent in an immutable PendingIntent. It builds the notification on the "app"
 * channel, creates that channel on Android 8.0 and later, and then posts it.
 */
package com.brisatra.android.fcm

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build

import androidx.core.app.NotificationCompat

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.brisatra.android.R
import com.brisatra.android.activity.ActivityMain

class MyFirebaseMessagingService : FirebaseMessagingService() {
    private val TAG = "MyFirebaseMsgService"

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        if (remoteMessage.notification != null) {
            val msg = remoteMessage.notification!!.body
            val title = remoteMessage.notification!!.title
            val context: Context = this
            val i = Intent(context, ActivityMain::class.java)
            // CLEAR_TOP reuses an ActivityMain already in the task and finishes the activities
            // above it, instead of stacking a new copy.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            val pendingIntent = PendingIntent.getActivity(
                context, 0, i,
                PendingIntent.FLAG_IMMUTABLE
            )
            val sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            val builder = NotificationCompat.Builder(context, "app")
                    .setSmallIcon(R.drawable.ic_stat_name)
                    .setContentTitle(title)
                    .setContentText(msg)
                    .setAutoCancel(true)
                    .setSound(sound)
                    .setContentIntent(pendingIntent)

            val nm = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Creating a channel whose id already exists has no further effect, so repeating
                // this for every message is fine. Its id must match the "app" id passed to the
                // builder.
                val channel = NotificationChannel("app", "app", NotificationManager.IMPORTANCE_HIGH)
                nm.createNotificationChannel(channel)
            }

            // The current time in milliseconds, truncated to Int, gives messages arriving at
            // different moments different ids, so they appear as separate entries instead of
            // replacing each other.
            nm.notify(System.currentTimeMillis().toInt(), builder.build())
        }
    }
}
