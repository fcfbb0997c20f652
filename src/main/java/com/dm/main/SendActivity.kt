/*
 * Applies the saved language to the base context and sends the typed text to the server when send
 * is pressed. On success the text is stored locally, then a toast shows and the screen finishes.
 * Back, whether by key or by the back image, goes through an interstitial whose callback finishes
 * the screen. Each destroy raises the application's closeCount.
 */
package com.dm.main

import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import app.model.MoodTextData
import app.mood.ApiClient
import app.mood.InterstitialAdManager
import app.mood.LocaleHelper
import app.mood.MoodTextRepository
import app.mood.showShortToast
import com.adaptext.mdaily.R
import java.util.Locale

/**
 * Throws a bottle: the written text goes to the server and, once the server took it, into MyMood.
 */
class SendActivity : AppCompatActivity() {

    override fun attachBaseContext(newBase: Context) {
        // Wrapping the context here, before any resource lookup, makes strings resolve in
        // CustomApplication.language.
        super.attachBaseContext(LocaleHelper.applyLocale(newBase, Locale(CustomApplication.language)))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_send)
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { exitWithAd() }
        val etContent = findViewById<EditText>(R.id.etContent)
        findViewById<Button>(R.id.btnSend).setOnClickListener {
            // Captured at click time and reused for the local record, so the saved text matches
            // the text that was sent.
            val text = etContent.text.toString()
            ApiClient.insertInfo(text) { _, isOk ->
                if (isOk) {
                    // The record is stamped with the device clock, not a server time.
                    MoodTextRepository.saveMyMood(MoodTextData(moodText = text, time = System.currentTimeMillis())) {
                        showShortToast(getString(R.string.send_success))
                        // Finishing waits for the local save; after a failed send the screen stays
                        // open for another try.
                        finish()
                    }
                } else {
                    showShortToast(getString(R.string.send_failed))
                }
            }
        }
    }

    private fun exitWithAd() {
        InterstitialAdManager.getInstance().showInterstitial { finish() }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitWithAd()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Counted on every destroy, whatever the exit path; LeaveAndRateTest relies on this total
        // to bring up the rating prompt.
        CustomApplication.instance.closeCount++
    }
}
