package com.adaptext.mdaily

import android.content.Context
import com.dm.main.CustomApplication
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 2: the start fetches the server's config and registers the device. */
@RunWith(RobolectricTestRunner::class)
class ServerConfigTest {
    @Test
    fun startTakesConfigAndSavesUser() {
        startApp()
        val app = CustomApplication.instance
        assertEquals(0, app.config.adVideo)
        val prefs = app.getSharedPreferences("appData", Context.MODE_PRIVATE)
        waitUntil { prefs.getInt("userId", 0) > 0 }
        val id = prefs.getInt("userId", 0)
        assertEquals(id, app.userId)
        assertEquals("user$id", prefs.getString("name", null))
    }
}
