// Plain stand-in for Google Mobile Ads (com.google.android.gms.ads), an ad service that is not
// rebuilt here: no network. loadAd reports onAdLoaded on the main thread, AdView shows a grey "Ad"
// box, and InterstitialAd.show() reports onAdOpened then onAdClosed, so the app's ad code runs.
package com.google.android.gms.ads

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.TextView
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener

private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

object MobileAds {
    fun initialize(context: Context, listener: OnInitializationCompleteListener) {
        mainHandler.post { listener.onInitializationComplete() }
    }
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

class AdSize(val width: Int, val height: Int) {
    companion object {
        @JvmField
        val SMART_BANNER = AdSize(-1, 50)

        /**
         * Always 50 high, unlike the library, which works the height out from the width.
         */
        fun getCurrentOrientationAnchoredAdaptiveBannerAdSize(context: Context, width: Int) = AdSize(width, 50)
    }
}

open class AdListener {
    open fun onAdLoaded() {}
    open fun onAdFailedToLoad(errorCode: Int) {}
    open fun onAdOpened() {}
    open fun onAdClicked() {}
    open fun onAdClosed() {}
}

class AdView(context: Context) : TextView(context) {
    var adSize: AdSize? = null
    var adUnitId: String = ""
    var adListener: AdListener? = null

    init {
        text = "Ad"
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
        setBackgroundColor(Color.DKGRAY)
        minHeight = (50 * resources.displayMetrics.density).toInt()
    }

    fun loadAd(request: AdRequest) {
        mainHandler.post { adListener?.onAdLoaded() }
    }

    fun destroy() {}
}

class InterstitialAd(context: Context) {
    var adUnitId: String = ""
    var adListener: AdListener? = null
    var isLoaded = false
        private set

    fun loadAd(request: AdRequest) {
        mainHandler.post {
            isLoaded = true
            adListener?.onAdLoaded()
        }
    }

    fun show() {
        isLoaded = false
        adListener?.onAdOpened()
        adListener?.onAdClosed()
    }
}
