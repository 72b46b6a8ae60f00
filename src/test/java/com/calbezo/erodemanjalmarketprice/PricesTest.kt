/*
 * Drives the screens against PriceServer, which reads the market days from prices.csv. loadedMain
 * waits for today's prices, and each test then follows one path. The paths are a tile to its
 * history, the by-date search with a found and a missing day, token registration, and Apco's
 * tagged request queue. A new server starts for each test instance on port 8686 and stops after
 * it, so no other listener may hold that port. PriceServer.TOKENS is static and keeps
 * registrations across tests.
 */
package com.calbezo.erodemanjalmarketprice

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import priceserver.PriceServer

/** The price jobs, against the price server stand-in and its prices.csv. */
@RunWith(RobolectricTestRunner::class)
class PricesTest {
    private val server: HttpServer = PriceServer.start()

    @After
    fun stopServer() = server.stop(0)

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /**
     * Waits until the sales text is non-empty, which the tests take as the sign that the /price
     * answer has reached the screen. If ten seconds pass first, idleUntil returns false and the
     * assertion fails.
     */
    private fun loadedMain(): MainActivity {
        val main = Robolectric.setupActivity(MainActivity::class.java)
        assertTrue(idleUntil { text(main, R.id.emp_tit2_sal2_txt).isNotEmpty() })
        return main
    }

    @Test
    fun todaysPricesShowTheNewestMarketDay() {
        val main = loadedMain()
        // All figures come from the newest market day. The server maps catid "1_1_vir" to column
        // emp_tit1_vir1, giving 14595, the first price of that tile below. Likewise "1_2_pan" maps
        // to emp_tit1_pan2 (13412) and "2_2_kil" to emp_tit2_kil2 (13118).
        assertEquals("Turmeric Merchants Market", text(main, R.id.emp_tit1_txt))
        assertEquals("Salem", text(main, R.id.emp_tit1_cit2_txt))
        assertEquals("Finger", text(main, R.id.emp_vir11_txt))
        assertEquals("₹ 14595", text(main, R.id.emp_tit1_vir1_txt))
        assertEquals("₹ 13412", text(main, R.id.emp_tit1_pan2_txt))
        assertEquals("₹ 13118", text(main, R.id.emp_tit2_kil2_txt))
        assertEquals("Lots 324", text(main, R.id.emp_tit2_lots1_txt))
        assertEquals("Arrivals 2570", text(main, R.id.emp_tit1_arr2_txt))
        assertEquals("Sales 1844", text(main, R.id.emp_tit2_sal2_txt))
    }

    /** Each tile: its id, then the title, city, kind and catid it hands on, and its price on each day, newest first. */
    private val tiles = listOf(
        listOf(R.id.tit1_cit1_vir, "Turmeric Merchants Market", "Erode", "Finger", "1_1_vir", "14595 14500 14290 14370 14250"),
        listOf(R.id.tit1_cit1_kil, "Turmeric Merchants Market", "Erode", "Bulb", "1_1_kil", "13238 13167 13010 13070 12980"),
        listOf(R.id.tit1_cit2_vir, "Turmeric Merchants Market", "Salem", "Finger", "1_2_vir", "15235 15140 14930 15010 14890"),
        listOf(R.id.tit1_cit2_kil, "Turmeric Merchants Market", "Salem", "Bulb", "1_2_kil", "13378 13307 13150 13210 13120"),
        listOf(R.id.tit1_cit2_pan, "Turmeric Merchants Market", "Salem", "Pan", "1_2_pan", "13412 13365 13260 13300 13240"),
        listOf(R.id.tit2_cit1_vir, "Regulated Market", "Erode", "Finger", "2_1_vir", "14305 14210 14000 14080 13960"),
        listOf(R.id.tit2_cit1_kil, "Regulated Market", "Erode", "Bulb", "2_1_kil", "12998 12927 12770 12830 12740"),
        listOf(R.id.tit2_cit2_vir, "Regulated Market", "Gobi", "Finger", "2_2_vir", "14465 14370 14160 14240 14120"),
        listOf(R.id.tit2_cit2_kil, "Regulated Market", "Gobi", "Bulb", "2_2_kil", "13118 13047 12890 12950 12860"))

    /**
     * Checks one tile's hand-off and then its history screen. subList(1, 5) holds title, city,
     * kind and catid, the four extras. subList(1, 4) holds the three texts that Rate_his shows.
     */
    private fun assertHistory(tile: List<Any>, intent: Intent) {
        assertEquals(Rate_his::class.java.name, intent.component?.className)
        assertEquals(tile.subList(1, 5), listOf("get_title", "get_city", "get_vir_kil", "get_catid").map { intent.getStringExtra(it) })
        val history = Robolectric.buildActivity(Rate_his::class.java, intent).setup().get()
        assertEquals(tile.subList(1, 4), listOf(R.id.emp_tit_txt, R.id.emp_tit_cit_txt, R.id.emp_vir_kil_txt).map { text(history, it) })
        val list = history.findViewById<ListView>(R.id.listView)
        // The history list arrives asynchronously, so the adapter stays null until the
        // /price_history answer has been handled on the main looper.
        assertTrue(idleUntil { list.adapter != null })
        val rows = (0 until list.adapter.count).map { list.adapter.getItem(it) as Model }
        // Each row's id is a date and its name a price, newest first. So tile[5], read left to
        // right, must match the rows in this order.
        assertEquals(listOf("11-12-2026", "10-12-2026", "09-12-2026", "08-12-2026", "07-12-2026"), rows.map { it.id })
        assertEquals(tile[5], rows.joinToString(" ") { it.name })
        assertTrue(history.adViewBanner!!.isLoadRequested)
    }

    @Test
    fun eachTileOpensItsPriceHistory() {
        val main = loadedMain()
        for (tile in tiles) {
            main.findViewById<View>(tile[0] as Int).performClick()
            // nextStartedActivity removes the intent it returns, so each loop pass reads the
            // intent from its own click.
            assertHistory(tile, shadowOf(main).nextStartedActivity)
        }
    }

    private fun pickAndGet(screen: Sea_part, day: Int) {
        screen.findViewById<EditText>(R.id.editText1).performClick()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // Android's DatePicker counts months from zero, so 11 is December. Day 8 therefore yields
        // the text "8-12-2026" asserted below.
        picker.updateDate(2026, 11, day)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The positive button's date callback runs on the main looper, so it must be idled before
        // button1 reads the field.
        shadowOf(Looper.getMainLooper()).idle()
        screen.findViewById<View>(R.id.button1).performClick()
    }

    @Test
    fun pricesByDate() {
        val main = loadedMain()
        main.findViewById<View>(R.id.search_part).performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(Sea_part::class.java.name, intent.component?.className)
        val screen = Robolectric.buildActivity(Sea_part::class.java, intent).setup().get()
        assertTrue(screen.adViewBanner!!.isLoadRequested)

        // With the field still empty, the click only toasts and the price area stays hidden.
        screen.findViewById<View>(R.id.button1).performClick()
        assertEquals("Please Enter Date", ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, screen.findViewById<View>(R.id.center_img).visibility)

        pickAndGet(screen, 8)
        assertEquals("8-12-2026", text(screen, R.id.editText1))
        // 14370 is the fourth price of tile 1_1_vir, the row for 08-12-2026, which shows that the
        // by-date answer is the one applied.
        assertTrue(idleUntil { text(screen, R.id.emp_tit1_vir1_txt) == "₹ 14370" })
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.center_img).visibility)
        assertEquals("8-12-2026", text(screen, R.id.date_title))
        assertEquals("Sales 1751", text(screen, R.id.emp_tit2_sal2_txt))
        screen.findViewById<View>(R.id.tit2_cit1_kil).performClick()
        // tiles[6] is the 2_1_kil tile, so a tile on the search screen hands on the same extras as
        // the one on MainActivity.
        assertHistory(tiles[6], shadowOf(screen).nextStartedActivity)

        // No market day is 06-12-2026, so /price_by_date answers 404 with "{}". The screen toasts,
        // and the figures of the 8th stay in place.
        pickAndGet(screen, 6)
        assertTrue(idleUntil { ShadowToast.getTextOfLatestToast() == "Fail to get response" })
        assertEquals("₹ 14370", text(screen, R.id.emp_tit1_vir1_txt))
    }

    @Test
    fun newTokenIsRegisteredWithPackageAndVersionCode() {
        val service = Robolectric.setupService(MyFirebaseMessagingService::class.java)
        service.onNewToken("token-42")
        // The registration is recorded as "token pkg vc", here with version code 1. Checking with
        // "in" tolerates entries that other tests left in the static list.
        assertTrue(idleUntil { "token-42 com.calbezo.erodemanjalmarketprice 1" in PriceServer.TOKENS })
    }

    @Test
    fun apcoQueuesRequestsByTagAndCancelsThem() {
        val app = RuntimeEnvironment.getApplication() as Apco
        assertEquals(app, Apco.instance)
        var answer: String? = null
        val url = Common_pro.Bd(app.getString(R.string.get_ero_price))
        val request = StringRequest(Request.Method.GET, url, { answer = it }, {})
        // An empty tag is passed, yet the request ends up tagged Apco.TAG, as the next line
        // asserts.
        app.addToRequestQueue(request, "")
        assertEquals(Apco.TAG, request.tag)
        assertTrue(idleUntil { answer != null })
        assertTrue(answer!!.contains("\"emp_tit1_vir1\":\"14595\""))

        val history = StringRequest(Request.Method.GET, url, {}, {})
        val today = StringRequest(Request.Method.GET, url, {}, {})
        app.addToRequestQueue(history, "history")
        app.addToRequestQueue(today, "today")
        // Cancelling by tag reaches only the request queued under "history"; the one tagged
        // "today" stays live.
        app.cancelPendingRequests("history")
        assertTrue(history.isCanceled)
        assertFalse(today.isCanceled)
    }
}
