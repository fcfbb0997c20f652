/*
 * Runs a small cache of loaded interstitial ads behind one lazily built shared instance. When
 * config and DailyAdLimits allow it and the cache is empty, loadNextAd draws an ad unit resource
 * id at random, without replacement, from a pool of five and starts a load; the listener adds the
 * ad to interstitialAds once it loads. showInterstitial takes the oldest cached ad, stores the
 * caller's close callback in adCloseCallback and shows the ad. The listener later calls that
 * callback with true and reports opens and clicks to DailyAdLimits and ApiClient.
 */
package app.mood

import com.adaptext.mdaily.R
import com.dm.main.CustomApplication
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd

class InterstitialAdManager {
    private val interstitialAds = ArrayList<InterstitialAd>()
    private var adCloseCallback: ((Boolean) -> Unit)? = null
    /**
     * Pool of ad unit resource ids still to be tried; each load removes one, and refillAdIds
     * restores all five once the pool runs dry.
     */
    private val adIds = arrayListOf(
        R.string.id1,
        R.string.id2,
        R.string.id3,
        R.string.id4,
        R.string.id5
    )

    companion object {
        private val instanceHolder = lazy { InterstitialAdManager() }
        fun getInstance() = instanceHolder.value
    }

    /**
     * Loads an interstitial for adUnitId.
     */
    private fun loadInterstitial(adUnitId: String, adSite: String) {
        // Stops a new load while two or more ads are already cached.
        if (this.interstitialAds.size > 1) return
        val appContext = CustomApplication.instance
        if (appContext.config.adInterstitial != 1) return
        val interstitialAd = InterstitialAd(appContext)
        interstitialAd.adUnitId = adUnitId
        val adRequest = AdRequest.Builder().build()
        interstitialAd.loadAd(adRequest)
        interstitialAd.adListener = InterstitialAdListener(interstitialAd, adSite)
    }

    inner class InterstitialAdListener(
        private val interstitialAd: InterstitialAd,
        var adSite: String
    ) : AdListener() {
        override fun onAdFailedToLoad(errorCode: Int) {
            super.onAdFailedToLoad(errorCode)
            // A failed ad is never added to the cache, so the next loadNextAd call can try another
            // id.
            ErrorLogger.log("InterstitialAdListener", "adUnitId = ${interstitialAd.adUnitId} ----- onAdFailedToLoad = $errorCode")
            ApiClient.sendAdNote(interstitialAd.adUnitId, "interstitial", adError = errorCode)
        }

        override fun onAdOpened() {
            super.onAdOpened()
            ErrorLogger.log("InterstitialAdListener", "adUnitId = ${interstitialAd.adUnitId} ----- onAdOpened")
            DailyAdLimits.recordImpression(3)
            ApiClient.sendAdNote(interstitialAd.adUnitId, "interstitial", 0, adSite = adSite)
        }

        override fun onAdLoaded() {
            super.onAdLoaded()
            ErrorLogger.log("InterstitialAdListener", "adUnitId = ${interstitialAd.adUnitId} ----- onAdLoaded $adSite")
            // Only loaded ads enter the cache that loadNextAd and showInterstitial check.
            interstitialAds.add(interstitialAd)
        }

        override fun onAdClicked() {
            super.onAdClicked()
            ErrorLogger.log("InterstitialAdListener", "adUnitId = ${interstitialAd.adUnitId} ----- onAdClicked")
            DailyAdLimits.recordClick(3)
            ApiClient.sendAdNote(interstitialAd.adUnitId, "interstitial", 1, adSite = adSite)
        }

        override fun onAdClosed() {
            ErrorLogger.log("InterstitialAdListener", "adUnitId = ${interstitialAd.adUnitId} ----- onAdLoaded")
            // Runs whichever callback the latest showInterstitial stored; the field is not cleared
            // afterwards.
            adCloseCallback?.invoke(true)
        }
    }

    /**
     * Math.random is in [0, 1), so the result runs from 0 to length - 1: with length 5 and a draw
     * of 0.83 the index is int(4.15) = 4.
     */
    private fun randomIndex(length: Int) =
        (Math.random() * length).toInt().also { ErrorLogger.log("random", it) }

    private fun refillAdIds() {
        adIds.clear()
        adIds.addAll(
            arrayListOf(
                R.string.id1,
                R.string.id2,
                R.string.id3,
                R.string.id4,
                R.string.id5
            )
        )
    }

    fun loadNextAd(adSite: String = "") {
        val appContext = CustomApplication.instance

        if (appContext.config.showAd == 1 && DailyAdLimits.canShowAd(3)
            && interstitialAds.isEmpty()
        ) {
            if (adIds.isEmpty()) {
                refillAdIds()
            }
            val valueIndex = randomIndex(adIds.size)
            val adIdRes = adIds.removeAt(valueIndex)
            ErrorLogger.log("getFull", "adUnitId = $adIdRes ----- index = $valueIndex")
            loadInterstitial(appContext.getString(adIdRes), adSite)
        }
    }

    /**
     * Shows the oldest cached interstitial.
     */
    fun showInterstitial(adSite: String = "", adClose: (Boolean) -> Unit = {}): Boolean {
        if (interstitialAds.isNotEmpty()) {
            // The ad leaves the cache before the isLoaded check, so an ad that is not loaded is
            // dropped and the caller gets false.
            val interstitialAd = interstitialAds.removeAt(0)
            (interstitialAd.adListener as? InterstitialAdListener)?.adSite = adSite
            ErrorLogger.log("showFull", "adSize ----> ${interstitialAds.size}")
            if (interstitialAd.isLoaded) {
                adCloseCallback = adClose
                interstitialAd.show()
                return true
            }
        }
        adClose(false)
        return false
    }


}
