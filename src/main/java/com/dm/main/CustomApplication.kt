package com.dm.main

import android.app.Application
import android.content.Context
import android.os.Build
import app.model.ApiInfoResponse
import app.mood.ActivityCallbacks
import app.mood.DailyAdLimits
import app.mood.LocaleHelper
import app.mood.ScreenMetrics
import app.mood.getIntPref
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import java.util.Locale

class CustomApplication:Application() {

    var userId = 0
    var state = 0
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

        // Set first so the helpers called below can reach the application through instance.
        instance = this

        userId = getIntPref(this,"userId")
        ScreenMetrics.instance.init(this)

        MobileAds.initialize(this, OnInitializationCompleteListener { })
        registerActivityLifecycleCallbacks(ActivityCallbacks.instance.create())
        language = getSharedPreferences("appData",Context.MODE_PRIVATE).getString("language","")?:""

        // Below API 24 the saved language is pushed into the application configuration here; an
        // empty value keeps the system locale.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N){
            if(language.isNotEmpty())
                LocaleHelper.instance.updateConfigLocale(Locale(language),this)
        }

        // With no saved choice, language falls back to the device default so activities have a
        // code to apply.
        if(language.isEmpty())
            language = Locale.getDefault().language

        DailyAdLimits.instance.resetDailyCountsIfNewDay()


    }

}
