/*
 * Shows a daily price board filled from a JSON endpoint. onCreate binds the views, wires the tap
 * handlers, stamps today's date and then calls loadPrices. loadPrices sends one GET request and
 * copies the response fields into the str_ properties and the TextViews. The str_ properties are
 * shared state: the nine row click handlers read them when tapped and pass a title, city, label
 * and category id to Rate_his. Until a response parses, those extras are null. The back key opens
 * a custom dialog whose exit, feedback, rate and share actions call methods inherited from
 * Common_pro.
 */
package com.calbezo.erodemanjalmarketprice

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Html
import android.util.Base64
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley
import com.applovin.mediation.ads.MaxAdView

import java.text.SimpleDateFormat
import java.util.Calendar

import kotlin.text.Charsets

class MainActivity : Common_pro(), View.OnClickListener {
    var banner_link: ImageView? = null
    var search_part: ImageView? = null
    var pri_load_part: LinearLayout? = null
    /**
     * Raw strings from the price response, null until loadPrices assigns them. The vir, kil and
     * pan titles each feed several views. For example, str_emp_vir_title fills emp_vir1_txt,
     * emp_vir2_txt, emp_vir11_txt and emp_vir22_txt. Each row handler also reads them as extras.
     */
    var str_emp_vir_title: String? = null
    var str_emp_kil_title: String? = null
    var str_emp_tit1: String? = null
    var str_emp_tit1_cit1: String? = null
    var str_emp_tit1_vir1: String? = null
    var str_emp_tit1_kil1: String? = null
    var str_emp_tit1_cit2: String? = null
    var str_emp_tit1_vir2: String? = null
    var str_emp_tit1_kil2: String? = null
    var str_emp_pan_title: String? = null
    var str_emp_tit1_pan2: String? = null
    var str_emp_tit2: String? = null
    var str_emp_tit2_cit1: String? = null
    var str_emp_tit2_vir1: String? = null
    var str_emp_tit2_kil1: String? = null
    var str_emp_tit2_cit2: String? = null
    var str_emp_tit2_vir2: String? = null
    var str_emp_tit2_kil2: String? = null
    var str_emp_tit1_lots1: String? = null
    var str_emp_tit1_arr1: String? = null
    var str_emp_tit1_sal1: String? = null
    var str_emp_tit1_lots2: String? = null
    var str_emp_tit1_arr2: String? = null
    var str_emp_tit1_sal2: String? = null
    var str_emp_tit2_lots1: String? = null
    var str_emp_tit2_arr1: String? = null
    var str_emp_tit2_sal1: String? = null
    var str_emp_tit2_lots2: String? = null
    var str_emp_tit2_arr2: String? = null
    var str_emp_tit2_sal2: String? = null
    /**
     * Bound in onCreate. Apart from date_title, these TextViews are written only in the success
     * listener of loadPrices, so they keep their layout text until a complete response arrives.
     */
    var date_title: TextView? = null
    var emp_vir_title_txt: TextView? = null
    var emp_tit1_cit1_txt: TextView? = null
    var emp_tit1_txt: TextView? = null
    var emp_vir1_txt: TextView? = null
    var emp_tit1_vir1_txt: TextView? = null
    var emp_kil1_txt: TextView? = null
    var emp_tit1_kil1_txt: TextView? = null
    var emp_tit1_cit2_txt: TextView? = null
    var emp_vir2_txt: TextView? = null
    var emp_tit1_vir2_txt: TextView? = null
    var emp_kil2_txt: TextView? = null
    var emp_tit1_kil2_txt: TextView? = null
    var emp_tit1_vil1_txt: TextView? = null
    var emp_pan2_txt: TextView? = null
    var emp_tit1_pan2_txt: TextView? = null
    var emp_tit2_txt: TextView? = null
    var emp_tit2_cit1_txt: TextView? = null
    var emp_vir11_txt: TextView? = null
    var emp_tit2_vir1_txt: TextView? = null
    var emp_kil11_txt: TextView? = null
    var emp_tit2_kil1_txt: TextView? = null
    var emp_tit2_cit2_txt: TextView? = null
    var emp_vir22_txt: TextView? = null
    var emp_kil22_txt: TextView? = null
    var emp_tit2_vir2_txt: TextView? = null
    var emp_tit2_kil2_txt: TextView? = null
    var emp_tit1_lots1_txt: TextView? = null
    var emp_tit1_arr1_txt: TextView? = null
    var emp_tit1_sal1_txt: TextView? = null
    var emp_tit1_lots2_txt: TextView? = null
    var emp_tit1_arr2_txt: TextView? = null
    var emp_tit1_sal2_txt: TextView? = null
    var emp_tit2_lots1_txt: TextView? = null
    var emp_tit2_arr1_txt: TextView? = null
    var emp_tit2_sal1_txt: TextView? = null
    var emp_tit2_lots2_txt: TextView? = null
    var emp_tit2_arr2_txt: TextView? = null
    var emp_tit2_sal2_txt: TextView? = null
    var ban_link: String? = null
    var ban_img: String? = null
    var assign_url: String? = null
    /**
     * Tappable rows. Each opens Rate_his with the matching title, city and label strings and a
     * catid built as title index, city index and kind. For example, tit2_cit1_kil sends "2_1_kil".
     */
    var tit1_cit1_vir: LinearLayout? = null
    var tit1_cit1_kil: LinearLayout? = null
    var tit1_cit2_vir: LinearLayout? = null
    var tit1_cit2_kil: LinearLayout? = null
    var tit2_cit1_vir: LinearLayout? = null
    var tit2_cit1_kil: LinearLayout? = null
    var tit2_cit2_vir: LinearLayout? = null
    var tit2_cit2_kil: LinearLayout? = null
    var tit1_cit2_pan: LinearLayout? = null
    /**
     * Order matters: every view is bound and every listener set before loadPrices runs, because
     * the response listener writes the bound views through !!.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        // The offline check only warns. setup continues past the dialog, and its OK button does
        // nothing beyond the dialog's default dismiss. loadPrices still runs, so with no
        // connection its error listener also shows the failure toast.
        if (!FileUtility.isOnline(this@MainActivity)) {
            val dialogBuilder = AlertDialog.Builder(this@MainActivity)
            dialogBuilder.setTitle("Internet Connection Not Found !!!")
            dialogBuilder.setCancelable(false)
            dialogBuilder.setMessage("Please check your Mobile/Tab Internet connection...Connect Internet for Accurate Price Details..")
            dialogBuilder.setPositiveButton("OK") { dialogInterface, i -> }
            val alertDialog = dialogBuilder.create()
            alertDialog.show()
        }

        //----- Banner AD -------------------->
        adViewBanner = findViewById<View>(R.id.ad_view_banner) as MaxAdView
        initializeAdNetwork()
        loadBannerAd()

        //---------- Loading Part ----------->
        pri_load_part = findViewById<View>(R.id.pri_load_part) as LinearLayout
        // The loading area is hidden here and again when a response arrives. Nothing in this class
        // makes it visible.
        pri_load_part!!.visibility = View.GONE
        banner_link = findViewById<View>(R.id.banner_link) as ImageView
        // Tapping the banner image opens Com_info with no extras. The search image below does the
        // same for Sea_part.
        banner_link!!.setOnClickListener {
            val intent = Intent(this@MainActivity, Com_info::class.java)
            startActivity(intent)
        }
        search_part = findViewById<View>(R.id.search_part) as ImageView
        search_part!!.setOnClickListener {
            val intent = Intent(this@MainActivity, Sea_part::class.java)
            startActivity(intent)
        }
        date_title = findViewById<View>(R.id.date_title) as TextView
        emp_tit1_cit1_txt = findViewById<View>(R.id.emp_tit1_cit1_txt) as TextView
        emp_tit1_txt = findViewById<View>(R.id.emp_tit1_txt) as TextView
        emp_vir1_txt = findViewById<View>(R.id.emp_vir1_txt) as TextView
        emp_tit1_vir1_txt = findViewById<View>(R.id.emp_tit1_vir1_txt) as TextView
        emp_kil1_txt = findViewById<View>(R.id.emp_kil1_txt) as TextView
        emp_tit1_kil1_txt = findViewById<View>(R.id.emp_tit1_kil1_txt) as TextView
        emp_tit1_cit2_txt = findViewById<View>(R.id.emp_tit1_cit2_txt) as TextView
        emp_vir2_txt = findViewById<View>(R.id.emp_vir2_txt) as TextView
        emp_tit1_vir2_txt = findViewById<View>(R.id.emp_tit1_vir2_txt) as TextView
        emp_kil2_txt = findViewById<View>(R.id.emp_kil2_txt) as TextView
        emp_tit1_kil2_txt = findViewById<View>(R.id.emp_tit1_kil2_txt) as TextView
        emp_tit2_txt = findViewById<View>(R.id.emp_tit2_txt) as TextView
        emp_tit2_cit1_txt = findViewById<View>(R.id.emp_tit2_cit1_txt) as TextView
        emp_vir11_txt = findViewById<View>(R.id.emp_vir11_txt) as TextView
        emp_tit2_vir1_txt = findViewById<View>(R.id.emp_tit2_vir1_txt) as TextView
        emp_kil11_txt = findViewById<View>(R.id.emp_kil11_txt) as TextView
        emp_tit2_kil1_txt = findViewById<View>(R.id.emp_tit2_kil1_txt) as TextView
        emp_tit2_cit2_txt = findViewById<View>(R.id.emp_tit2_cit2_txt) as TextView
        emp_vir22_txt = findViewById<View>(R.id.emp_vir22_txt) as TextView
        emp_kil22_txt = findViewById<View>(R.id.emp_kil22_txt) as TextView
        emp_tit2_vir2_txt = findViewById<View>(R.id.emp_tit2_vir2_txt) as TextView
        emp_tit2_kil2_txt = findViewById<View>(R.id.emp_tit2_kil2_txt) as TextView
        emp_tit1_lots1_txt = findViewById<View>(R.id.emp_tit1_lots1_txt) as TextView
        emp_tit1_arr1_txt = findViewById<View>(R.id.emp_tit1_arr1_txt) as TextView
        emp_tit1_sal1_txt = findViewById<View>(R.id.emp_tit1_sal1_txt) as TextView
        emp_tit1_lots2_txt = findViewById<View>(R.id.emp_tit1_lots2_txt) as TextView
        emp_tit1_arr2_txt = findViewById<View>(R.id.emp_tit1_arr2_txt) as TextView
        emp_tit1_sal2_txt = findViewById<View>(R.id.emp_tit1_sal2_txt) as TextView
        emp_pan2_txt = findViewById<View>(R.id.emp_pan2_txt) as TextView
        emp_tit1_pan2_txt = findViewById<View>(R.id.emp_tit1_pan2_txt) as TextView
        emp_tit2_lots1_txt = findViewById<View>(R.id.emp_tit2_lots1_txt) as TextView
        emp_tit2_arr1_txt = findViewById<View>(R.id.emp_tit2_arr1_txt) as TextView
        emp_tit2_sal1_txt = findViewById<View>(R.id.emp_tit2_sal1_txt) as TextView
        emp_tit2_lots2_txt = findViewById<View>(R.id.emp_tit2_lots2_txt) as TextView
        emp_tit2_arr2_txt = findViewById<View>(R.id.emp_tit2_arr2_txt) as TextView
        emp_tit2_sal2_txt = findViewById<View>(R.id.emp_tit2_sal2_txt) as TextView
        // The LinearLayout type is inferred from the property, so no explicit cast is needed. A
        // missing id leaves the property null, and the !! on the next line throws.
        tit1_cit1_vir = findViewById(R.id.tit1_cit1_vir)
        // The extras are read when the row is tapped, not when the listener is set. A tap after a
        // successful load passes response values; a tap before it passes null for all three string
        // extras.
        tit1_cit1_vir!!.setOnClickListener {
            val intent = Intent(this@MainActivity, Rate_his::class.java)
            intent.putExtra("get_title", str_emp_tit1)
            intent.putExtra("get_city", str_emp_tit1_cit1)
            intent.putExtra("get_vir_kil", str_emp_vir_title)
            intent.putExtra("get_catid", "1_1_vir")
            startActivity(intent)
        }
        tit1_cit1_kil = findViewById(R.id.tit1_cit1_kil)
        tit1_cit1_kil!!.setOnClickListener {
            val intent = Intent(this@MainActivity, Rate_his::class.java)
            intent.putExtra("get_title", str_emp_tit1)
            intent.putExtra("get_city", str_emp_tit1_cit1)
            intent.putExtra("get_vir_kil", str_emp_kil_title)
            intent.putExtra("get_catid", "1_1_kil")
            startActivity(intent)
        }
        tit1_cit2_vir = findViewById(R.id.tit1_cit2_vir)
        tit1_cit2_vir!!.setOnClickListener {
            val intent = Intent(this@MainActivity, Rate_his::class.java)
            intent.putExtra("get_title", str_emp_tit1)
            intent.putExtra("get_city", str_emp_tit1_cit2)
            intent.putExtra("get_vir_kil", str_emp_vir_title)
            intent.putExtra("get_catid", "1_2_vir")
            startActivity(intent)
        }
        tit1_cit2_kil = findViewById(R.id.tit1_cit2_kil)
        tit1_cit2_kil!!.setOnClickListener {
            val intent = Intent(this@MainActivity, Rate_his::class.java)
            intent.putExtra("get_title", str_emp_tit1)
            intent.putExtra("get_city", str_emp_tit1_cit2)
            intent.putExtra("get_vir_kil", str_emp_kil_title)
            intent.putExtra("get_catid", "1_2_kil")
            startActivity(intent)
        }
        tit2_cit1_vir = findViewById(R.id.tit2_cit1_vir)
        tit2_cit1_vir!!.setOnClickListener {
            val intent = Intent(this@MainActivity, Rate_his::class.java)
            intent.putExtra("get_title", str_emp_tit2)
            intent.putExtra("get_city", str_emp_tit2_cit1)
            intent.putExtra("get_vir_kil", str_emp_vir_title)
            intent.putExtra("get_catid", "2_1_vir")
            startActivity(intent)
        }
        tit2_cit1_kil = findViewById(R.id.tit2_cit1_kil)
        tit2_cit1_kil!!.setOnClickListener {
            val intent = Intent(this@MainActivity, Rate_his::class.java)
            intent.putExtra("get_title", str_emp_tit2)
            intent.putExtra("get_city", str_emp_tit2_cit1)
            intent.putExtra("get_vir_kil", str_emp_kil_title)
            intent.putExtra("get_catid", "2_1_kil")
            startActivity(intent)
        }
        tit2_cit2_vir = findViewById(R.id.tit2_cit2_vir)
        tit2_cit2_vir!!.setOnClickListener {
            val intent = Intent(this@MainActivity, Rate_his::class.java)
            intent.putExtra("get_title", str_emp_tit2)
            intent.putExtra("get_city", str_emp_tit2_cit2)
            intent.putExtra("get_vir_kil", str_emp_vir_title)
            intent.putExtra("get_catid", "2_2_vir")
            startActivity(intent)
        }
        tit2_cit2_kil = findViewById(R.id.tit2_cit2_kil)
        tit2_cit2_kil!!.setOnClickListener {
            val intent = Intent(this@MainActivity, Rate_his::class.java)
            intent.putExtra("get_title", str_emp_tit2)
            intent.putExtra("get_city", str_emp_tit2_cit2)
            intent.putExtra("get_vir_kil", str_emp_kil_title)
            intent.putExtra("get_catid", "2_2_kil")
            startActivity(intent)
        }
        // This is the only row using the pan title. It pairs title 1 with city 2 and sends catid
        // "1_2_pan".
        tit1_cit2_pan = findViewById(R.id.tit1_cit2_pan)
        tit1_cit2_pan!!.setOnClickListener {
            val intent = Intent(this@MainActivity, Rate_his::class.java)
            intent.putExtra("get_title", str_emp_tit1)
            intent.putExtra("get_city", str_emp_tit1_cit2)
            intent.putExtra("get_vir_kil", str_emp_pan_title)
            intent.putExtra("get_catid", "1_2_pan")
            startActivity(intent)
        }

        //----------------- Date Title Part --------------------->
        val c = Calendar.getInstance()
        val df = SimpleDateFormat("dd-MM-yyyy")
        val formattedDate = df.format(c.time)
        date_title!!.text = formattedDate
        // Called last so every TextView written by the success listener is already bound.
        loadPrices()
    }

    /**
     * Builds a new Volley RequestQueue on each call and queues a single JSON GET. The response or
     * error callback is delivered later on the main thread, which is why it can write views
     * directly.
     */
    private fun loadPrices() {
        val requestQueue = Volley.newRequestQueue(applicationContext)
        // The URL is the Base64-decoded get_ero_price resource with "?key=" and the secure_key
        // resource appended. With a decoded base of "B" and key "K", the result is "B?key=K". This
        // only forms a valid query if the decoded base has no query string of its own. The null
        // argument means the request has no body.
        val jsonObjectRequest = JsonObjectRequest(Request.Method.GET, Bd(baseContext.getString(R.string.get_ero_price)) + "?key="+ getString(R.string.secure_key), null, Response.Listener {
                response ->
            if (pri_load_part != null) {
                pri_load_part!!.visibility = View.GONE
            }
            // JSONObject.getString throws when a key is absent. Every field is read before any
            // view is written, so one missing key aborts the whole update. Fields read before that
            // key keep their new values, but all views keep their layout text; the catch tells the
            // user.
            try {
                str_emp_vir_title = response.getString("emp_vir_title")
                str_emp_kil_title = response.getString("emp_kil_title")
                str_emp_tit1 = response.getString("emp_tit1")
                str_emp_tit1_cit1 = response.getString("emp_tit1_cit1")
                str_emp_tit1_vir1 = response.getString("emp_tit1_vir1")
                str_emp_tit1_kil1 = response.getString("emp_tit1_kil1")
                str_emp_tit1_lots1 = response.getString("emp_tit1_lots1")
                str_emp_tit1_arr1 = response.getString("emp_tit1_arr1")
                str_emp_tit1_sal1 = response.getString("emp_tit1_sal1")
                str_emp_tit1_cit2 = response.getString("emp_tit1_cit2")
                str_emp_tit1_vir2 = response.getString("emp_tit1_vir2")
                str_emp_tit1_kil2 = response.getString("emp_tit1_kil2")
                str_emp_tit1_lots2 = response.getString("emp_tit1_lots2")
                str_emp_tit1_arr2 = response.getString("emp_tit1_arr2")
                str_emp_tit1_sal2 = response.getString("emp_tit1_sal2")
                str_emp_pan_title = response.getString("emp_pan_title")
                str_emp_tit1_pan2 = response.getString("emp_tit1_pan2")
                str_emp_tit2 = response.getString("emp_tit2")
                str_emp_tit2_cit1 = response.getString("emp_tit2_cit1")
                str_emp_tit2_vir1 = response.getString("emp_tit2_vir1")
                str_emp_tit2_kil1 = response.getString("emp_tit2_kil1")
                str_emp_tit2_lots1 = response.getString("emp_tit2_lots1")
                str_emp_tit2_arr1 = response.getString("emp_tit2_arr1")
                str_emp_tit2_sal1 = response.getString("emp_tit2_sal1")
                str_emp_tit2_cit2 = response.getString("emp_tit2_cit2")
                str_emp_tit2_vir2 = response.getString("emp_tit2_vir2")
                str_emp_tit2_kil2 = response.getString("emp_tit2_kil2")
                str_emp_tit2_lots2 = response.getString("emp_tit2_lots2")
                str_emp_tit2_arr2 = response.getString("emp_tit2_arr2")
                str_emp_tit2_sal2 = response.getString("emp_tit2_sal2")
                // Each title and city string is shown as plain text. Only prices go through
                // Html.fromHtml below.
                emp_tit1_cit1_txt!!.text = str_emp_tit1_cit1
                emp_tit1_txt!!.text = str_emp_tit1
                emp_vir1_txt!!.text = str_emp_vir_title
                // "&#8377;" is the HTML numeric entity for the Indian rupee sign (U+20B9).
                // Html.fromHtml turns it into the glyph, so each price shows as "₹ " followed by
                // the server value.
                emp_tit1_vir1_txt!!.text = Html.fromHtml("&#8377; " + str_emp_tit1_vir1)
                emp_kil1_txt!!.text = str_emp_kil_title
                // Each price uses the same rupee-prefix pattern as the vir price above it. The
                // lots, arr and sal values are shown unchanged.
                emp_tit1_kil1_txt!!.text = Html.fromHtml("&#8377; " + str_emp_tit1_kil1)
                emp_tit1_lots1_txt!!.text = str_emp_tit1_lots1
                emp_tit1_arr1_txt!!.text = str_emp_tit1_arr1
                emp_tit1_sal1_txt!!.text = str_emp_tit1_sal1
                emp_tit1_cit2_txt!!.text = str_emp_tit1_cit2
                emp_vir2_txt!!.text = str_emp_vir_title
                emp_tit1_vir2_txt!!.text = Html.fromHtml("&#8377; " + str_emp_tit1_vir2)
                emp_kil2_txt!!.text = str_emp_kil_title
                emp_tit1_kil2_txt!!.text = Html.fromHtml("&#8377; " + str_emp_tit1_kil2)
                emp_tit1_lots2_txt!!.text = str_emp_tit1_lots2
                emp_tit1_arr2_txt!!.text = str_emp_tit1_arr2
                emp_tit1_sal2_txt!!.text = str_emp_tit1_sal2
                // This pan label and price belong to the second city of title 1 only. Title 2 has
                // no pan row.
                emp_pan2_txt!!.text = str_emp_pan_title
                emp_tit1_pan2_txt!!.text = Html.fromHtml("&#8377; " + str_emp_tit1_pan2)
                emp_tit2_txt!!.text = str_emp_tit2
                emp_tit2_cit1_txt!!.text = str_emp_tit2_cit1
                emp_vir11_txt!!.text = str_emp_vir_title
                emp_tit2_vir1_txt!!.text = Html.fromHtml("&#8377; " + str_emp_tit2_vir1)
                emp_kil11_txt!!.text = str_emp_kil_title
                emp_tit2_kil1_txt!!.text = Html.fromHtml("&#8377; " + str_emp_tit2_kil1)
                emp_tit2_lots1_txt!!.text = str_emp_tit2_lots1
                emp_tit2_arr1_txt!!.text = str_emp_tit2_arr1
                emp_tit2_sal1_txt!!.text = str_emp_tit2_sal1
                emp_tit2_cit2_txt!!.text = str_emp_tit2_cit2
                // emp_vir22_txt and emp_kil22_txt are set before their prices, unlike the other
                // rows. The result on screen does not depend on this order.
                emp_vir22_txt!!.text = str_emp_vir_title
                emp_kil22_txt!!.text = str_emp_kil_title
                emp_tit2_vir2_txt!!.text = Html.fromHtml("&#8377; " + str_emp_tit2_vir2)
                emp_tit2_kil2_txt!!.text = Html.fromHtml("&#8377; " + str_emp_tit2_kil2)
                emp_tit2_lots2_txt!!.text = str_emp_tit2_lots2
                emp_tit2_arr2_txt!!.text = str_emp_tit2_arr2
                emp_tit2_sal2_txt!!.text = str_emp_tit2_sal2
            } catch (e: Exception) {
                e.printStackTrace()
                Toast.makeText(this@MainActivity, "Fail to get response", Toast.LENGTH_SHORT).show()
            }
        }, Response.ErrorListener { error ->
            Log.e("TAG", "RESPONSE IS $error")
            Toast.makeText(this@MainActivity, "Fail to get response", Toast.LENGTH_SHORT).show()
        })
        // Adding to the queue starts the request asynchronously, and loadPrices returns at once.
        // Nothing cancels the request if the activity is destroyed first.
        requestQueue.add(jsonObjectRequest)
    }

    /**
     * Only the back key builds the dialog; every other key code falls straight through. The method
     * returns false for all keys, including back.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // showInterstitialAd is inherited and is called before the dialog is built, on every
            // press of the back key.
            showInterstitialAd()
            // PACKAGE_NAME is declared outside this class. It is set to this app's package name
            // before any dialog action can run.
            PACKAGE_NAME = this@MainActivity.applicationContext.packageName
            val builder = AlertDialog.Builder(this@MainActivity)
            // Inflating with a null root means the root element's layout params are not applied.
            // The annotation only silences the lint warning for that.
            @SuppressLint("InflateParams") val alertLayout = layoutInflater.inflate(R.layout.custom_layout, null)
            alertLayout.background = ColorDrawable(Color.TRANSPARENT)
            builder.setTitle(getString(R.string.app_name))
            builder.setIcon(R.mipmap.ic_launcher)
            builder.setView(alertLayout)
            // Each cast throws if custom_layout lacks the id or the view is not a Button.
            // textView2 is looked up but not otherwise used in this method.
            val app_exit_btn = alertLayout.findViewById<View>(R.id.app_exit_btn) as Button
            val feedback_btn = alertLayout.findViewById<View>(R.id.feedback_btn) as Button
            val rate_us_btn = alertLayout.findViewById<View>(R.id.rate_us_btn) as Button
            val share_btn = alertLayout.findViewById<View>(R.id.share_btn) as Button
            val textView2 = alertLayout.findViewById<View>(R.id.textView2) as TextView
            // The dialog is created before the listeners are set so that the exit, feedback and
            // rate lambdas can capture it and dismiss it.
            val dialog = builder.create()
            share_btn.setOnClickListener {
                // share_it is inherited and is called without dismissing the dialog.
                share_it()
            }
            app_exit_btn.setOnClickListener {
                dialog.dismiss()
                // exit_it is inherited. Unlike feedback and rate, this handler does not call
                // finish here.
                exit_it()
            }
            // Exit, feedback and rate close the dialog and this activity. Share leaves both the
            // activity and the dialog open.
            feedback_btn.setOnClickListener {
                dialog.dismiss()
                fedback_it()
                finish()
            }
            rate_us_btn.setOnClickListener {
                dialog.dismiss()
                rate_it()
                finish()
            }
            dialog.show()
        }
        return false
    }

    override fun onClick(v: View) {
    }

    /**
     * Holds Bd so it can be called without an instance, as the URL construction in loadPrices
     * does.
     */
    companion object {
        /**
         * Bd decodes a Base64 string with the default flags and reads the bytes as
         * UTF-8. Malformed Base64 makes Base64.decode throw IllegalArgumentException, which no
         * caller here catches.
         */
        fun Bd(s: String):String {
            // No result is cached, so each loadPrices call decodes the resource again.
            return Base64.decode(s,Base64.DEFAULT).toString(Charsets.UTF_8)
        }
    }
}
