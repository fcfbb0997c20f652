/*
 * Sets up process-wide state when the app starts. It keeps the instance in the companion, loads
 * the saved user id, starts screen metrics and ads, registers activity callbacks, and resolves the
 * working language code. It then resets the daily ad counts and seeds the preset texts on the
 * first run only. The companion's language field is what screens read when they localize
 * themselves, so it must be set before any activity is created.
 */
package com.dm.main

import android.app.Application
import android.content.Context
import android.os.Build
import app.model.ApiInfoResponse
import app.mood.ActivityCallbacks
import app.mood.DailyAdLimits
import app.mood.LocaleHelper
import app.mood.ScreenMetrics
import app.mood.MoodTextRepository
import app.mood.getIntPref
import app.mood.putIntPref
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import java.util.Locale

class CustomApplication:Application() {

    // android-all's Context has a hidden getUserId(); this getter gets its own JVM name.
    @get:JvmName("getAppUserId")
    var userId = 0
    var closeCount = 0
    val appCode = "dm"
    val versionName = "1.0.15"
    var config = ApiInfoResponse()

    companion object{
        lateinit var instance: CustomApplication
        lateinit var language:String
        var languageChanged = false
    }

    override fun onCreate() {
        super.onCreate()

        instance = this

        userId = getIntPref("userId")
        ScreenMetrics.init(this)

        MobileAds.initialize(this, OnInitializationCompleteListener { })
        registerActivityLifecycleCallbacks(ActivityCallbacks.instance.create())
        // A missing or null stored value becomes the empty string, and empty means no explicit
        // language was chosen.
        language = getSharedPreferences("appData",Context.MODE_PRIVATE).getString("language","")?:""

        // Before Android N, only an explicit saved choice is pushed into the app configuration
        // here. The system default needs no change.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N){
            if(language.isNotEmpty())
                LocaleHelper.updateConfigLocale(Locale(language),this)
        }

        // The fallback goes only into the companion field, so the stored preference stays empty.
        if(language.isEmpty())
            language = Locale.getDefault().language

        DailyAdLimits.resetDailyCountsIfNewDay()

        // The preset texts are stored once, on the first start.
        if (getIntPref("preset_seeded") == 0) {
            MoodTextRepository.seedMoodContainer()
            MoodTextRepository.seedMoodList()
            putIntPref("preset_seeded", 1)
        }


    }

}
