/*
 * A TextView that strokes a white, round-capped arc over its text, starting at the top and
 * sweeping clockwise in proportion to a progress value; it can also show a whole number of seconds
 * as its text. setProgress turns progress into an angle and posts a redraw, and onDraw draws the
 * arc in a square bounded by the right padding and the view width.
 */
package com.dm.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.TextView
import com.adaptext.mdaily.R
import org.jetbrains.anko.dip

@SuppressLint("AppCompatCustomView")
class CircleProgressView : TextView {

    private val paint: Paint = Paint()
    private var sweepAngle: Float = 0f
    private val rect: RectF = RectF()
    private val color: Int
    private val strokeWidth: Float = context.dip(4).toFloat()

    constructor(context: Context?) : super(context) {
        color = this.context.resources.getColor(R.color.white)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        color = this.context.resources.getColor(R.color.white)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        color = this.context.resources.getColor(R.color.white)
    }

    fun setProgress(progress: Float) {
        // 200 counts as a full circle, so progress 50 gives 90 degrees and 100 gives 180.
        sweepAngle = progress * 360 / 200
        // postInvalidate allows this to be called off the UI thread.
        postInvalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val padding = paddingRight
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = strokeWidth
        paint.isAntiAlias = true
        paint.strokeCap = Paint.Cap.ROUND
        paint.color = color
        // Width is used for both sides, so the square ignores height, and the rectangle reaches
        // strokeWidth past the padding on every side.
        rect.set(padding.toFloat() - strokeWidth,
                padding.toFloat() - strokeWidth, (width - padding).toFloat() + strokeWidth,
                (width - padding).toFloat() + strokeWidth)
        canvas.drawArc(rect, -90f, sweepAngle, false, paint)
    }

    @SuppressLint("SetTextI18n")
    fun setIntText(text: Int) {
        // Negative values keep the previous text; 5 shows as 5s.
        if (text >= 0) {
            setText("${text}s")
        }
    }
}
