package com.dm.view

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View

/**
 * Shrinks the view while pressed and restores it on release; the event is not consumed, so clicks
 * still reach the view.
 */
class PressScaleTouchListener(private val pressedScale: Float = 0.9f) : View.OnTouchListener {
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> scale(view, pressedScale)
            // CANCEL restores too; otherwise a press taken over by a parent would leave the view
            // shrunk.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> scale(view, 1f)
        }
        // Returning false lets the view's own click handling still run.
        return false
    }

    private fun scale(view: View, value: Float) {
        view.scaleX = value
        view.scaleY = value
    }
}
