/*
 * A FrameLayout of MainMsgView bubbles that counts the unclicked ones and pulses one randomly
 * chosen bubble with a repeating heartbeat scale animation. startHeartBeat picks a child and
 * animates it, and onAnimationEnd restarts the animation after a pause unless the shared cancel
 * flag is set. cancelHeartBeat and stopHeartBeat set that flag before cancelling. A click
 * decrements count, but the MoodManager import runs only inside removeView, so it fires on the
 * first removal after count reaches zero.
 */
package com.dm.view

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import app.model.MoodTextData
import app.mood.util.HeartBeatAnimator
import app.mood.util.MoodManager
import app.mood.log
import kotlin.random.Random

class ContainerLayout : FrameLayout {

    /**
     * The bubble that is pulsing; it is kept across startHeartBeat calls until cancelHeartBeat
     * clears it.
     */
    var view: MainMsgView? = null
    var animation: ObjectAnimator? = null
    var index: Int = -1
    var cancel = false
    /**
     * Bubbles added minus clicks; a bubble clicked twice is subtracted twice.
     */
    var count = 0

    fun addMessageView(view: MainMsgView, onClickListener: (view: View, moodTextData: MoodTextData) -> Unit) {
        count++
        addView(view)
        view.setOnClickListener {
            count--
            if (it is MainMsgView) {
                onClickListener(it, it.moodText)
            }
        }
    }

    constructor(context: Context) : super(context) {

    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun isCancelled() = cancel

    fun startHeartBeat() {
        if (childCount > 0) {
            if (view == null) {
                // The upper bound is exclusive, so with 3 children the index is 0, 1 or 2.
                index = Random.nextInt(0, childCount)
                view = getChildAt(index) as MainMsgView
            }
            // Clearing the flag lets the end listener resume its restarts.
            cancel = false
            view?.let { child ->
                animation = HeartBeatAnimator.create(child, floatArrayOf(1f, 1.2f, 1f), 500)?.also {
                    it.repeatMode = ValueAnimator.REVERSE
                    it.start()
                    it.addListener(object: Animator.AnimatorListener {

                        override fun onAnimationRepeat(animator: Animator?) {
                            "AnimatorListener".log("onAnimationRepeat")
                        }

                        override fun onAnimationEnd(animator: Animator?) {
                            if (!isCancelled()) {
                                // Each restart waits 1000 ms before the next beat.
                                animation?.startDelay = 1000
                                animation?.start()
                            }
                            "AnimatorListener".log("onAnimationEnd")
                        }

                        override fun onAnimationCancel(animator: Animator?) {
                            "AnimatorListener".log("onAnimationCancel")
                        }

                        override fun onAnimationStart(animator: Animator?) {
                            "AnimatorListener".log("onAnimationStart")
                        }
                    })
                }
            }
        }
    }

    public fun cancelHeartBeat(selectedView: View?) {
        selectedView?.takeIf { it is MainMsgView }?.apply {
            // Sets cancel before cancelling: onAnimationEnd checks the flag when cancel() fires it,
            // so the restart there is skipped.
            cancel = true
            this@ContainerLayout.animation?.cancel()
            view?.setAnimation(null)
            // view is cleared only when the selected bubble's own index matches the pulsing one's,
            // so the next startHeartBeat picks a new random child; otherwise the same bubble
            // resumes.
            view?.takeIf { it.index == (this as MainMsgView).index }?.apply {
                view = null
            }
        }
    }

    /**
     * Unlike cancelHeartBeat, this keeps view, so startHeartBeat pulses the same bubble again.
     */
    public fun stopHeartBeat() {
        cancel = true
        animation?.cancel()
        view?.setAnimation(null)
    }

    override fun removeView(view: View?) {
        super.removeView(view)
        if (count == 0) {
            MoodManager.instance.importToTodayMsgToDB()
        }
    }
}
