/*
 * Lets the user pick a date, then fetches that day's prices as one JSON object and fills two
 * titled groups, each with two city cards. onCreate wires up the date field, the fetch button,
 * nine tappable rows and a progress dialog. The picker callback stores the day, month and year,
 * and the button hands them to loadPrices. The response is copied into the str_ fields before any
 * view is filled, and the row handlers later send those same fields on to Rate_his. Until a load
 * succeeds those fields stay null, so a row tapped early sends null extras.
 */
package com.calbezo.erodemanjalmarketprice

import android.app.DatePickerDialog
import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.text.InputType
import android.util.Base64
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.applovin.mediation.ads.MaxAdView
import java.util.Calendar
import kotlin.text.Charsets

class Sea_part : Common_pro(), View.OnClickListener {
    /**
     * Built once in onCreate and reused for every fetch. loadPrices shows it, and only its two
     * callbacks hide it again.
     */
    var mProgressDialog: ProgressDialog? = null

    /**
     * Shows the picked date as text. The picker callback writes it, and that callback can only
     * fire after onCreate has assigned this field.
     */
    var date_title: TextView? = null
    var emp_vir_title_txt: TextView? = null
    var emp_tit1_vil1_txt: TextView? = null
    /**
     * Targets that loadPrices fills. In most names, tit1 or tit2 picks the group and cit1 or cit2
     * picks the city card, and the names match the response keys they are filled from.
     */
    var emp_tit1_cit1_txt: TextView? = null
    var emp_tit1_txt: TextView? = null
    var emp_vir1_txt: TextView? = null
    var emp_tit1_vir1_txt: TextView? = null
    var emp_kil1_txt: TextView? = null
    var emp_tit1_kil1_txt: TextView? = null
    var emp_tit2_lots2_txt: TextView? = null
    var emp_tit2_arr2_txt: TextView? = null
    var emp_tit1_cit2_txt: TextView? = null
    var emp_vir2_txt: TextView? = null
    var emp_tit1_vir2_txt: TextView? = null
    var emp_tit2_sal2_txt: TextView? = null
    var emp_kil2_txt: TextView? = null
    var emp_tit1_kil2_txt: TextView? = null
    var emp_tit1_pan2_txt: TextView? = null
    var emp_tit2_lots1_txt: TextView? = null
    var emp_tit2_arr1_txt: TextView? = null
    var emp_tit2_sal1_txt: TextView? = null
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
    var emp_pan2_txt: TextView? = null

    /**
     * The last values read from the response. They are kept so the row click handlers can pass the
     * current title, city and label to Rate_his. Each one stays null until the first load reaches
     * it.
     */
    var str_emp_tit1: String? = null
    var str_emp_tit1_cit1: String? = null
    var str_emp_tit1_vir1: String? = null
    var str_emp_tit1_kil1: String? = null
    /**
     * One label shared by all four vir cards, just as str_emp_kil_title is shared by every kil
     * card. Both also go out as the get_vir_kil extra.
     */
    var str_emp_vir_title: String? = null
    var str_emp_kil_title: String? = null
    var str_emp_tit2_sal2: String? = null
    var str_emp_tit1_cit2: String? = null
    var str_emp_tit1_vir2: String? = null
    var str_emp_tit1_kil2: String? = null
    var str_emp_pan_title: String? = null
    var str_emp_tit1_pan2: String? = null
    var str_emp_tit2_lots1: String? = null
    var str_emp_tit2_arr1: String? = null
    var str_emp_tit2_sal1: String? = null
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
    var str_emp_tit2_lots2: String? = null
    var str_emp_tit2_arr2: String? = null

    /**
     * Set only by the picker callback, as decimal strings with no zero padding, and read by
     * loadPrices to build the query. The month is already one-based here.
     */
    var get_sea_day: String? = null
    var get_sea_month: String? = null
    var get_sea_year: String? = null

    /**
     * Tappable rows, one for each group, city and kind. Each opens Rate_his with its own
     * get_catid.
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

    var banner_link: ImageView? = null
    var search_part: ImageView? = null
    /**
     * Hidden in onCreate and made visible by the first fetch the button accepts. Nothing in this
     * class hides it again.
     */
    var center_img: LinearLayout? = null

    /**
     * A new dialog is built on every tap of the date field and replaces the previous one here.
     */
    var picker: DatePickerDialog? = null
    var eText: EditText? = null
    var btnGet: Button? = null
    var tvw: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.sea_part)
        // The !! throws if the theme gives no action bar. The up arrow enabled here is handled by
        // onSupportNavigateUp.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        center_img = findViewById(R.id.center_img)
        center_img!!.visibility = View.GONE

        adViewBanner = findViewById<MaxAdView>(R.id.ad_view_banner)

        initializeAdNetwork()
        loadBannerAd()



        eText = findViewById<View>(R.id.editText1) as EditText
        // TYPE_NULL stops the soft keyboard from opening, so on-screen input comes from the date
        // picker opened by the click below.
        eText!!.setInputType(InputType.TYPE_NULL)
        eText!!.setOnClickListener {
            // The picker opens on today's date. Calendar.MONTH is zero-based, which is the same
            // base DatePickerDialog expects for its initial month.
            val cldr = Calendar.getInstance()
            val day = cldr[Calendar.DAY_OF_MONTH]
            val month = cldr[Calendar.MONTH]
            val year = cldr[Calendar.YEAR]
// date picker dialog
            picker = DatePickerDialog(this@Sea_part,
                    { view, year, monthOfYear, dayOfMonth ->
                        eText!!.setText("$dayOfMonth-${monthOfYear + 1}-$year")
                        date_title!!.text = "$dayOfMonth-${monthOfYear + 1}-$year"
                        // Picking the fifth day of the third month gives dayOfMonth 5 and
                        // monthOfYear 2. Both texts then read 5-3-<year>, get_sea_day becomes "5"
                        // and get_sea_month becomes "3".
                        get_sea_day = dayOfMonth.toString()
                        get_sea_month = (monthOfYear + 1).toString()
                        get_sea_year = year.toString()

                    }, year, month, day)
            picker!!.show()
        }
        btnGet = findViewById<View>(R.id.button1) as Button
        btnGet!!.setOnClickListener {

            // Only the field text is checked. The query itself uses get_sea_day, get_sea_month and
            // get_sea_year, which the picker sets in the same callback that writes this text.
            if (eText!!.text.toString().trim { it <= ' ' } != "" && eText!!.text.toString().trim { it <= ' ' }.length != 0
            ) {
                // Reveals the result area before the request starts. Its contents stay as they
                // were until the reply arrives.
                center_img!!.visibility = View.VISIBLE
                loadPrices()
            } else {
                Toast.makeText(this@Sea_part, "Please Enter Date", Toast.LENGTH_SHORT).show()
            }
        }

        date_title = findViewById(R.id.date_title)
        emp_tit1_cit1_txt = findViewById(R.id.emp_tit1_cit1_txt)
        emp_tit1_txt = findViewById(R.id.emp_tit1_txt)
        emp_vir1_txt = findViewById(R.id.emp_vir1_txt)
        emp_tit1_vir1_txt = findViewById(R.id.emp_tit1_vir1_txt)
        emp_kil1_txt = findViewById(R.id.emp_kil1_txt)
        emp_tit1_kil1_txt = findViewById(R.id.emp_tit1_kil1_txt)
        emp_tit1_cit2_txt = findViewById(R.id.emp_tit1_cit2_txt)
        emp_vir2_txt = findViewById(R.id.emp_vir2_txt)
        emp_tit1_vir2_txt = findViewById(R.id.emp_tit1_vir2_txt)
        emp_kil2_txt = findViewById(R.id.emp_kil2_txt)
        emp_tit1_kil2_txt = findViewById(R.id.emp_tit1_kil2_txt)

        emp_tit2_txt = findViewById(R.id.emp_tit2_txt)
        emp_tit2_cit1_txt = findViewById(R.id.emp_tit2_cit1_txt)
        emp_vir11_txt = findViewById(R.id.emp_vir11_txt)
        emp_tit2_vir1_txt = findViewById(R.id.emp_tit2_vir1_txt)
        emp_kil11_txt = findViewById(R.id.emp_kil11_txt)
        emp_tit2_kil1_txt = findViewById(R.id.emp_tit2_kil1_txt)
        emp_tit2_cit2_txt = findViewById(R.id.emp_tit2_cit2_txt)
        emp_vir22_txt = findViewById(R.id.emp_vir22_txt)
        emp_kil22_txt = findViewById(R.id.emp_kil22_txt)
        emp_tit2_vir2_txt = findViewById(R.id.emp_tit2_vir2_txt)
        emp_tit2_kil2_txt = findViewById(R.id.emp_tit2_kil2_txt)

        emp_tit1_lots1_txt = findViewById(R.id.emp_tit1_lots1_txt)
        emp_tit1_arr1_txt = findViewById(R.id.emp_tit1_arr1_txt)
        emp_tit1_sal1_txt = findViewById(R.id.emp_tit1_sal1_txt)
        emp_tit1_lots2_txt = findViewById(R.id.emp_tit1_lots2_txt)
        emp_tit1_arr2_txt = findViewById(R.id.emp_tit1_arr2_txt)
        emp_tit1_sal2_txt = findViewById(R.id.emp_tit1_sal2_txt)
        emp_pan2_txt = findViewById(R.id.emp_pan2_txt)
        emp_tit1_pan2_txt = findViewById(R.id.emp_tit1_pan2_txt)

        emp_tit2_lots1_txt = findViewById(R.id.emp_tit2_lots1_txt)
        emp_tit2_arr1_txt = findViewById(R.id.emp_tit2_arr1_txt)
        emp_tit2_sal1_txt = findViewById(R.id.emp_tit2_sal1_txt)
        emp_tit2_lots2_txt = findViewById(R.id.emp_tit2_lots2_txt)
        emp_tit2_arr2_txt = findViewById(R.id.emp_tit2_arr2_txt)
        emp_tit2_sal2_txt = findViewById(R.id.emp_tit2_sal2_txt)

        // Each of the nine handlers reads the str_ fields when tapped, not when registered. They
        // therefore send whatever the latest response stored, or null before any load.
        tit1_cit1_vir = findViewById(R.id.tit1_cit1_vir)
        tit1_cit1_vir!!.setOnClickListener {
            val i = Intent(this@Sea_part, Rate_his::class.java)
            i.putExtra("get_title", str_emp_tit1)
            i.putExtra("get_city", str_emp_tit1_cit1)
            i.putExtra("get_vir_kil", str_emp_vir_title)
            // get_catid is built as group, city and kind. "1_1_vir" means group 1, city 1, vir
            // value; the other handlers follow the same pattern.
            i.putExtra("get_catid", "1_1_vir")
            startActivity(i)
        }
        tit1_cit1_kil = findViewById(R.id.tit1_cit1_kil)
        tit1_cit1_kil!!.setOnClickListener {
            val i = Intent(this@Sea_part, Rate_his::class.java)
            i.putExtra("get_title", str_emp_tit1)
            i.putExtra("get_city", str_emp_tit1_cit1)
            i.putExtra("get_vir_kil", str_emp_kil_title)
            i.putExtra("get_catid", "1_1_kil")
            startActivity(i)
        }
        tit1_cit2_vir = findViewById(R.id.tit1_cit2_vir)
        tit1_cit2_vir!!.setOnClickListener {
            val i = Intent(this@Sea_part, Rate_his::class.java)
            i.putExtra("get_title", str_emp_tit1)
            i.putExtra("get_city", str_emp_tit1_cit2)
            i.putExtra("get_vir_kil", str_emp_vir_title)
            i.putExtra("get_catid", "1_2_vir")
            startActivity(i)
        }
        tit1_cit2_kil = findViewById(R.id.tit1_cit2_kil)
        tit1_cit2_kil!!.setOnClickListener {
            val i = Intent(this@Sea_part, Rate_his::class.java)
            i.putExtra("get_title", str_emp_tit1)
            i.putExtra("get_city", str_emp_tit1_cit2)
            i.putExtra("get_vir_kil", str_emp_kil_title)
            i.putExtra("get_catid", "1_2_kil")
            startActivity(i)
        }
        tit2_cit1_vir = findViewById(R.id.tit2_cit1_vir)
        tit2_cit1_vir!!.setOnClickListener {
            val i = Intent(this@Sea_part, Rate_his::class.java)
            i.putExtra("get_title", str_emp_tit2)
            i.putExtra("get_city", str_emp_tit2_cit1)
            i.putExtra("get_vir_kil", str_emp_vir_title)
            i.putExtra("get_catid", "2_1_vir")
            startActivity(i)
        }
        tit2_cit1_kil = findViewById(R.id.tit2_cit1_kil)
        tit2_cit1_kil!!.setOnClickListener {
            val i = Intent(this@Sea_part, Rate_his::class.java)
            i.putExtra("get_title", str_emp_tit2)
            i.putExtra("get_city", str_emp_tit2_cit1)
            i.putExtra("get_vir_kil", str_emp_kil_title)
            i.putExtra("get_catid", "2_1_kil")
            startActivity(i)
        }
        tit2_cit2_vir = findViewById(R.id.tit2_cit2_vir)
        tit2_cit2_vir!!.setOnClickListener {
            val i = Intent(this@Sea_part, Rate_his::class.java)
            i.putExtra("get_title", str_emp_tit2)
            i.putExtra("get_city", str_emp_tit2_cit2)
            i.putExtra("get_vir_kil", str_emp_vir_title)
            i.putExtra("get_catid", "2_2_vir")
            startActivity(i)
        }
        tit2_cit2_kil = findViewById(R.id.tit2_cit2_kil)
        tit2_cit2_kil!!.setOnClickListener {
            val i = Intent(this@Sea_part, Rate_his::class.java)
            i.putExtra("get_title", str_emp_tit2)
            i.putExtra("get_city", str_emp_tit2_cit2)
            i.putExtra("get_vir_kil", str_emp_kil_title)
            i.putExtra("get_catid", "2_2_kil")
            startActivity(i)
        }

        tit1_cit2_pan = findViewById(R.id.tit1_cit2_pan)
        // Only group 1, city 2 has a pan row, so this is the one handler that sends
        // str_emp_pan_title as get_vir_kil.
        tit1_cit2_pan!!.setOnClickListener {
            val i = Intent(this@Sea_part, Rate_his::class.java)
            i.putExtra("get_title", str_emp_tit1)
            i.putExtra("get_city", str_emp_tit1_cit2)
            i.putExtra("get_vir_kil", str_emp_pan_title)
            i.putExtra("get_catid", "1_2_pan")
            startActivity(i)
        }

        // Because the back key and outside touches cannot dismiss it, the success, catch and error
        // paths in loadPrices each hide it themselves.
        mProgressDialog = ProgressDialog(this)
        mProgressDialog!!.setTitle("Please wait few seconds")
        mProgressDialog!!.setMessage("Price Loading...")
        mProgressDialog!!.setCancelable(false)
        mProgressDialog!!.setCanceledOnTouchOutside(false)
        mProgressDialog!!.isIndeterminate = false
        // Hiding right after construction keeps the dialog off screen until loadPrices calls
        // show.
        mProgressDialog!!.hide()

    }


    /**
     * Shows the progress dialog, then fetches the prices for the picked date and fills all the
     * title, city and price views through the app's one Volley queue. The callbacks run on the
     * main thread, which is why they can touch the views directly.
     */
    private fun loadPrices() {
        // Stays on screen until one of the two callbacks answers, and it blocks input meanwhile
        // because it cannot be cancelled.
        mProgressDialog!!.show()
        // The cast throws ClassCastException unless the app's Application object is an Apco.
        val queue = (application as Apco).requestQueue
        // The base address is stored Base64-encoded in a string resource and decoded by Bd. The
        // query then adds the day, month, year and the key resource. With day 5 and month 3 the
        // query starts "?get_day=5&get_month=3&get_year=". The values are the picker's digits, so
        // they need no escaping, and the null body means the GET sends no payload.
        val jsonObjectRequest = JsonObjectRequest(Request.Method.GET, (Bd(baseContext.getString(R.string.get_date_ero_price_hist)) + "?get_day=$get_sea_day&get_month=$get_sea_month&get_year=$get_sea_year&key=" + this@Sea_part.getString(R.string.secure_key)),null,
                Response.Listener { response ->
                    try {
                        // Every key is read with getString, which throws JSONException when a key
                        // is absent. One missing key therefore skips all the assignments and view
                        // updates after it, and leaves earlier fields already overwritten with the
                        // new response; the catch below closes the dialog and tells the user.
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

                        // The pan pair sits between the two groups but follows the same getString
                        // rule as the keys around it.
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



                        // Every getString above runs before any view update. A response missing
                        // any key therefore changes no view at all.
                        emp_tit1_cit1_txt!!.text = str_emp_tit1_cit1
                        emp_tit1_txt!!.text = str_emp_tit1
                        emp_vir1_txt!!.text = str_emp_vir_title
                        // The &#8377; HTML entity is resolved by Html.fromHtml into the rupee sign
                        // that is shown before the price. A value containing markup characters is
                        // parsed as HTML too.
                        emp_tit1_vir1_txt!!.text = Html.fromHtml("&#8377; $str_emp_tit1_vir1")
                        // Labels are set as plain text. Only the price values go through
                        // Html.fromHtml.
                        emp_kil1_txt!!.text = str_emp_kil_title
                        emp_tit1_kil1_txt!!.text = Html.fromHtml("&#8377; $str_emp_tit1_kil1")
                        // The lots, arr and sal values are shown exactly as received, with no
                        // currency prefix.
                        emp_tit1_lots1_txt!!.text = str_emp_tit1_lots1
                        emp_tit1_arr1_txt!!.text = str_emp_tit1_arr1
                        emp_tit1_sal1_txt!!.text = str_emp_tit1_sal1
                        emp_tit1_cit2_txt!!.text = str_emp_tit1_cit2
                        // The same vir label as the first card, repeated so that each city card
                        // carries its own copy.
                        emp_vir2_txt!!.text = str_emp_vir_title
                        emp_tit1_vir2_txt!!.text = Html.fromHtml("&#8377; $str_emp_tit1_vir2")
                        emp_kil2_txt!!.text = str_emp_kil_title
                        emp_tit1_kil2_txt!!.text = Html.fromHtml("&#8377; $str_emp_tit1_kil2")
                        emp_tit1_lots2_txt!!.text = str_emp_tit1_lots2
                        emp_tit1_arr2_txt!!.text = str_emp_tit1_arr2
                        emp_tit1_sal2_txt!!.text = str_emp_tit1_sal2
                        // This label and value exist only on group 1, city 2, matching the single
                        // pan row handler in onCreate.
                        emp_pan2_txt!!.text = str_emp_pan_title
                        emp_tit1_pan2_txt!!.text = Html.fromHtml("&#8377; $str_emp_tit1_pan2")

                        emp_tit2_txt!!.text = str_emp_tit2
                        emp_tit2_cit1_txt!!.text = str_emp_tit2_cit1
                        // Group 2 uses emp_vir11 and emp_kil11 for city 1, and emp_vir22 and
                        // emp_kil22 for city 2. This differs from group 1's numbering, so match
                        // fields by their R.id when editing.
                        emp_vir11_txt!!.text = str_emp_vir_title
                        emp_tit2_vir1_txt!!.text = Html.fromHtml("&#8377; $str_emp_tit2_vir1")
                        emp_kil11_txt!!.text = str_emp_kil_title
                        emp_tit2_kil1_txt!!.text = Html.fromHtml("&#8377; $str_emp_tit2_kil1")
                        emp_tit2_lots1_txt!!.text = str_emp_tit2_lots1
                        emp_tit2_arr1_txt!!.text = str_emp_tit2_arr1
                        emp_tit2_sal1_txt!!.text = str_emp_tit2_sal1
                        emp_tit2_cit2_txt!!.text = str_emp_tit2_cit2
                        emp_vir22_txt!!.text = str_emp_vir_title
                        emp_kil22_txt!!.text = str_emp_kil_title
                        emp_tit2_vir2_txt!!.text = Html.fromHtml("&#8377; $str_emp_tit2_vir2")
                        emp_tit2_kil2_txt!!.text = Html.fromHtml("&#8377; $str_emp_tit2_kil2")
                        emp_tit2_lots2_txt!!.text = str_emp_tit2_lots2
                        emp_tit2_arr2_txt!!.text = str_emp_tit2_arr2
                        emp_tit2_sal2_txt!!.text = str_emp_tit2_sal2

                        // hide, unlike dismiss, keeps the same dialog ready for the next show in a
                        // later loadPrices call.
                        mProgressDialog!!.hide()

                    } catch (e: Exception) {
                        // The catch takes any Exception, not just JSON errors. A
                        // NullPointerException from a !! on a view that was never found would also
                        // end here, with the same toast.
                        e.printStackTrace()
                        mProgressDialog!!.hide()
                        Toast.makeText(this@Sea_part, "Fail to get response", Toast.LENGTH_SHORT).show()
                    }
                }, Response.ErrorListener { error ->
            Log.e("TAG", "RESPONSE IS $error")
            // the dialog is not cancelable, so it has to be closed here
            mProgressDialog!!.hide()
            // Shows the same message as the catch in the success listener, so only the log entry
            // tells a failed request apart from a response that could not be read.
            Toast.makeText(this@Sea_part, "Fail to get response", Toast.LENGTH_SHORT).show()
        }
        )
        // add returns at once, and the callbacks run later. A second button press before the reply
        // queues another request, and the replies then write the same fields in the order they
        // arrive.
        queue.add(jsonObjectRequest)
    }

    /**
     * Closes this screen when the up arrow enabled in onCreate is pressed. Returning true marks
     * the navigation as handled.
     */
    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    /**
     * No view here is given this object as its listener; every listener registered in this class
     * is a lambda, so this body is never reached from the code shown.
     */
    override fun onClick(v: View) {}

    companion object {
        /**
         * Decodes Base64 text with DEFAULT flags, which accept padding and line breaks, and reads
         * the resulting bytes as UTF-8. Android's decoder throws IllegalArgumentException on
         * malformed input, and loadPrices calls this before creating the request.
         */
        fun Bd(str: String?) : String {
            return String(Base64.decode(str, Base64.DEFAULT), Charsets.UTF_8)
        }
    }
}
