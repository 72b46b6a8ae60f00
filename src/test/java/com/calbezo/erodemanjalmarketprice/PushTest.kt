/*
 * Plays the push host by building a RemoteMessage and calling onMessageReceived on a freshly
 * set-up MyFirebaseMessagingService. A loopback server serves the launcher icon as the
 * notification's image. Each test reads back the one notification posted and checks its texts,
 * channel, layouts, large icon and the intent it opens. The cases cover a fetchable image, a
 * missing image, a notification without a body and data without title or message.
 */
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
    /**
     * Port 0 lets the system pick any free port; message() reads it back through
     * images.address.port.
     */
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

    private fun message(image: String) = mapOf("title" to "Prices up", "subtitle" to "Erode",
        "message" to "Finger ₹ 14595", "image" to "http://localhost:${images.address.port}/$image", "pid" to "7")

    private fun push(data: Map<String, String>, body: String? = "Prices up"): Notification {
        val service = Robolectric.setupService(MyFirebaseMessagingService::class.java)
        service.onMessageReceived(RemoteMessage("market", data, RemoteMessage.Notification(body)))
        // single() fails on zero or several notifications, so each push must post exactly one.
        return shadowOf(manager).allNotifications.single()
    }

    @Test
    fun messagePostsANotificationThatOpensMainActivity() {
        val notification = push(message("pic.png"))
        assertEquals("Prices up", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals("Finger ₹ 14595", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertEquals("default_notification_channel", notification.channelId)
        assertNotNull(manager.getNotificationChannel(notification.channelId))
        // The small layout is the collapsed view and custom_notification the expanded one.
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
        // "/missing.png" falls under no context of the image server, which answers 404. The
        // notification must still post, only without a large icon.
        val notification = push(message("missing.png"))
        assertEquals("Prices up", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertNull(notification.getLargeIcon())
    }

    @Test
    fun notificationPayloadWithoutABodyStillPosts() {
        val notification = push(message("pic.png"), body = null)
        assertEquals("Prices up", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
    }

    @Test
    fun dataWithoutTitleOrMessageStillPosts() {
        // The data has no title or message key, which leaves an empty title, yet the pid still
        // reaches MainActivity's intent.
        val notification = push(mapOf("pid" to "7"))
        assertEquals("", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals("7", shadowOf(notification.contentIntent).savedIntent.getStringExtra("pid"))
    }
}
