/*
 * Points the screens at a local server on port 8686 that answers every path with an empty JSON
 * object. It checks that both the by-date search in Sea_part and the history in Rate_his end in
 * the toast "Fail to get response". Each test instance builds its own server as a field and stops
 * it afterwards, which frees the port for the next instance.
 */
package com.calbezo.erodemanjalmarketprice

import android.content.Intent
import android.view.View
import android.widget.EditText
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/** Answers that the screens can't read: on the price server's port, every endpoint answers an empty object. */
@RunWith(RobolectricTestRunner::class)
class BadAnswersTest {
    private val server = HttpServer.create(InetSocketAddress("localhost", 8686), 0).apply {
        createContext("/") { exchange ->
            exchange.sendResponseHeaders(200, 2)
            exchange.responseBody.use { it.write("{}".toByteArray()) }
        }
        start()
    }

    @After
    fun stopServer() = server.stop(0)

    @Test
    fun pricesByDateWithoutItsKeysTellTheUserAndCloseTheProgressDialog() {
        val screen = Robolectric.setupActivity(Sea_part::class.java)
        screen.findViewById<EditText>(R.id.editText1).setText("8-12-2026")
        screen.findViewById<View>(R.id.button1).performClick()
        // The dialog must already show right after the click, before the looper runs, so the check
        // after the toast proves that the failure path dismisses it.
        assertTrue(screen.mProgressDialog!!.isShowing)
        assertTrue(idleUntil { ShadowToast.getTextOfLatestToast() == "Fail to get response" })
        assertFalse(screen.mProgressDialog!!.isShowing)
    }

    @Test
    fun historyWithoutItsArrayTellsTheUser() {
        val intent = Intent(RuntimeEnvironment.getApplication(), Rate_his::class.java).putExtra("get_catid", "1_1_vir")
        Robolectric.buildActivity(Rate_his::class.java, intent).setup()
        assertTrue(idleUntil { ShadowToast.getTextOfLatestToast() == "Fail to get response" })
    }
}
