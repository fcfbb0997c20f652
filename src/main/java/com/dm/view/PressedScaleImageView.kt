package com.dm.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

/**
 * Image base for views that scale while pressed; subclasses attach the PressScaleTouchListener.
 */
@SuppressLint("AppCompatCustomView")
open class PressedScaleImageView(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) :
    ImageView(context, attrs, defStyleAttr)
