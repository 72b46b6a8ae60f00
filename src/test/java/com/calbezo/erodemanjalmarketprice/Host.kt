package com.calbezo.erodemanjalmarketprice

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/**
 * Runs the main looper, where Volley's and OkHttp's results arrive, until [done] holds or ten
 * seconds have passed; returns whether it held.
 */
fun idleUntil(done: () -> Boolean): Boolean {
    val end = System.currentTimeMillis() + 10_000
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return true
        // The pause lets the network threads deliver their results before the next pass.
        Thread.sleep(50)
    }
    return false
}
