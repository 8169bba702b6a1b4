/*
 * Runs MyFirebaseMessagingService under Robolectric and feeds it two messages in turn. The first
 * carries only data, and the second carries a notification part. The shadow NotificationManager
 * then shows that only the second message posts a notification. That notification uses channel
 * "app", and its content intent launches ActivityMain.
 */
package com.brisatra.android.fcm

import android.app.Notification
import android.app.NotificationManager
import android.os.Bundle
import com.brisatra.android.activity.ActivityMain
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MyFirebaseMessagingServiceTest {
    @Test
    fun notificationMessageIsShownAndOpensActivityMain() {
        val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        val nm = shadowOf(service.getSystemService(NotificationManager::class.java))
        // With no gcm.n.e key, this payload has no notification part, so nothing should be posted.
        service.onMessageReceived(RemoteMessage(Bundle().apply { putString("k", "v") }))
        assertEquals(0, nm.size())
        // Setting gcm.n.e to 1 makes the bundle a notification message, and its title and body
        // come from the gcm.notification keys.
        service.onMessageReceived(RemoteMessage(Bundle().apply {
            putString("gcm.n.e", "1")
            putString("gcm.notification.title", "Title")
            putString("gcm.notification.body", "Body")
        }))
        // single() fails if this one message posted more than one notification.
        val n = nm.allNotifications.single()
        assertEquals("app", n.channelId)
        assertEquals("Title", n.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Body", n.extras.getString(Notification.EXTRA_TEXT))
        // Sending the PendingIntent makes the shadow application record the started activity.
        n.contentIntent.send()
        assertEquals(ActivityMain::class.java.name, shadowOf(service.application).nextStartedActivity.component!!.className)
    }
}
