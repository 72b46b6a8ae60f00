/*
 * Receives Firebase Cloud Messaging data payloads and turns each one into a high-priority
 * notification, and reports refreshed registration tokens to a server. onMessageReceived copies
 * the payload fields into instance fields and downloads the image on the calling thread. It then
 * passes everything to sendNotification, which fills both a big-picture style and custom
 * RemoteViews layouts and posts the result under a random ID. Tapping the notification opens
 * MainActivity with the payload's AnotherActivity and pid values. onNewToken sends the token,
 * package name and version code in a GET request through a Volley queue whose listeners ignore the
 * outcome.
 */
package com.calbezo.erodemanjalmarketprice

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.os.Build
import android.text.Html
import android.util.Base64
import android.util.Log
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import java.net.HttpURLConnection
import java.net.URL
import java.text.DateFormat
import java.util.Date
import java.util.Random

class MyFirebaseMessagingService : FirebaseMessagingService() {

    /**
     * These fields are overwritten by each incoming message, so they only ever describe the most
     * recent one.
     */
    internal var message: String? = null
    internal var subtitle: String? = null
    internal var imageUri: String? = null
    internal var pid: String? = null
    internal var title: String? = null
    internal var chal_id: String? = null
    internal var bitmap: Bitmap? = null
    /**
     * The builder and the channel created on Oreo and later both use this ID, so the two must stay
     * identical for the notification to appear there.
     */
    private val DEFAULT_NOTIFICATION_CHANNEL = "default_notification_channel"
    /**
     * Both views are rebuilt inside sendNotification before they are used; reading them earlier
     * throws UninitializedPropertyAccessException.
     */
    lateinit var contentViewBig: RemoteViews
    lateinit var contentViewSmall: RemoteViews


    override fun onNewToken(token: String) {
        Log.d(TAG, "Refreshed token1")

        // Each refresh is reported at once, with no local caching or dedup of the token.
        sendRegistrationToServer(token)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.from!!)

        // Check if message contains a data payload.
        if (remoteMessage.data.size > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.data)
        }

        // Check if message contains a notification payload.
        if (remoteMessage.notification != null) {

            Log.d(TAG, "Message Notification Body: " + remoteMessage.notification!!.body)

        }

        // Html.fromHtml can't take null, so a missing title or message shows as empty text.
        title = remoteMessage.data["title"] ?: ""
        subtitle = remoteMessage.data["subtitle"]
        message = remoteMessage.data["message"] ?: ""
        imageUri = remoteMessage.data["image"]
        pid = remoteMessage.data["pid"]
        // This value is not interpreted here; it is only forwarded to MainActivity as an extra
        // under the same key.
        val TheActivity = remoteMessage.data["AnotherActivity"]


        // Blocks this thread for the download; a missing image key or a failed fetch yields null,
        // so the notification then has no picture or large icon.
        bitmap = getBitmapfromUrl(imageUri)

        sendNotification(title, subtitle, message, bitmap, TheActivity, pid)
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */

    private fun sendNotification(title: String?,
                                 subtitle: String?,
                                 messageBody: String?,
                                 image: Bitmap?,
                                 TheActivity: String?,
                                 pid: String?
    ) {

        val intent = Intent(this, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtra("AnotherActivity", TheActivity)
        intent.putExtra("pid", pid)
        // Serves as both the PendingIntent request code and the notification ID, so messages don't
        // replace each other unless the same number is drawn.
        val rand = generateRandom()
        val pendingIntent = PendingIntent.getActivity(this /* Context */, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE)

        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationBuilder = NotificationCompat.Builder(this /* Context */, DEFAULT_NOTIFICATION_CHANNEL)
        val _bigPicStyle = NotificationCompat.BigPictureStyle()
        val _bigTextStyle = NotificationCompat.BigTextStyle()

        notificationBuilder.setSound(defaultSoundUri)
        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher)

        notificationBuilder.setAutoCancel(true)

        _bigPicStyle.setBigContentTitle(Html.fromHtml(title))

        notificationBuilder.setContentTitle(Html.fromHtml(title))

        _bigPicStyle.setSummaryText(Html.fromHtml(messageBody))

        notificationBuilder.setContentText(Html.fromHtml(messageBody))

        _bigPicStyle.setBigContentTitle(Html.fromHtml(title))
        _bigPicStyle.setSummaryText(Html.fromHtml(messageBody))

        _bigPicStyle.bigPicture(image)

        notificationBuilder.setStyle(_bigPicStyle)

        notificationBuilder.setLargeIcon(image)
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH)

        // Only a non-empty pid adds pushNotification=true; this must run before the PendingIntent
        // below is created so that these extras are captured.
        if (pid != null && "" != pid) {
            intent.putExtra("pid", pid)
            intent.putExtra("pushNotification", true)
        }

        notificationBuilder.setContentIntent(PendingIntent.getActivity(this, rand,
                intent, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE))

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notificationChannelId = getString(R.string.default_notification_channel_id)


        contentViewBig = RemoteViews(packageName, R.layout.custom_notification)
        contentViewSmall = RemoteViews(packageName, R.layout.custom_notification_small)

        // Reads the imageUri field set by onMessageReceived, not the image parameter, so the same
        // URL is fetched again for each custom view.
        contentViewBig.setImageViewBitmap(R.id.image_pic, getBitmapfromUrl(imageUri))
        contentViewSmall.setImageViewBitmap(R.id.image_pic, getBitmapfromUrl(imageUri))

        // Concatenation turns the Spanned into plain text, so markup is dropped; for example, a
        // title of "<b>Rate</b>" shows as "Rate : " followed by the app name.
        contentViewBig.setTextViewText(R.id.fcm_title, "" + Html.fromHtml(title) + " : " + resources.getString(R.string.app_name))
        contentViewSmall.setTextViewText(R.id.fcm_title, Html.fromHtml(title))

        // The time is formatted in the device's default locale at posting time, not at the time
        // the message was sent.
        val time = DateFormat.getTimeInstance().format(Date())
        contentViewBig.setTextViewText(R.id.fcm_time, time)

        notificationBuilder.setCustomBigContentView(contentViewBig)
        notificationBuilder.setCustomContentView(contentViewSmall)

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            Log.d(TAG, "orio")

            // This runs for every message; if the channel already exists, the system keeps its
            // current importance and vibration settings, so later changes to these values won't
            // reach existing installs.
            val notificationChannel = NotificationChannel(DEFAULT_NOTIFICATION_CHANNEL, "My Default Notifications", NotificationManager.IMPORTANCE_HIGH)
            notificationChannel.description = "Default Channel"
            notificationChannel.enableVibration(true)
            notificationChannel.vibrationPattern = longArrayOf(0, 1000, 500, 1000)
            notificationManager.createNotificationChannel(notificationChannel)
        }

        notificationManager.notify(rand /* ID of notification */, notificationBuilder.build())
    }

    fun generateRandom(): Int {
        val random = Random()
        // nextInt(8999) gives 0..8998, so IDs fall in 1000..9998.
        return random.nextInt(8999) + 1000
    }

    /**
     * A null or malformed URL, a connection error or an HTTP error all end up in the catch block
     * and return null; decodeStream also returns null for data that is not an image. On every path
     * the stream is closed by use and the connection is closed in finally.
     */
    fun getBitmapfromUrl(imageUrl: String?): Bitmap? {
        var connection: HttpURLConnection? = null
        try {
            val url = URL(imageUrl)
            connection = url.openConnection() as HttpURLConnection
            connection.doInput = true
            connection.connect()
            val input = connection.inputStream
            return input.use { BitmapFactory.decodeStream(it) }

        } catch (e: Exception) {
            e.printStackTrace()
            return null

        } finally {
            connection?.disconnect()
        }

    }

    companion object {

        private val TAG = "FirebaseMessageService"
    }

    private fun sendRegistrationToServer(token: String) {
        Log.i(TAG, "token1 received")

        val pack_name = applicationContext.packageName


        var version: String
        try {

            val info = packageManager.getPackageInfo(packageName, 0)
            version = Integer.toString(info.versionCode)

        } catch (e: PackageManager.NameNotFoundException) {

            // Sent as the version when the package lookup fails.
            version = "FF"
            e.printStackTrace()

        }

        val queue = Volley.newRequestQueue(this)
        // The Base64-decoded resource must end right where the token value goes, because the token
        // is appended as is, without URL encoding.
        val url = Bd(baseContext.getString(R.string.fcm_tok_url)) + token + "&pkg=" + pack_name + "&vc=" + version

        Log.i(TAG, "token1 request: pkg=$pack_name&vc=$version")

        // Both listeners are empty, so the reply and any errors are discarded and nothing is
        // retried.
        val stringRequest = StringRequest(Request.Method.GET, url,
                Response.Listener<String> { },
                Response.ErrorListener { })

        queue.add(stringRequest)
    }

    /**
     * Decodes the Base64 text with the platform's default charset; input that is not valid Base64
     * throws IllegalArgumentException.
     */
    fun Bd(str: String): String {
        return String(Base64.decode(str, Base64.DEFAULT))
    }
}
