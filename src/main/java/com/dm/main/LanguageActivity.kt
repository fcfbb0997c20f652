/*
 * Lets the user pick the app language from a list and applies the choice. onCreate first loads a
 * banner ad, and the list is built only in that load's callback, so the loading view stays until
 * the ad request finishes. A tap maps the row position to a language code, applies the locale and
 * saves both the position and the code. It then resets the preset moods and moves the check mark.
 * attachBaseContext and applyOverrideConfiguration both localize this screen from
 * CustomApplication.language.
 */
package com.dm.main

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.model.Language
import app.mood.BannerAdManager
import app.mood.ErrorLogger
import app.mood.LocaleHelper
import app.mood.MoodTextRepository
import app.mood.getIntPref
import app.ui.DividerItemDecoration
import com.adaptext.mdaily.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.gms.ads.AdView
import java.util.Locale

class LanguageActivity : AppCompatActivity() {

    /**
     * These two arrays are parallel and indexed by row position. Index 0, with an empty code,
     * means follow the system language.
     */
    private val languageNames = arrayOf("Default", "Deutsch", "English", "Español", "Français", "Indonesia", "Italiano", "Português", "Tiếng Việt", "中文")
    private val languageCodes = arrayOf("", "de", "en", "es", "fr", "in", "it", "pt", "vi", "zh")
    private val languages = ArrayList<Language>()
    private lateinit var adapter: BaseQuickAdapter<Language, BaseViewHolder>
    private var adView: AdView? = null

    private fun setupLanguageList() {
        // The stored position picks the checked row. If it matches no index, no row is checked.
        val languageWhich = getIntPref("language_which")
        for(i in languageNames.indices)
            languages.add(Language(languageNames[i],i == languageWhich))

        adapter = object : BaseQuickAdapter<Language, BaseViewHolder>(R.layout.item_language_select, languages) {
            override fun convert(helper: BaseViewHolder, item: Language) {
                with(helper) {
                    setText(R.id.tvLanguage, item.language)
                    setVisible(R.id.ivSelect, item.isSelect)
                }
            }
        }

        val lngList = findViewById<RecyclerView>(R.id.rclLanguage)
        lngList.adapter = adapter
        val itemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL, false)
        itemDecoration.setDividerColor(resources.getColor(R.color.gray))
        findViewById<RecyclerView>(R.id.rclLanguage).addItemDecoration(itemDecoration)
        lngList.layoutManager = LinearLayoutManager(this)

        adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(quickAdapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {

                CustomApplication.languageChanged = true
                var lang = ""
                // A position outside the codes array leaves lang empty, which is handled like
                // Default.
                if(position < languageCodes.size)lang = languageCodes[position]
                if(lang.isEmpty()){
                    // On N and later, the system Resources configuration is read rather than this
                    // app's own. For example, a device set to French gives "fr".
                    lang = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                        val config = Resources.getSystem().configuration
                        config.locales[0].language
                    }else{
                        Locale.getDefault().language
                    }
                    // This branch does not recreate the activity, unlike an explicit choice.
                    LocaleHelper.applyLocale(this@LanguageActivity, Locale(lang))
                }else{
                    LocaleHelper.applyLocaleAndRecreate(Locale(lang),this@LanguageActivity)
                }


                // The resolved code is saved even for Default, so a Default pick stores something
                // like "fr" rather than an empty string.
                CustomApplication.language = lang
                getSharedPreferences("appData", Context.MODE_PRIVATE).edit()
                    .putInt("language_which", position)
                    .apply()
                getSharedPreferences("appData", Context.MODE_PRIVATE).edit()
                    .putString("language",lang)
                    .apply()

                MoodTextRepository.resetPresetMoods()

                // This keeps a single selection: the tapped row is checked, every other row is
                // cleared, and then the whole list is redrawn.
                adapter.data[position].isSelect = true
                val languageList = adapter.data
                for(i in 0 until languageList.size){
                    if(i != position)
                        languageList[i].isSelect = false
                }

                adapter.notifyDataSetChanged()

            }
        })

    }

    override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
        // Only on API 21 to 25 is the locale written into the override configuration and pushed to
        // resources before super applies it.
        if (Build.VERSION.SDK_INT in Build.VERSION_CODES.LOLLIPOP..Build.VERSION_CODES.N_MR1) {
            overrideConfiguration?.setLocale(Locale(CustomApplication.language))

            val displayMetrics = resources.displayMetrics
            resources.updateConfiguration(overrideConfiguration, displayMetrics)
        }
        super.applyOverrideConfiguration(overrideConfiguration)
    }

    override fun attachBaseContext(newBase: Context) {
        // This runs before onCreate, so resources resolve in the saved language. It relies on
        // CustomApplication.onCreate having already set language.
        super.attachBaseContext(
            LocaleHelper.applyLocale(newBase, Locale(CustomApplication.language))
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_language)
        val lngAdBanner = getString(R.string.id14)
        // The callback still hides the loader and builds the list when the activity is finishing.
        // Only attaching the banner is skipped.
        BannerAdManager.loadBanner(lngAdBanner){
            if(! isFinishing) {
                val banner = BannerAdManager.pollBanner()
                if (banner != null) {
                    findViewById<LinearLayout>(R.id.adBanner)
                        .addView(banner)
                }
                adView = banner
            }
            findViewById<LinearLayout>(R.id.llLoad).visibility = View.GONE
            findViewById<LinearLayout>(R.id.container).visibility = View.VISIBLE
            setupLanguageList()
        }

        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }

        ErrorLogger.log("logsss","onCreate")
    }

    override fun onDestroy() {
        super.onDestroy()

        // Destroys the banner taken from the manager. adView stays null if the load callback never
        // ran.
        adView?.destroy()
    }

}
