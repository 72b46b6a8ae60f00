/*
 * Feedback screen that sends the user's message as an email through an app chooser. onCreate sets
 * the layout and then wires the submit button. The click builds an email to the email_id string,
 * with a subject of the app name, " - " and the version name, and a body from editTextMessage. The
 * screen closes once the chooser is started.
 */
package com.calbezo.erodemanjalmarketprice

import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText

class Feedback : Common_pro(), View.OnClickListener {
    var buttonSend: Button? = null
    var buttonShare: Button? = null
    var textTo: EditText? = null
    var textSubject: EditText? = null
    var textMessage: EditText? = null
    private var btnSubmit: Button? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.feedback)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        addItemsOnSpinner2()
        addListenerOnButton()
        addListenerOnSpinnerItemSelection()
    }

    fun addItemsOnSpinner2() {
        val list: MutableList<String?> = ArrayList()
        list.add("list 1")
        list.add("list 2")
        list.add("list 3")
        val dataAdapter =
            ArrayAdapter(this, android.R.layout.simple_spinner_item, list)
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
    }

    fun addListenerOnSpinnerItemSelection() {}
    fun addListenerOnButton() {
        btnSubmit = findViewById<View>(R.id.btnSubmit) as Button
        // A missing package is logged and yields null, which the following !! then turns into a
        // NullPointerException.
        val pInfo: PackageInfo? = try {
            packageManager.getPackageInfo(packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            null
        }
        // The version is read once, when the listener is set up, and the click handler captures
        // it, so every email sent from this screen uses the same subject.
        val version = pInfo!!.versionName
        textMessage = findViewById<View>(R.id.editTextMessage) as EditText
        btnSubmit!!.setOnClickListener(View.OnClickListener {
            val company = getString(R.string.email_id)
            val subject = getString(R.string.app_name) + " - " + version
            val message = textMessage!!.text.toString()
            val intent = Intent(Intent.ACTION_SEND)
            // EXTRA_EMAIL takes an array even for a single recipient.
            intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(company))
            intent.putExtra(Intent.EXTRA_SUBJECT, subject)
            intent.putExtra(Intent.EXTRA_TEXT, message)
            // message/rfc822 limits the chooser to apps that handle email messages.
            intent.type = "message/rfc822"
            startActivity(Intent.createChooser(intent, "Choose an Email client :"))
            // Finishing right after the chooser starts means that leaving the mail app does not
            // return to this screen.
            finish()
        })
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    override fun onClick(v: View) {}
}
