/*
 * Holds one mood text with its id, content, a numeric time and pinning fields. As a data class,
 * equals, hashCode and copy cover all five properties; only toString is overridden.
 */
package app.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class MoodTextData(
    @SerializedName("id")
    var moodId: Long? = null,
    @SerializedName("content")
    var moodText: String = "",
    var time: Long = 0L,
    var isTop: Boolean = false,
    var top: Int = 0,
) : Serializable {

    override fun toString(): String {
        return "MoodTextData(" +
                "moodId=$moodId, " +
                "moodText=$moodText, " +
                "time=$time, " +
                "isTop=$isTop, " +
                "top=$top)"
    }

}
