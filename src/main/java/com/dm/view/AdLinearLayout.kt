/*
 * A LinearLayout that inflates a banner container when it is constructed and can compute an
 * anchored adaptive AdMob banner size from that container's width. adCallback holds an optional
 * Boolean listener that outside code may set.
 */
package com.dm.view

import android.content.Context
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.Display
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.adaptext.mdaily.R
import com.google.android.gms.ads.AdSize

class AdLinearLayout constructor(context: Context?, attrs: AttributeSet?, defStyle: Int): LinearLayout(context, attrs, defStyle) {

    private lateinit var adBanner: RelativeLayout

    var adCallback: ((Boolean) -> Unit)? = null

    /**
     * The width in dp is pixels divided by density, e.g. 1080 px at density 2.75 gives 392 dp; the
     * returned size fits the current orientation.
     */
    private fun getAdSize(): AdSize {
        // Determine the screen width (less decorations) to use for the ad width.
        val windowManager: WindowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display: Display = windowManager.defaultDisplay

        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)

        val density: Float = outMetrics.density

        var adWidthPixels: Float = adBanner.width.toFloat()

        // If the ad hasn't been laid out, default to the full screen width
        if (adWidthPixels == 0f) {
            adWidthPixels = outMetrics.widthPixels.toFloat()
        }

        val adWidth = (adWidthPixels / density).toInt()
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth)
    }

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Every secondary constructor delegates to the primary one, so adBanner is always set before
     * any use.
     */
    init {
        adBanner = View.inflate(context, R.layout.layout_banner, null) as RelativeLayout
    }

}
