/*
 * Loads AdMob banners into a shared cache and hands them out oldest first through pollBanner.
 * loadBanner calls the callback at once when ads are switched off in config, when DailyAdLimits
 * denies another ad, or when a banner is already cached. Otherwise it starts one load, and
 * BannerAdListener calls the callback later, after the load succeeds or fails. The listener
 * records impressions and clicks and reports each event through ApiClient. A banner whose overlay
 * opens is taken out of the cache and destroyed.
 */
package app.mood

import com.dm.main.CustomApplication
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView

/**
 * Banner广告
 */
object BannerAdManager{

    class BannerAdListener(private val callback: (() ->Unit)?,private val id: String, private val view: AdView): AdListener() {
        override fun onAdFailedToLoad(errorCode: Int) {
            callback?.invoke()
            ApiClient.sendAdNote(adId = id, adType = "banner", adError = errorCode)
        }

        override fun onAdOpened() {
            // Code to be executed when an ad opens an overlay that
            // covers the screen.
            DailyAdLimits.recordClick(1)//统计
            ApiClient.sendAdNote(adId = id, adType = "banner", adAction = 1)
            cachedBanners.remove(view)
            view.destroy()

        }
        override fun onAdLoaded() {
            // Loaded banners wait here until pollBanner takes them; onAdOpened takes the view out
            // of this list before destroying it.
            cachedBanners.add(view)
            //广告次数+1
            DailyAdLimits.recordImpression(1)
            ApiClient.sendAdNote(adId = id, adType = "banner", adAction = 0)
            callback?.invoke()
        }


    }
    
    
   /**
    * loadBanner, the listener and pollBanner all share this list; items are appended on load, so
    * index 0 is always the oldest banner.
    */
   private val  cachedBanners = mutableListOf<AdView>()
    fun pollBanner(): AdView? {
        if (cachedBanners.isNotEmpty()) {
            return cachedBanners.removeAt(0)
        }
        return null
    }


    fun loadBanner(id: String, callback:(() -> Unit)?){

        val application = CustomApplication.instance
        //配置决定 或剩余广告次数为零跳下一步
        if(application.config.showAd == 0 || application.config.adBanner==0 || !DailyAdLimits.canShowAd(1)){
            callback?.invoke()
        } else if(cachedBanners.isEmpty()){
            val adRequest = AdRequest.Builder().build()
            //显示广告
            val adView = AdView(application)
            adView.adSize= AdSize.SMART_BANNER

            adView.adUnitId=id
            adView.adListener = BannerAdListener(callback,id,adView)
            // The load is asynchronous, so this call returns before the callback runs.
            adView.loadAd(adRequest)


        } else {
            // 已有缓存的Banner，直接进入下一步
            callback?.invoke()
        }
    }
    
}
