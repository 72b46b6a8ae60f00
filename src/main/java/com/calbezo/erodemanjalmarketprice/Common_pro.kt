/*
 * Base activity that Com_info and Feedback extend, so they share one options menu, helpers for
 * feedback, sharing, rating and leaving the app, and AppLovin MAX banner handling.
 * onOptionsItemSelected sends each menu id to one of these helpers or to a new activity. A
 * subclass that assigns adViewBanner and calls initializeAdNetwork and loadBannerAd gets a banner
 * that refreshes itself until onDestroy stops and releases it. The companion holds the package
 * name that share_it writes and a decoder from Base64 to UTF-8 text.
 */
package com.calbezo.erodemanjalmarketprice

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.util.Base64
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView
import com.applovin.sdk.AppLovinSdk

open class Common_pro : AppCompatActivity(), MaxAdViewAdListener, MaxAdListener {
    var testString: String? = null

    var formattedDate: String? = null
    override fun onCreateOptionsMenu(menu: Menu): Boolean { // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle action bar item clicks here.
        val id = item.itemId
        // Each handled id returns true to consume the click. action_company starts Com_info and
        // then falls through, so super's result is returned for it.
        if (id == R.id.action_home) {
            startActivity(Intent(this, MainActivity::class.java))
            return true
        }
        if (id == R.id.action_feedback) {
            fedback_it()
            return true
        }
        if (id == R.id.action_share) {
            share_it()
            return true
        }
        if (id == R.id.action_rate) {
            rate_it()
            return true
        }
        if (id == R.id.action_exit) {
            exit_it()
            return true
        }
        if (id == R.id.action_company) {
            startActivity(Intent(this, Com_info::class.java))
        }
        return super.onOptionsItemSelected(item)
    }

    fun fedback_it() {
        startActivity(Intent(this, Feedback::class.java))
    }

    fun exit_it() {
        // Only this activity is finished; the home intent then brings up the launcher, and
        // FLAG_ACTIVITY_NEW_TASK lets it start outside this task.
        finish()
        val startupIntent = Intent(Intent.ACTION_MAIN)
        startupIntent.addCategory(Intent.CATEGORY_HOME)
        startupIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(startupIntent)
    }

    fun rate_it() {
        // The market scheme only resolves when a store app is installed; with none, the user is
        // told.
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(this, "No app store found", Toast.LENGTH_SHORT).show()
        }
    }

    fun share_it() {
        // PACKAGE_NAME stays null until share_it has run once. The shared text is the share_msg
        // string followed directly by the package name, with no separator added.
        PACKAGE_NAME = applicationContext.packageName
        val sharingIntent = Intent()
        sharingIntent.action = Intent.ACTION_SEND
        val shareBody = getString(R.string.share_msg) + PACKAGE_NAME
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody)
        sharingIntent.type = "text/plain"
        startActivity(sharingIntent)
    }

    // Applovin Ads Integration
    var adViewBanner: MaxAdView? = null

    fun initializeAdNetwork() {
        // Initialize the SDK
        AppLovinSdk.getInstance(applicationContext).mediationProvider = "max"
        // The mediation provider is set before initializeSdk is called. The completion callback
        // ignores the configuration, and nothing here waits for it before loading ads.
        AppLovinSdk.getInstance(applicationContext).initializeSdk { configuration -> }
    }

    fun loadInterstitialAd() {}

    fun showInterstitialAd() {}

    fun loadBannerAd() {
        // Every call is null-safe, so this does nothing when no adViewBanner has been assigned.
        // The listener is set before loadAd so that this activity receives the load callbacks.
        adViewBanner?.setListener(this)
        adViewBanner?.visibility = View.VISIBLE
        adViewBanner?.loadAd()
        adViewBanner?.startAutoRefresh()
    }

    override fun onAdLoaded(maxAd: MaxAd) {}

    override fun onAdDisplayed(maxAd: MaxAd) {}
    override fun onAdHidden(maxAd: MaxAd) {}
    override fun onAdClicked(maxAd: MaxAd) {}
    override fun onAdLoadFailed(adUnitId: String?, error: MaxError?) {}
    override fun onAdDisplayFailed(ad: MaxAd?, error: MaxError?) {}

    // Banner Ads
    override fun onAdExpanded(maxAd: MaxAd) {}
    override fun onAdCollapsed(maxAd: MaxAd) {}
    override fun onDestroy() {
        // Set Banner Ads Destroy codes
        if (adViewBanner != null) {
            adViewBanner!!.stopAutoRefresh()
            adViewBanner!!.destroy()
            adViewBanner = null
        }
        super.onDestroy()
    }

    fun code_for_ad() {}

    companion object {
        @JvmField
        var PACKAGE_NAME: String? = null

        @JvmStatic
        fun Bd(str: String?): String {
            // Malformed Base64 makes decode throw IllegalArgumentException. Valid input yields its
            // bytes read as UTF-8.
            val bs = Base64.decode(str, Base64.DEFAULT)
            return String(bs, Charsets.UTF_8)
        }
    }
}
