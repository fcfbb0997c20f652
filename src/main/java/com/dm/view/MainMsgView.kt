/*
 * A circular image view that carries a mood entry and an index, both of which ContainerLayout
 * reads on click and when matching the bubble that is pulsing.
 */
package com.dm.view

import android.content.Context
import android.util.AttributeSet
import app.model.MoodTextData
import de.hdodenhof.circleimageview.CircleImageView

class MainMsgView: CircleImageView {

    var index: Int = -1
    var moodText: MoodTextData = MoodTextData()

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
}
