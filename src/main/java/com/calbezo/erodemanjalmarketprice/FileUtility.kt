package com.calbezo.erodemanjalmarketprice

import android.content.Context
import android.net.ConnectivityManager

/**
 * Device checks shared by the screens.
 */
object FileUtility {
    /**
     * True when the device has a connected network; MainActivity warns the user when it has none.
     */
    fun isOnline(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Null network info, as with no network at all, counts as offline rather than connected.
        return connectivityManager.activeNetworkInfo?.isConnected == true
    }
}
