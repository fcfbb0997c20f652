package com.dm.view

import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.util.AttributeSet
import android.view.WindowInsets
import android.widget.LinearLayout

/**
 * fit system window
 */
class MessageLinearLayout : LinearLayout {

    /**
     * Holds the left, top and right insets at indices 0 to 2.
     */
    private val systemInsets = IntArray(4)

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * The left, top and right insets are recorded and zeroed before the superclass sees them, so
     * only the bottom inset is handled by default.
     */
    override fun fitSystemWindows(insets: Rect): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            systemInsets[0] = insets.left
            systemInsets[1] = insets.top
            systemInsets[2] = insets.right
            insets.left = 0
            insets.top = 0
            insets.right = 0
        }

        return super.fitSystemWindows(insets)

    }

    override fun onApplyWindowInsets(insets: WindowInsets): WindowInsets {
        if (Build.VERSION.SDK_INT >= 20) {
            systemInsets[0] = insets.systemWindowInsetLeft
            systemInsets[1] = insets.systemWindowInsetTop
            systemInsets[2] = insets.systemWindowInsetRight
            // Only the bottom inset is kept; for example, a 48 px bottom inset stays while the
            // other three become 0.
            return super.onApplyWindowInsets(insets.replaceSystemWindowInsets(0, 0, 0, insets.systemWindowInsetBottom))
        }
        // Below API 20, the insets are returned unchanged and super is not called.
        return insets
    }
}
