/*
 * Holds one mood entry read from JSON: id, text, picture URL, user name, language and two time
 * strings, plus a day string and an optional local image file. Equality, hashing and toString all
 * cover the same nine fields, so two entries match only when every field matches, including the
 * file.
 */
package app.model

import com.google.gson.annotations.SerializedName
import java.io.File

/**
 * day and imageFile have no SerializedName, so Gson maps them by their field names. imageFile is
 * private and is read only by equals, hashCode and toString.
 */
class DayMoodText(
    @SerializedName("id")
    var moodId: Long = 0,
    @SerializedName("title")
    var moodText: String = "",
    @SerializedName("pic_url")
    var photoUrl: String = "",
    @SerializedName("uname")
    var uName: String = "",
    @SerializedName("language")
    var language: String = "",
    @SerializedName("create_time")
    var createTime: String = "",
    @SerializedName("time")
    var time: String = "",
    var day: String = "",
    private val imageFile: File? = null
) {
    /**
     * imageFile is compared with File.equals, which compares pathnames, not file contents.
     */
    override fun equals(other: Any?): Boolean = this === other || (
            other is DayMoodText
                    && moodId == other.moodId
                    && moodText == other.moodText
                    && photoUrl == other.photoUrl
                    && uName == other.uName
                    && language == other.language
                    && createTime == other.createTime
                    && time == other.time
                    && day == other.day
                    && imageFile == other.imageFile
            )

    /**
     * Folds the fields in the same order as equals, multiplying by 31 at each step. A null
     * imageFile adds 0.
     */
    override fun hashCode(): Int {
        var result = moodId.hashCode()
        result = 31 * result + moodText.hashCode()
        result = 31 * result + photoUrl.hashCode()
        result = 31 * result + uName.hashCode()
        result = 31 * result + language.hashCode()
        result = 31 * result + createTime.hashCode()
        result = 31 * result + time.hashCode()
        result = 31 * result + day.hashCode()
        result = 31 * result + (imageFile?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "DayMoodText(" +
                "moodId=$moodId, " +
                "moodText=$moodText, " +
                "photoUrl=$photoUrl, " +
                "uName=$uName, " +
                "language=$language, " +
                "createTime=$createTime, " +
                "time=$time, " +
                "day=$day, " +
                "imageFile=$imageFile)"
    }

}
