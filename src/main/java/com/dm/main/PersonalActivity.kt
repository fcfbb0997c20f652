/*
 * Shows the saved mood list in the language held by CustomApplication.language. onCreate loads a
 * banner ad and reveals the content only in the banner callback. onStart reloads the moods on
 * every start, sorts them with MoodDateComparator and binds a new adapter. The back button and the
 * back key both wait for an interstitial before finish(), and onDestroy releases the banner and
 * counts the closed page.
 */
package com.dm.main

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.adaptext.mdaily.R
import app.model.MoodTextData
import app.mood.BannerAdManager
import app.mood.InterstitialAdManager
import app.mood.LocaleHelper
import app.mood.MoodTextRepository
import app.ui.DividerItemDecoration
import com.google.android.gms.ads.AdView
import java.util.Locale

class PersonalActivity : AppCompatActivity() {

    private var contentReady = false

    private var adView: AdView? = null

    override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
        // On API 21 through 25 the locale is also written into the resources configuration
        // directly, besides the override.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
            overrideConfiguration?.setLocale(Locale(CustomApplication.language))
            val metrics = resources.displayMetrics
            resources.updateConfiguration(overrideConfiguration, metrics)
        }
        super.applyOverrideConfiguration(overrideConfiguration)
    }

    override fun attachBaseContext(newBase: Context?) {
        // newBase!! throws if the framework passes null; the wrapped context carries the chosen
        // language.
        super.attachBaseContext(LocaleHelper.applyLocale(
                newBase!!, Locale(CustomApplication.language)))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_personal)

        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            exitAfterAd()
        }

        BannerAdManager.loadBanner(getString(R.string.id14)) {
            // A finishing activity gets no banner, but the content is still revealed afterwards.
            if (!isFinishing) {
                // pollBanner can yield null, and adView then stays null with nothing added.
                adView = BannerAdManager.pollBanner()?.apply {
                    this@PersonalActivity.findViewById<LinearLayout>(R.id.adBanner).addView(this)
                }
            }
            contentReady = true
            showContentView()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only a banner that was attached is destroyed here.
        adView?.destroy()
        // Count closed pages in the application
        CustomApplication.instance.closeCount++
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Consumes the back key, so the exit waits for the interstitial instead of finishing at
        // once.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitAfterAd()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onStart() {
        super.onStart()
        loadMoods()
    }

    private fun loadMoods() {
        // The callback receives a mutable list, which is sorted in place before binding.
        MoodTextRepository.loadMyMoods { moods ->
            moods.sortWith(MoodDateComparator.instance)
            setupMoodList(moods)
        }
    }

    lateinit var adapter: MoodListAdapter

    fun setupMoodList(data: MutableList<MoodTextData>) {
        // onStart rebinds the list each time; the divider is added only the first time.
        if (findViewById<RecyclerView>(R.id.rclMood).itemDecorationCount == 0)
        findViewById<RecyclerView>(R.id.rclMood).addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL, false).apply {
            setDividerColor(ContextCompat.getColor(this@PersonalActivity, R.color.gray))
        })
        // Each call replaces the layout manager and adapter, so every onStart rebuilds the list
        // from freshly loaded data.
        findViewById<RecyclerView>(R.id.rclMood).layoutManager = LinearLayoutManager(this)
        adapter = MoodListAdapter(data)

        findViewById<RecyclerView>(R.id.rclMood).adapter = adapter

        (findViewById<RecyclerView>(R.id.rclMood).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        // The listener holds this activity to show its dialog and toasts.
        adapter.setOnItemClickListener(MoodItemClickListener(this))
    }

    private fun exitAfterAd() {
        // finish() runs only from the interstitial's callback.
        InterstitialAdManager.getInstance().showInterstitial {
            finish()
        }
    }

    private fun showContentView() {
        findViewById<LinearLayout>(R.id.llLoad).visibility = View.GONE
        findViewById<LinearLayout>(R.id.llContent).visibility = View.VISIBLE
    }
}
