/*
 * Binds a list of Model objects to list rows, showing each model's name and id in an
 * adapter_layout row. Positions double as item ids. Rows are recycled through a ListRowHolder
 * stored in each view's tag.
 */
package com.calbezo.erodemanjalmarketprice

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

class CustomAdapter(context: Context, arrayListDetails: ArrayList<Model>) : BaseAdapter() {
    private val arrayListDetails: ArrayList<Model>
    private val layoutInflater: LayoutInflater?
    init {
        layoutInflater = LayoutInflater.from(context)
        // The caller's list is kept by reference, so later edits to it change what getCount and
        // getView report.
        this.arrayListDetails = arrayListDetails
    }

    override fun getCount(): Int {
        return arrayListDetails.size
    }

    override fun getItem(position: Int): Any {
        return arrayListDetails[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(
        position: Int,
        convertView: View?,
        parent: ViewGroup
    ): View {
        var convertView = convertView
        val holder: ListRowHolder
        // A row is inflated and given a new holder only when there is no recycled view. Otherwise
        // the cached holder is reused, which skips the view lookups.
        if (convertView == null) {
            convertView = layoutInflater!!.inflate(R.layout.adapter_layout, parent, false)
            holder = ListRowHolder(convertView)
            convertView.tag = holder
        } else {
            holder = convertView.tag as ListRowHolder
        }
        holder.tvName.text = arrayListDetails[position].name
        holder.tvId.text = arrayListDetails[position].id
        return convertView
    }
}
