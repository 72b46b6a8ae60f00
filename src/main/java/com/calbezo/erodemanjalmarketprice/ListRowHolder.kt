/*
 * Looks up a row's name, id and layout views once so CustomAdapter can reuse them through the
 * view's tag. A null row throws.
 */
package com.calbezo.erodemanjalmarketprice

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

internal class ListRowHolder(row: View?) {
    val tvId: TextView
    val tvName: TextView
    val linearLayout: LinearLayout

    init {
        tvName = row!!.findViewById(R.id.tvName) as TextView
        tvId = row.findViewById(R.id.tvId) as TextView
        linearLayout = row.findViewById(R.id.linearLayout) as LinearLayout
    }
}
