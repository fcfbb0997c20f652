/*
 * Caches the display's pixel size and density from the first usable context, for dp conversion and
 * an aspect check.
 */
package app.mood

import android.content.Context
import android.util.DisplayMetrics
import android.view.WindowManager

object ScreenMetrics {
    private var screenWidth = 0
    private var screenHeight = 0
    private var density = 0f
    private var metricsLoaded = false

    fun init(context: Context?) {
        // Only the first call with a non-null context reads the display, and later calls keep
        // those values.
        if (!metricsLoaded && context != null) {
            metricsLoaded = true
            val displayMetrics = DisplayMetrics()
            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            windowManager.defaultDisplay.getMetrics(displayMetrics)
            screenWidth = displayMetrics.widthPixels
            screenHeight = displayMetrics.heightPixels
            density = displayMetrics.density
        }
    }

    fun dpToPx(dp: Float): Int {
        // Adding 0.5 before truncating rounds to nearest, so 10 dp at density 2.75 gives 27.5 +
        // 0.5 = 28; before init the density is 0 and every result is 0.
        return (dp * density + 0.5f).toInt()
    }

    /**
     * A 1080x2340 screen gives 2.17, so true, and 1080x1920 gives 1.7777, just under the limit, so
     * false; before init 0/0 is NaN and the result is false.
     */
    val isTallScreen: Boolean
        get() = screenHeight.toFloat() / screenWidth > 1.778

    fun getScreenWidth() = screenWidth

    fun getScreenHeight() = screenHeight
}
