/*
 * Shows the price history for one category named by the launching intent. onCreate reads the
 * title, city, vir_kil and catid extras and maps catid to the JSON field that holds that
 * category's price. It then starts an asynchronous OkHttp GET to a Base64-decoded URL with the
 * catid as a query parameter. The callback parses the "info" array into Model rows, using emp_date
 * as id and the mapped field as name, and sets a CustomAdapter on the UI thread. Both back and up
 * navigation show an interstitial ad before leaving.
 */
package com.calbezo.erodemanjalmarketprice

import android.app.ProgressDialog
import android.os.Bundle
import android.view.View
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject

class Rate_his : Common_pro(), View.OnClickListener {
    var get_title: String? = null
    var get_city: String? = null
    var get_vir_kil: String? = null
    var get_catid: String? = null
    var assi_tab: String? = null
    var str_emp_date: String? = null
    var str_emp_his_rate: String? = null

    var emp_tit_txt: TextView? = null
    var emp_tit_cit_txt: TextView? = null
    var emp_vir_kil_txt: TextView? = null
    var emp_date_txt: TextView? = null
    var emp_price_txt: TextView? = null
    lateinit var listView_details: ListView
    /**
     * The response handler replaces this list outright, so repeated calls never append to old
     * rows.
     */
    var arrayList_details: ArrayList<Model> = java.util.ArrayList<Model>()

    var mProgressDialog: ProgressDialog? = null
    var url_bul: String? = null

    var contactList: ArrayList<HashMap<String, String>>? = null


    val client = OkHttpClient()

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        setContentView(R.layout.rate_his)

        supportActionBar!!.setDisplayHomeAsUpEnabled(true) // Add back button
        loadInterstitialAd()

        // The launching intent must carry an extras bundle, or these lines throw
        // NullPointerException.
        get_title = intent.extras!!.getString("get_title")
        get_city = intent.extras!!.getString("get_city")
        get_vir_kil = intent.extras!!.getString("get_vir_kil")
        get_catid = intent.extras!!.getString("get_catid")
        adViewBanner = findViewById(R.id.ad_view_banner) // Add AppLovin Banner

        // Initialiazing the Ad Network libraries and ads, after that loading a banner ad.
        initializeAdNetwork()
        loadBannerAd()

        // For example, "2_1_vir" selects the field emp_tit2_vir1; any catid not listed leaves
        // assi_tab null.
        when (get_catid) {
            "1_1_kil" -> assi_tab = "emp_tit1_kil1"
            "1_2_kil" -> assi_tab = "emp_tit1_kil2"
            "2_1_kil" -> assi_tab = "emp_tit2_kil1"
            "2_2_kil" -> assi_tab = "emp_tit2_kil2"
            "1_1_vir" -> assi_tab = "emp_tit1_vir1"
            "1_2_vir" -> assi_tab = "emp_tit1_vir2"
            "2_1_vir" -> assi_tab = "emp_tit2_vir1"
            "2_2_vir" -> assi_tab = "emp_tit2_vir2"
            "1_2_pan" -> assi_tab = "emp_tit1_pan2"
        }

        listView_details = findViewById<View>(R.id.listView) as ListView

        // The request is sent before the text views and dialog are set up; the list is filled
        // later in the callback, so this order does not affect the result.
        run(Bd(baseContext.getString(R.string.get_ero_price_hist)) + "?catid=" + get_catid)

        emp_tit_txt = findViewById<View>(R.id.emp_tit_txt) as TextView
        emp_tit_txt!!.text = get_title

        emp_tit_cit_txt = findViewById<View>(R.id.emp_tit_cit_txt) as TextView
        emp_tit_cit_txt!!.text = get_city

        emp_vir_kil_txt = findViewById<View>(R.id.emp_vir_kil_txt) as TextView
        emp_vir_kil_txt!!.text = get_vir_kil

        mProgressDialog = ProgressDialog(this@Rate_his)
        mProgressDialog!!.setTitle("Please wait few seconds")
        mProgressDialog!!.setMessage("Price Loading...")
        mProgressDialog!!.setCanceledOnTouchOutside(false)
        mProgressDialog!!.isIndeterminate = false
        // The dialog is created hidden and is not shown anywhere in this class.
        mProgressDialog!!.hide()

        url_bul = Bd(baseContext.getString(R.string.get_ero_price_hist)) + "?catid=" + get_catid


    }

    fun run(url: String) {
        val request = Request.Builder()
                .url(url)
                .build()

        // enqueue returns at once; both callbacks run on an OkHttp worker thread, which is why UI
        // work goes through runOnUiThread.
        client.newCall(request).enqueue(object : Callback {
            // On a network failure the list stays empty and the user is told.
            override fun onFailure(call: Call, e: IOException) {
                runOnUiThread { Toast.makeText(this@Rate_his, "Fail to get response", Toast.LENGTH_SHORT).show() }
            }

            @Throws(IOException::class)
            override fun onResponse(call: Call, response: Response) {
                // This runs on an OkHttp worker thread; a body that isn't the "info" array with
                // its fields (an error page, say) is treated as a failure.
                val myResponse = response.body!!.string()
                try {
                    val json_history: JSONObject = JSONObject(myResponse)
                    val history = json_history.getJSONArray("info")
                    val history_len = history.length()

                    arrayList_details = java.util.ArrayList()


                    // An empty "info" array skips the loop and leaves an empty list in the
                    // adapter.
                    for (i in 0..history_len - 1) {
                        val entry = history.getJSONObject(i)
                        val model = Model()
                        model.id = entry.getString("emp_date")

                        // A row without the mapped field throws JSONException, which discards the
                        // whole response rather than showing a partial list.
                        model.name = entry.getString(assi_tab)

                        arrayList_details.add(model)
                    }
                } catch (e: JSONException) {
                    // This reuses the failure toast, and the return keeps the adapter from being
                    // set.
                    onFailure(call, IOException(e))
                    return
                }
                runOnUiThread {
                    //setting adapter
                    val adapter = CustomAdapter(
                            applicationContext,
                            arrayList_details
                    )
                    listView_details.setAdapter(adapter)
                }
            }
        })
    }

    override fun onClick(v: View) {

    }

    /**
     * Both exits show the ad first, then close the activity.
     */
    override fun onSupportNavigateUp(): Boolean {
        showInterstitialAd() // Display an ad to user
        finish()
        return true
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {

        showInterstitialAd() // Display an ad to user
        super.onBackPressed()

    }
}
