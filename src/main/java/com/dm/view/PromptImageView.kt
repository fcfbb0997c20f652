/*
 * A press-scaling image view that draws a red badge with a white count near the top-right of its
 * drawable whenever num is positive; setting num triggers a redraw.
 */
package com.dm.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import org.jetbrains.anko.dip

class PromptImageView : PressedScaleImageView {

    private var radius = 0f
    private var textSize = 0f
    var paint = Paint()
    var num: Int = 0
        set(value) {
            field = value
            invalidate()
        }

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initTouchListener()
    }

    private fun initTouchListener() {
        setOnTouchListener(PressScaleTouchListener())
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (num > 0) {
            radius = context.dip(10).toFloat()
            // A single digit gets a font 5 px larger than the 10 dp radius; at density 2, a 20 px
            // radius gives 25 px text.
            textSize = if (num < 10) radius + 5f else radius
            paint.isAntiAlias = true
            paint.color = Color.rgb(255, 68, 68)
            paint.style = Paint.Style.FILL
            // The circle centre is the drawable's intrinsic width plus the radius, less half the
            // right padding; its y is one radius plus half the top padding.
            canvas.drawCircle(drawable.intrinsicWidth + radius - paddingRight / 2, radius + paddingTop / 2, radius, paint)
            paint.color = Color.WHITE
            paint.textSize = textSize
            // Counts of 99 or more show as 99, so 150 displays as 99.
            val text = "${if (num < 99) num else 99}"
            if (num < 10) {
                // One digit is shifted left by a quarter of the text size and two digits by half,
                // so the text lands near the circle's centre.
                canvas.drawText(text, drawable.intrinsicWidth + radius - textSize / 4 - paddingRight / 2, radius + textSize / 3 + paddingTop / 2, paint)
            } else {
                canvas.drawText(text, drawable.intrinsicWidth + radius - textSize / 2 - paddingRight / 2, radius + textSize / 3 + paddingTop / 2, paint)
            }
        }
    }

}
