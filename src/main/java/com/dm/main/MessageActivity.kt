/*
 * Shows a paged list of mood texts fetched from ApiClient, with a banner ad, and keeps a loading
 * view up until both the first page and the ad callback have arrived. loadMoods parses each JSON
 * reply with Gson, appends the page to the adapter and advances offset. The adapter's load-more
 * listener calls loadMoods again. The adReady and dataReady flags are each set by their own path,
 * and each path then calls hideLoadingIfReady, so whichever finishes second reveals the list.
 * Tapping an item opens a MoodTextDialog that can save the text to MoodTextRepository or copy it.
 */
package com.dm.main

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import app.model.BaseResponse
import app.model.MoodTextData
import app.mood.ApiClient
import app.mood.BannerAdManager
import app.mood.LocaleHelper
import app.mood.MoodTextRepository
import app.mood.showShortToast
import app.ui.DividerItemDecoration
import app.ui.MoodTextDialog
import com.adaptext.mdaily.R
import com.google.android.gms.ads.AdView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import java.util.Locale

class MessageActivity : AppCompatActivity() {
    /**
     * Count of items received so far, sent as the start of the next page and advanced by each
     * non-empty page; after two pages of 20 it is 40.
     */
    private var offset = 0

    /**
     * Assigned in onCreate; loadMoods and showLoadFailed read adapter.data to tell the first page
     * from later ones.
     */
    lateinit var adapter: MoodListAdapter
    /**
     * This flag and dataReady only ever go from false to true, and the loading view hides only
     * once both are true.
     */
    private var adReady = false
    private var dataReady = false
    /**
     * Kept so onDestroy can destroy the banner; stays null when no banner view was returned.
     */
    private var adView: AdView? = null
    /**
     * Starts empty and is handed to the adapter as its initial data.
     */
    private val moodList = ArrayList<MoodTextData>()

    private val ivBack by lazy { findViewById<ImageView>(R.id.ivBack) }
    private val llLoad by lazy { findViewById<LinearLayout>(R.id.llLoad) }
    private val pbLoad by lazy { findViewById<ProgressBar>(R.id.pbLoad) }
    private val tvLoadText by lazy { findViewById<TextView>(R.id.tvLoadText) }
    private val container by lazy { findViewById<LinearLayout>(R.id.container) }
    private val rclMood by lazy { findViewById<RecyclerView>(R.id.rclMood) }
    private val adBanner by lazy { findViewById<LinearLayout>(R.id.adBanner) }


    /**
     * A failed request or a response that does not parse shows as a load failure.
     */
    private fun loadMoods() {
        // offset is read when the request is made, so a load-more after a first page of 20 asks
        // from 20.
        ApiClient.loadPageList(offset, httpCall = { json, isOk ->
            if (isOk) {
                try {
                    // The anonymous TypeToken subclass keeps the full generic type, so Gson builds
                    // a List<MoodTextData> inside BaseResponse.
                    val type: Type =
                        object : TypeToken<BaseResponse<List<MoodTextData>>>() {}.type
                    val list = Gson().fromJson<BaseResponse<List<MoodTextData>>>(json, type).data
                    if (list != null) {
                        if (list.isNotEmpty()) {
                            offset += list.size
                            // A non-empty adapter means this reply is a later page; an empty one
                            // means it is the first page.
                            if (adapter.data.size > 0) {
                                // fewer than a full page means there is nothing more to load
                                if (list.size < 20) {
                                    adapter.addData(list)
                                    adapter.loadMoreEnd()
                                } else {
                                    adapter.addData(list)
                                    adapter.loadMoreComplete()
                                }
                            } else {
                                // Set before hideLoadingIfReady so the check sees it; if the ad
                                // callback already ran, the loading view hides here.
                                dataReady = true
                                adapter.setNewData(list)
                                hideLoadingIfReady()
                                // A first page of 12 items ends load-more at once; a full page of
                                // 20 leaves it on, and the next request may come back empty.
                                if (list.size < 20) {
                                    adapter.loadMoreEnd()
                                }
                            }
                        } else if (adapter.data.size > 0) {
                            // An empty later page means the last page was full: nothing more to load.
                            adapter.loadMoreEnd()
                        } else {
                            // An empty first page replaces the spinner with a message, and the
                            // list container stays hidden.
                            tvLoadText.text = getString(R.string.page_not_data)
                            pbLoad.visibility = View.GONE
                        }
                    } else {
                        showLoadFailed()
                    }
                } catch (e: Exception) {
                    showLoadFailed()
                }
            } else {
                showLoadFailed()
            }
        })
    }

    // A failed first page shows its text in the loading view; a failed later page marks the
    // load-more footer as failed instead of leaving it loading.
    private fun showLoadFailed() {
        if (adapter.data.size > 0) {
            adapter.loadMoreFail()
        } else {
            tvLoadText.text = getString(R.string.load_failed)
            pbLoad.visibility = View.GONE
        }
    }

    /**
     * adReady is set once the callback runs, even when no banner view is returned or the screen is
     * finishing, so the list can still be revealed.
     */
    private fun loadBannerAd() {
        BannerAdManager.loadBanner(getString(R.string.id10), callback = {
                if (!isFinishing) {
                    // Only a non-null banner view is added to the layout.
                    val view = BannerAdManager.pollBanner()
                    if (view != null)
                        adBanner.addView(view)
                    adView = view
                }
                adReady = true
                hideLoadingIfReady()
            })
    }

    /**
     * Called from both the data path and the ad path.
     */
    private fun hideLoadingIfReady() {
        if (adReady && dataReady) {
            llLoad.visibility = View.GONE
            container.visibility = View.VISIBLE
        }
    }

    /**
     * On API 21 through 25 the app language is written into the override configuration and pushed
     * into the resources; other versions pass the configuration on unchanged.
     */
    override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
            && Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1
        ) {
            overrideConfiguration?.setLocale(Locale(CustomApplication.language))
            val displayMetrics = resources.displayMetrics
            resources.updateConfiguration(
                overrideConfiguration, displayMetrics
            )
        }
        super.applyOverrideConfiguration(overrideConfiguration)
    }

    /**
     * Wraps the base context with the app-wide language; newBase!! throws if the system passes
     * null.
     */
    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(
            LocaleHelper.applyLocale(
                newBase!!, Locale(CustomApplication.language)
            )
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message)

        // The ad request is started before the first list request.
        loadBannerAd()
        ivBack.setOnClickListener {
            finish()
        }

        loadMoods()
        val decoration = DividerItemDecoration(
            this, DividerItemDecoration.HORIZONTAL, false
        )
        decoration.setDividerColor(resources.getColor(R.color.gray))
        rclMood.addItemDecoration(decoration)

        rclMood.layoutManager = LinearLayoutManager(this)
        adapter =
            MoodListAdapter(moodList);
        rclMood.adapter = adapter
        // Each load-more request uses the current offset.
        adapter.setOnLoadMoreListener({
            loadMoods()
        }, rclMood)
        // position indexes adapter.data, which holds MoodTextData items.
        adapter.setOnItemClickListener { adapter, _, position ->
            val moodText = adapter.data[position] as MoodTextData
            val moodTextListDialog = MoodTextDialog(this@MessageActivity)
            moodTextListDialog.show()
            // Cancelling the dialog saves the item with the current time as its timestamp and
            // confirms with a toast.
            moodTextListDialog.setOnCancelListener {
                moodTextListDialog.dismiss()
                moodText.time = System.currentTimeMillis()
                MoodTextRepository.saveMoodText(moodText)
                showShortToast(getString(R.string.collection_success))
            }
            // Copies the dialog's current text from getMoodText, not the item's field directly.
            moodTextListDialog.setOnToolListener {
                val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val mClipData = ClipData.newPlainText("app", moodTextListDialog.getMoodText())
                cm.setPrimaryClip(mClipData)
                showShortToast(getString(R.string.copy_success))
            }
            moodTextListDialog.setMoodText(moodText.moodText)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Every destroyed screen increments the shared closed-page counter.
        CustomApplication.instance.closeCount++
        adView?.destroy()
    }
}
