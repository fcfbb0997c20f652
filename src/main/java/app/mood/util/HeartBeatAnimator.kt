package app.mood.util

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.view.View

/**
 * scales holds keyframes, for example 1f, 1.2f, 1f. The same values drive both axes, so the view
 * keeps its proportions.
 */
object HeartBeatAnimator {
    /**
     * Scales the view through the given factors on both axes over duration milliseconds.
     */
    fun create(view: View, scales: FloatArray, duration: Long): ObjectAnimator? =
        ObjectAnimator.ofPropertyValuesHolder(
            view,
            PropertyValuesHolder.ofFloat(View.SCALE_X, *scales),
            PropertyValuesHolder.ofFloat(View.SCALE_Y, *scales)
        ).setDuration(duration)
}
