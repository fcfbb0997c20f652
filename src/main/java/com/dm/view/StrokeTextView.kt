/*
 * Draws outlined text by keeping a private second TextView whose paint strokes the glyphs. That
 * view is drawn first, and this view's normal fill is drawn on top. Layout params, bounds and text
 * are copied to it in setLayoutParams, onLayout and onMeasure. Stroke colour, width and gravity
 * are pushed to it by applyStroke or applyStrokeText.
 */
package com.dm.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import com.adaptext.mdaily.R

import org.jetbrains.anko.dip

/**
 *
 * 自定义描边TextView
 *
 */
class StrokeTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * These are public and mutable, but new values affect drawing only after applyStroke is called
     * again.
     */
    var mStrokeColor: Int = 0
    var mStrokeWidth: Float = 0f

    // Draws the stroked copy of the text underneath this view's own text
    private var innerView: TextView = TextView(context, attrs, defStyleAttr)

    /**
     * innerView is declared above this block, so it already exists when applyStroke runs. The
     * default width is 3 dp converted to pixels, for example 6 px at density 2.
     */
    init {
        val ta = this.context.obtainStyledAttributes(attrs, R.styleable.StrokeTextView, defStyleAttr, 0)
        mStrokeColor = ta.getColor(R.styleable.StrokeTextView_strokeColor, resources.getColor(R.color.stroke_text))
        mStrokeWidth = ta.getDimension(R.styleable.StrokeTextView_strokeWidth, this.context.dip(STROKE_WIDTH).toFloat())
        ta.recycle()
        applyStroke()
    }

    /**
     * Copies gravity only at call time, so later gravity changes aren't mirrored until this runs
     * again.
     */
    fun applyStroke() {
        val tp = innerView.paint
        tp.strokeWidth = mStrokeWidth
        tp.style = Paint.Style.STROKE
        innerView.setTextColor(mStrokeColor)
        innerView.gravity = gravity
    }

    /**
     * Uses the arguments without storing them in mStrokeColor and mStrokeWidth, so a later
     * applyStroke reverts to those fields. The new text reaches innerView on the next onMeasure.
     */
    fun applyStrokeText(strokeColor: Int, strokeWidth: Float, text: String) {
        val tp = innerView.paint
        tp.strokeWidth = strokeWidth
        tp.style = Paint.Style.STROKE
        innerView.setTextColor(strokeColor)
        innerView.gravity = gravity
        setText(text)
    }

    /**
     * Order matters: drawing the stroke first lets the fill cover its inner half.
     */
    override fun onDraw(canvas: Canvas) {
        innerView.draw(canvas)
        super.onDraw(canvas)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        innerView.layout(left, top, right, bottom)
    }

    /**
     * Keeps innerView's text equal to this view's text before measuring, and schedules a redraw
     * when it changes.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (innerView.text == null || innerView.text != text) {
            innerView.text = text
            postInvalidate()
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun setLayoutParams(params: ViewGroup.LayoutParams) {
        super.setLayoutParams(params)
        innerView.layoutParams = params
    }

    companion object {
        private const val STROKE_WIDTH = 3
    }
}
