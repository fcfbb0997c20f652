/*
 * Gson maps the id, nickname and headPicture JSON fields onto this user record.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class User(
    @SerializedName("id")val id: Int = 0,
    @SerializedName("nickname")val name :String = "jack",
    @SerializedName("headPicture") val headPicture: String = ""
)
