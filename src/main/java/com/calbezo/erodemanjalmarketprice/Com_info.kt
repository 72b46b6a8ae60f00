/*
 * Shows the com_info layout with the shared menu and ad handling inherited from Common_pro. The
 * action-bar up arrow finishes the screen instead of navigating to a parent.
 */
package com.calbezo.erodemanjalmarketprice

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText

class Com_info : Common_pro(), View.OnClickListener {
    var buttonSend: Button? = null
    var buttonShare: Button? = null
    var textTo: EditText? = null
    var textSubject: EditText? = null
    var textMessage: EditText? = null
    private var btnSubmit: Button? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.com_info)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    override fun onClick(v: View) {}
}
