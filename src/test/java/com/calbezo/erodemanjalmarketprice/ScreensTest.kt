/*
 * Exercises the screens with no price server on port 8686, so every price request fails. The
 * checks cover MainActivity's start, banner lifecycle, offline dialog and back-key dialog, the
 * options menu on Com_info, the Feedback mail and the banner link. Started activities are not
 * launched; each test reads the intents back from Robolectric's queue.
 */
package com.calbezo.erodemanjalmarketprice

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The screens and their actions, with no price server listening. */
@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Removes and returns the oldest intent not yet read, so repeated calls step through the
     * starts in order.
     */
    private fun started(activity: Activity): Intent = shadowOf(activity).nextStartedActivity

    private fun assertOpens(screen: Class<*>, intent: Intent) = assertEquals(screen.name, intent.component?.className)

    @Test
    fun startShowsTodaysDateAndLoadsTheBanner() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        assertTrue(app is Apco)
        // The title uses a zero-padded pattern, unlike the "8-12-2026" text of the date search.
        assertEquals(LocalDate.now().format(DateTimeFormatter.ofPattern("dd-MM-yyyy")),
            activity.findViewById<TextView>(R.id.date_title).text.toString())
        // Robolectric's default network counts as connected, so FileUtility.isOnline returns true
        // and no dialog appears.
        assertNull("online: no dialog", ShadowDialog.getLatestDialog())

        val banner = activity.adViewBanner!!
        assertSame(activity.findViewById(R.id.ad_view_banner), banner)
        assertSame(activity, banner.listener)
        assertTrue(banner.visibility == View.VISIBLE && banner.isLoadRequested && banner.isAutoRefreshing)
        // Destroying the activity must stop auto refresh, destroy the banner and clear the field,
        // as the next two lines check.
        controller.destroy()
        assertTrue(banner.isDestroyed && !banner.isAutoRefreshing)
        assertNull(activity.adViewBanner)
    }

    @Test
    fun withNoServerTodaysPricesToastAFailure() {
        val activity = Robolectric.setupActivity(MainActivity::class.java)
        assertTrue(idleUntil { ShadowToast.getTextOfLatestToast() != null })
        assertEquals("Fail to get response", ShadowToast.getTextOfLatestToast())
        // The failed request leaves the price text empty and only toasts.
        assertEquals("", activity.findViewById<TextView>(R.id.emp_tit1_vir1_txt).text.toString())
    }

    @Test
    fun offlineShowsTheNoInternetDialog() {
        // With no active network info, isOnline's safe call yields null, which is not equal to
        // true, so it returns false.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        Robolectric.setupActivity(MainActivity::class.java)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals("Internet Connection Not Found !!!",
            dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle).text.toString())
    }

    /**
     * Each call builds a new MainActivity, since most of the dialog's buttons finish the activity.
     */
    private fun backDialogButton(id: Int): MainActivity {
        val activity = Robolectric.setupActivity(MainActivity::class.java)
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        ShadowDialog.getLatestDialog().findViewById<Button>(id).performClick()
        return activity
    }

    @Test
    fun backKeyDialogSharesExitsSendsFeedbackAndRates() {
        var activity = backDialogButton(R.id.share_btn)
        assertEquals(Intent.ACTION_SEND, started(activity).action)
        // Sharing is the one choice that leaves the activity running.
        assertFalse(activity.isFinishing)

        activity = backDialogButton(R.id.app_exit_btn)
        assertTrue(started(activity).hasCategory(Intent.CATEGORY_HOME))
        assertTrue(activity.isFinishing)

        activity = backDialogButton(R.id.feedback_btn)
        assertOpens(Feedback::class.java, started(activity))
        assertTrue(activity.isFinishing)

        activity = backDialogButton(R.id.rate_us_btn)
        assertEquals("market://details?id=${app.packageName}", started(activity).dataString)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun optionsMenuActions() {
        val activity = Robolectric.setupActivity(Com_info::class.java)
        val menu = shadowOf(activity)
        menu.clickMenuItem(R.id.action_home)
        assertOpens(MainActivity::class.java, started(activity))
        menu.clickMenuItem(R.id.action_feedback)
        assertOpens(Feedback::class.java, started(activity))
        menu.clickMenuItem(R.id.action_company)
        assertOpens(Com_info::class.java, started(activity))
        menu.clickMenuItem(R.id.action_share)
        val share = started(activity)
        assertEquals("text/plain", share.type)
        assertEquals(app.getString(R.string.share_msg) + app.packageName, share.getStringExtra(Intent.EXTRA_TEXT))
        menu.clickMenuItem(R.id.action_rate)
        assertEquals(Intent.ACTION_VIEW, started(activity).action)
        assertFalse(activity.isFinishing)
        menu.clickMenuItem(R.id.action_exit)
        val home = started(activity)
        // The home intent must carry FLAG_ACTIVITY_NEW_TASK, and the activity must finish.
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME) && home.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun rateWithNoStoreAppTellsTheUser() {
        // With activity checking on, starting an intent that nothing resolves throws
        // ActivityNotFoundException, which the rate action turns into this toast.
        shadowOf(app).checkActivities(true)
        val activity = Robolectric.setupActivity(Com_info::class.java)
        shadowOf(activity).clickMenuItem(R.id.action_rate)
        assertEquals("No app store found", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun feedbackMailsTheMessageAndCloses() {
        val activity = Robolectric.setupActivity(Feedback::class.java)
        activity.findViewById<EditText>(R.id.editTextMessage).setText("More markets, please")
        activity.findViewById<Button>(R.id.btnSubmit).performClick()
        val chooser = started(activity)
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(app.getString(R.string.email_id), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.single())
        // The subject ends in the version name 1.0.
        assertEquals("Erode Manjal Market Price - 1.0", mail.getStringExtra(Intent.EXTRA_SUBJECT))
        assertEquals("More markets, please", mail.getStringExtra(Intent.EXTRA_TEXT))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun bannerOpensCompanyInfoAndUpClosesIt() {
        val main = Robolectric.setupActivity(MainActivity::class.java)
        main.findViewById<View>(R.id.banner_link).performClick()
        val intent = started(main)
        assertOpens(Com_info::class.java, intent)
        val info = Robolectric.buildActivity(Com_info::class.java, intent).setup().get()
        // Up must both return true and finish Com_info.
        assertTrue(info.onSupportNavigateUp() && info.isFinishing)
    }
}
