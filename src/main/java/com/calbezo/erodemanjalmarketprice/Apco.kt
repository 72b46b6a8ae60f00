/*
 * Holds the running Application object and a Volley request queue that callers feed with tagged
 * requests. onCreate stores the instance in the companion, so it is null until the framework
 * creates the application. The queue is only built on the first requestQueue read, which is why
 * cancelling checks for it first.
 */
package com.calbezo.erodemanjalmarketprice

import android.app.Application
import android.text.TextUtils
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley

class Apco : Application() {
    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    private var mRequestQueue: RequestQueue? = null
    @Synchronized
    fun getInstance(): Apco? {
        return instance
    }

    val requestQueue: RequestQueue
        get() {
            if (mRequestQueue == null) {
                mRequestQueue = Volley.newRequestQueue(this.applicationContext)
            }
            return mRequestQueue!!
        }

    fun <T> addToRequestQueue(req: Request<T>, tag: String?) {
        // A null or empty tag falls back to TAG, so cancelPendingRequests(TAG) also cancels these
        // requests.
        req.setTag(if (TextUtils.isEmpty(tag)) TAG else tag)
        requestQueue.add(req)
    }

    fun <T> addToRequestQueue(req: Request<T>) {
        req.setTag(TAG)
        requestQueue.add(req)
    }

    fun cancelPendingRequests(tag: Any?) {
        if (mRequestQueue != null) {
            mRequestQueue!!.cancelAll(tag)
        }
    }

    companion object {
        val TAG = "Apco"
        @get:Synchronized
        var instance: Apco? = null
            private set
    }
}
