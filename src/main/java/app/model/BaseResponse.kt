/*
 * Generic envelope that pairs an integer code with an optional payload of type T. Equality and
 * hashing use both of them.
 */
package app.model

import com.google.gson.annotations.SerializedName

class BaseResponse<T>(
    @SerializedName("code")
    private val code: Int,
    @SerializedName("data")
    val data: T?,
) {
    override fun equals(other: Any?): Boolean =
        this === other || (other is BaseResponse<*> && code == other.code && data == other.data)

    override fun hashCode(): Int = 31 * code + (data?.hashCode() ?: 0)

    /**
     * The code is printed under the label ret.
     */
    override fun toString(): String {
        return "BaseResponse(" +
                "ret=$code, " +
                "data=$data)"
    }

}
