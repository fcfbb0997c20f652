/*
 * Drives the ad quotas end to end. Opening and closing PersonalActivity spends one banner and one
 * interstitial from the stored counts and posts one note for each. With both counts at zero, no
 * banner is added and no note is sent. The daily reset restores the banner quota only once the
 * stored day is past.
 */
package com.adaptext.mdaily

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import app.mood.DailyAdLimits
import com.dm.main.CustomApplication
import com.dm.main.MessageActivity
import com.dm.main.PersonalActivity
import com.google.android.gms.ads.AdView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Banner and interstitial within the daily quota, each event reported to the server. */
@RunWith(RobolectricTestRunner::class)
class AdsTest {
    // the server adds notes on its own thread, holding its lock
    private fun notes() = synchronized(TestServer.server) {
        // Each note becomes an adType and behavior pair, with behavior null when the note lacks
        // it.
        TestServer.server.adNotes.map { it["adType"].asString to it["behavior"]?.asInt }
    }

    @Test
    fun adsShowCountAndStopAtZero() {
        val main = startApp()
        val prefs = CustomApplication.instance.getSharedPreferences("appData", Context.MODE_PRIVATE)
        // Fifteen is a fresh day's banner quota; showing the banner lowers it to 14.
        assertEquals(15, prefs.getInt("banner_count", 0))
        val personal = clickToOpen<PersonalActivity>(main, R.id.islMoods)
        val banner = personal.findViewById<LinearLayout>(R.id.adBanner)
        waitUntil { banner.childCount == 1 }
        assertTrue(banner.getChildAt(0) is AdView)
        assertEquals(View.VISIBLE, personal.findViewById<View>(R.id.llContent).visibility)
        assertEquals(14, prefs.getInt("banner_count", 0))
        personal.findViewById<View>(R.id.ivBack).performClick()
        waitUntil { personal.isFinishing }
        assertEquals(14, prefs.getInt("interstitial_count", 0))
        // The comparison is by list, so the banner note must arrive before the interstitial one.
        waitUntil { notes() == listOf("banner" to 0, "interstitial" to 0) }

        // commit writes synchronously, so the zeroed counts are in place before the next screen
        // opens.
        prefs.edit().putInt("banner_count", 0).putInt("interstitial_count", 0).commit()
        val popular = clickToOpen<MessageActivity>(main, R.id.islPopular)
        waitUntil { popular.findViewById<View>(R.id.container).visibility == View.VISIBLE }
        assertEquals(0, popular.findViewById<LinearLayout>(R.id.adBanner).childCount)
        val withoutAds = clickToOpen<PersonalActivity>(main, R.id.islMoods)
        withoutAds.findViewById<View>(R.id.ivBack).performClick()
        assertTrue(withoutAds.isFinishing)
        // There is no condition to wait on here, so a fixed pause gives any stray note time to
        // arrive before the count is checked.
        Thread.sleep(300)
        assertEquals(2, notes().size)

        // the quota is filled once a day
        DailyAdLimits.resetDailyCountsIfNewDay()
        assertEquals(0, prefs.getInt("banner_count", -1))
        // Moving the stored day back 24 hours makes the next reset call see a new day.
        prefs.edit().putLong("to_day_time", System.currentTimeMillis() - 86_400_000).commit()
        DailyAdLimits.resetDailyCountsIfNewDay()
        assertEquals(15, prefs.getInt("banner_count", -1))
    }
}
