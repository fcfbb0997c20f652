/*
 * A pressable FrameLayout that shows an image with outlined text overlapping its lower part,
 * configured from ImgStrokeLayout XML attributes. The three-argument constructor reads the image,
 * text, stroke color, stroke width and image size, then recycles the TypedArray and calls
 * initViews. initViews inflates the child layout, sizes the image as a square and raises the text
 * so it overlaps the image. The fields must be read before initViews runs, since it uses them.
 */
package com.dm.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import com.adaptext.mdaily.R
import com.adaptext.mdaily.R.styleable
import app.mood.ScreenMetrics
import org.jetbrains.anko.dip

class ImgStrokeLayout : FrameLayout {

    private var imageRes: Int = 0
    private var strokeColor: Int = 0
    private var strokeWidth: Float = 0f
    private var text: String = ""
    /**
     * The image side in pixels; the constructor replaces this with the attribute value or 70 dp.
     */
    private var imageSize = 70f

    private fun initViews() {
        setOnTouchListener(PressScaleTouchListener())
        // Using this as root with attachToRoot false gives the inflated view layout params from
        // this layout; addView below attaches it.
        val view = LayoutInflater.from(context).inflate(R.layout.layout_image_stroke_text, this, false)
        val imageView: ImageView = view.findViewById(R.id.ivImage)
        val params = RelativeLayout.LayoutParams(imageSize.toInt(), imageSize.toInt()).apply {
            addRule(RelativeLayout.CENTER_HORIZONTAL)
        }
        imageView.layoutParams = params
        this.addView(view)
        imageView.setImageResource(imageRes)
        // The search starts from this layout, so it finds the text view only after the addView
        // above.
        val textView = findViewById<StrokeTextView>(R.id.tvStrokeText)
        textView!!.applyStrokeText(strokeColor, strokeWidth, text)
        val textParams = textView.layoutParams as RelativeLayout.LayoutParams
        // The text sits 15 dp above the image's bottom edge; for a 70 dp image, its top margin is
        // 55 dp.
        textParams.topMargin = imageSize.toInt() - ScreenMetrics.dpToPx(15f)
        textView.layoutParams = textParams
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attributeSet: AttributeSet?): this(context, attributeSet, 0)

    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int): super(context, attributeSet, defStyleAttr) {
        val typedArray = context.obtainStyledAttributes(attributeSet, styleable.ImgStrokeLayout, defStyleAttr, 0)
        imageRes = typedArray.getResourceId(styleable.ImgStrokeLayout_image, 0)
        // A missing text attribute becomes an empty string.
        text = typedArray.getString(styleable.ImgStrokeLayout_text) ?: ""
        strokeColor = typedArray.getColor(styleable.ImgStrokeLayout_strokeColor,
                resources.getColor(R.color.stroke_text))
        strokeWidth = typedArray.getDimension(styleable.ImgStrokeLayout_strokeWidth,
                context.dip(3).toFloat())
        imageSize = typedArray.getDimension(styleable.ImgStrokeLayout_imageSize,
                context.dip(70).toFloat())
        typedArray.recycle()
        initViews()
    }

}
