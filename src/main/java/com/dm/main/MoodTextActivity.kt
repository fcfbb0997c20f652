/*
 * Shows one mood text, taken from the intent extra "mood_text" or, when that is absent, fetched
 * from ApiClient.getContent. The collected flag mirrors MoodTextRepository: checkCollection sets
 * it on load, the collect button toggles it, and refreshCollectButton turns it into the button
 * label. The back button and the back key both go through exitWithAd, so the screen finishes only
 * when the interstitial reports it closed.
 */
package com.dm.main

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.model.BaseResponse
import app.model.MoodTextData
import app.mood.ApiClient
import app.mood.InterstitialAdManager
import app.mood.MoodTextRepository
import app.mood.showShortToast
import com.adaptext.mdaily.R
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class MoodTextActivity : AppCompatActivity() {

    /**
     * Null until the intent extra or the fetch callback supplies it.
     */
    private var moodText: MoodTextData? = null
    /**
     * False until checkCollection reports the stored state.
     */
    private var collected:Boolean = false

    private val ivBack by lazy { findViewById<ImageView>(R.id.ivBack) }
    private val tvMoodText by lazy { findViewById<TextView>(R.id.tvMoodText) }
    private val btnCollect by lazy { findViewById<Button>(R.id.btnCollect) }
    private val btnCopy by lazy { findViewById<Button>(R.id.btnCopy) }

    /**
     * finish runs only inside the adClose callback.
     */
    private fun exitWithAd() {
        InterstitialAdManager.getInstance().showInterstitial(adClose = {
            finish()
        })
    }

    private fun showMoodText(moodText: MoodTextData) {
        tvMoodText.text = moodText.moodText
    }

    private fun setupCollectButton() {
        btnCollect.setOnClickListener {
            // Removing is asynchronous; the label and flag change only in the repository callback.
            if (collected) {
                MoodTextRepository.removeCollection(moodText?.moodId!!,func = {
                    btnCollect.text = getString(R.string.btn_favorites_text)
                    showShortToast(getString(R.string.btn_unfavorite_text))
                    collected = false
                })
            } else {
                // Saving stamps the current time, then flips the label and flag at once, inside
                // let so nothing happens while moodText is null.
                moodText?.time = System.currentTimeMillis()
                moodText?.let {
                    MoodTextRepository.saveMoodText(it)
                    showShortToast(getString(R.string.collection_success))
                    btnCollect.text = getString(R.string.btn_unfavorite_text)
                    collected = true
                }

            }
        }
    }

    private fun setupCopyButton() {
        btnCopy.setOnClickListener {
            val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val mClipData = ClipData.newPlainText("app", moodText?.moodText)
            cm.setPrimaryClip(mClipData)
            showShortToast(getString(R.string.copy_success));
        }
    }

    private fun refreshCollectButton() {
        // The label names the action available: unfavorite when collected, favorite otherwise.
        btnCollect.text=getString(if(collected)R.string.btn_unfavorite_text else R.string.btn_favorites_text)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mood_text)

        ivBack.setOnClickListener {
            exitWithAd()
        }

        // as? yields null for a missing or mistyped extra, which sends control to the fetch path.
        moodText = intent.getSerializableExtra("mood_text") as? MoodTextData

        if (moodText == null) {
            ApiClient.getContent(httpCall = { json: String, isOk: Boolean ->
                if (isOk) {
                    try {
                        val type: Type =
                            object : TypeToken<BaseResponse<MoodTextData?>?>() {}.type
                        val moodText =
                            Gson().fromJson<BaseResponse<MoodTextData>>(json, type).data

                        if(moodText!=null)
                        // On the fetch path the text is shown and moodText stored only once
                        // checkCollection answers.
                        MoodTextRepository.checkCollection(moodText.moodId!!,func=  { collected: Boolean ->
                            showMoodText(moodText)
                            this.collected=collected
                            refreshCollectButton()
                            this.moodText = moodText
                        })
                    } catch (e: Exception) {
                        // Only a parse failure shows a toast; a reply with isOk false shows
                        // nothing.
                        showShortToast(getString(R.string.load_failed))
                    }
                }
            })
        } else {

            showMoodText(moodText!!)

            // The passed-in text is shown at once; its collection state is queried only when it
            // has a moodId.
            if (moodText!!.moodId != null)
                MoodTextRepository.checkCollection(moodText!!.moodId!!,func=  { collected: Boolean ->
                    this.collected=collected
                    refreshCollectButton()
                })
        }

        // Both listeners are set on either path.
        setupCopyButton()
        setupCollectButton()
    }

    override fun onDestroy() {
        super.onDestroy()
        CustomApplication.instance.closeCount++
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitWithAd();
            // Returning true consumes the back key so the default handling does not finish the
            // screen before the ad.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
