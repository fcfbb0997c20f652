/*
 * Keeps per-day budgets of ad impressions and clicks for ad types 1, 2 and 3 (the banner, native
 * and interstitial keys) in "appData". A refill runs once per calendar day, and each impression or
 * click takes one off its count. canShowAd allows a type only while both of its counts are above
 * zero, and any other type code is refused or ignored.
 */
package app.mood

import android.content.Context
import com.dm.main.CustomApplication
import java.util.Calendar
import java.util.Date

object DailyAdLimits {
    /**
     * 广告点击跟展示有一个基础的配置数
     */
    fun resetDailyCountsIfNewDay() {
        val sharedPreferences = CustomApplication.instance.getSharedPreferences("appData", Context.MODE_PRIVATE)
        // A stored 0 or a timestamp from an earlier day falls through to the refill.
        val lastToDayTime = sharedPreferences.getLong("to_day_time",0L)
        if (isToday(lastToDayTime)) {
            return
        }
        CustomApplication.instance.getSharedPreferences("appData", Context.MODE_PRIVATE).edit()
            .let {
                it.putInt("banner_count", 15)
                it.putInt("banner_click_count", 3)
                it.putInt("native_count", 2)
                it.putInt("native_click_count", 1)
                it.putInt("interstitial_count", 15)
                it.putInt("interstitial_click_count", 5)
                // Stamping now ends the refill for today, so later calls on the same day keep the
                // decremented counts.
                it.putLong("to_day_time", System.currentTimeMillis())
                it.apply()
            }
    }

    private fun isToday(time: Long): Boolean {
        if (time == 0L) return false
        val pre = Calendar.getInstance()
        pre.time = Date(System.currentTimeMillis())
        val calendar = Calendar.getInstance()
        calendar.time = Date(time)
        // Year and day of year are compared in the default time zone, so 23:00 yesterday against
        // 01:00 today gives false.
        if (calendar.get(Calendar.YEAR) == pre.get(Calendar.YEAR)) {
            val days = calendar.get(Calendar.DAY_OF_YEAR) - pre.get(Calendar.DAY_OF_YEAR)
            return days == 0
        }
        return false
    }

    fun canShowAd(type: Int): Boolean {
        return when (type) {
            1 -> hasRemaining("banner_count", "banner_click_count")
            2 -> hasRemaining("native_count", "native_click_count")
            3 -> hasRemaining("interstitial_count", "interstitial_click_count")
            else -> false
        }
    }

    /**
     * Subtracts one from the stored click count.
     */
    fun recordClick(type: Int) {
        when (type) {
            1 -> decrementCount("banner_click_count")
            2 -> decrementCount("native_click_count")
            3 -> decrementCount("interstitial_click_count")
        }
    }

    fun recordImpression(type: Int) {
        when (type) {
            1 -> decrementCount("banner_count")
            2 -> decrementCount("native_count")
            3 -> decrementCount("interstitial_count")
        }
    }

    /**
     * Keys read as 0 when absent, so before the first refill no type may show.
     */
    private fun hasRemaining(countKey: String, clickKey: String): Boolean {
        val appContext = CustomApplication.instance
        val sharedPreferences = appContext.getSharedPreferences("appData", Context.MODE_PRIVATE)
        //判断 count 和 click是否大于0
        //  是 才可以展示
        //  否 不能展示
        return sharedPreferences.getInt(countKey, 0) > 0 && sharedPreferences.getInt(clickKey, 0) > 0
    }

    private fun decrementCount(key: String) {
        val sharedPreferences = CustomApplication.instance.getSharedPreferences("appData", Context.MODE_PRIVATE)
        // An absent key counts as 2, so its first decrement stores 1; a count already at 0 stays
        // at 0.
        val count = sharedPreferences.getInt(key, 2)
        if ((count - 1) >= 0) {
            val putInt = CustomApplication.instance.getSharedPreferences("appData", Context.MODE_PRIVATE).edit()
                .putInt(key, count - 1)
            putInt.apply()
        }
    }
}
