package com.calbezo.erodemanjalmarketprice

import android.app.Notification
import android.app.NotificationManager
import com.google.firebase.messaging.RemoteMessage
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Push messages, with the test playing the push host and, on loopback, the image host. */
@RunWith(RobolectricTestRunner::class)
class PushTest {
    private val images = HttpServer.create(InetSocketAddress("localhost", 0), 0).apply {
        createContext("/pic.png") { exchange ->
            val png = File("src/main/res/mipmap/ic_launcher.png").readBytes()
            exchange.sendResponseHeaders(200, png.size.toLong())
            exchange.responseBody.use { it.write(png) }
        }
        start()
    }

    @After
    fun stopImages() = images.stop(0)

    private val manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)

    private fun push(image: String): Notification {
        val service = Robolectric.setupService(MyFirebaseMessagingService::class.java)
        val data = mapOf("title" to "Prices up", "subtitle" to "Erode", "message" to "Finger ₹ 14595",
            "image" to "http://localhost:${images.address.port}/$image", "pid" to "7")
        service.onMessageReceived(RemoteMessage("market", data, RemoteMessage.Notification("Prices up")))
        return shadowOf(manager).allNotifications.single()
    }

    @Test
    fun messagePostsANotificationThatOpensMainActivity() {
        val notification = push("pic.png")
        assertEquals("Prices up", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals("Finger ₹ 14595", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertEquals("default_notification_channel", notification.channelId)
        assertNotNull(manager.getNotificationChannel(notification.channelId))
        assertTrue(notification.contentView.layoutId == R.layout.custom_notification_small &&
            notification.bigContentView.layoutId == R.layout.custom_notification)
        assertNotNull(notification.getLargeIcon())

        val intent = shadowOf(notification.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, intent.component?.className)
        assertEquals("7", intent.getStringExtra("pid"))
        assertTrue(intent.getBooleanExtra("pushNotification", false))
    }

    @Test
    fun messageWhoseImageCannotBeFetchedStillPosts() {
        val notification = push("missing.png")
        assertEquals("Prices up", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertNull(notification.getLargeIcon())
    }
}
