package com.calbezo.erodemanjalmarketprice

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.io.File
import java.net.BindException
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import priceserver.PriceServer

/**
 * The app's start, with Robolectric as its Android host: starts the price server unless one
 * already listens on its port, then the app as Android does (the Application, then the launcher
 * activity), runs it until the price request has ended, prints the texts on the screen and writes
 * target/MainActivity.png. Not a test: run it with `mvn test -Dtest=AppStart`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() {
        // A BindException means the port is taken. That server is used, and it is not stopped at
        // the end because server stays null.
        val server = try {
            PriceServer.start()
        } catch (e: BindException) {
            println("A price server already listens on its port: using it.")
            null
        }
        val app = RuntimeEnvironment.getApplication()
        // The launcher comes from the manifest's launch intent, so changing the launcher activity
        // needs no edit here.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(launch.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(launcher, launch).setup().get()
        val title = activity.findViewById<TextView>(R.id.emp_tit1_txt)
        // Either the filled title or a failure toast ends the wait. idleUntil gives up after ten
        // seconds either way.
        idleUntil { title.text.isNotEmpty() || ShadowToast.getLatestToast() != null }
        println("${app.javaClass.simpleName} started ${launcher.simpleName}; on its screen:")
        ShadowToast.getTextOfLatestToast()?.let { println("toast: $it") }
        printTexts(activity.window.decorView)
        val screen = activity.window.decorView
        // The window must be measured and laid out at the bitmap's 480 by 760 before drawing, or
        // nothing lands on the bitmap.
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(760, View.MeasureSpec.EXACTLY))
        screen.layout(0, 0, 480, 760)
        val bitmap = Bitmap.createBitmap(480, 760, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        val png = File("target/MainActivity.png")
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${png.absolutePath}")
        server?.stop(0)
    }

    private fun printTexts(view: View) {
        // Skips both INVISIBLE and GONE views, and all their children with them.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotEmpty()) {
            // Views without an id print as "-", because getResourceEntryName throws for an id that
            // is not a resource.
            val name = if (view.id > 0) view.resources.getResourceEntryName(view.id) else "-"
            println("  $name: ${view.text}")
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
