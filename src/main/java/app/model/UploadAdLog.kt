/*
 * Carries one ad event record for upload: user id, ad id and type, plus optional behavior, error
 * code and ad site. Every field is private, so the values are read only through serialization,
 * equals, hashCode and toString.
 */
package app.model

import com.google.gson.annotations.SerializedName

/**
 * The three nullable fields may stay null. With Gson's default settings, null fields are left out
 * of the JSON.
 */
class UploadAdLog(
    @SerializedName("userId")
    private val userId: Long,
    @SerializedName("adId")
    private val adId: String,
    @SerializedName("adType")
    private val adType: String,
    @SerializedName("behavior")
    private val behavior: Int?,
    @SerializedName("errorCode")
    private val errorCode: Int?,
    @SerializedName("adSite")
    private val adSite: String?
) {
    override fun equals(other: Any?): Boolean = this === other || (
            other is UploadAdLog
                    && userId == other.userId
                    && adId == other.adId
                    && adType == other.adType
                    && behavior == other.behavior
                    && errorCode == other.errorCode
                    && adSite == other.adSite
            )

    /**
     * Folds the fields in the same order that equals compares them, multiplying by 31 each time.
     * Each null field contributes 0.
     */
    override fun hashCode(): Int {
        var result = userId.hashCode()
        result = 31 * result + adId.hashCode()
        result = 31 * result + adType.hashCode()
        result = 31 * result + (behavior?.hashCode() ?: 0)
        result = 31 * result + (errorCode?.hashCode() ?: 0)
        result = 31 * result + (adSite?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "UploadAdLog(" +
                "userId=$userId, " +
                "adId=$adId, " +
                "adType=$adType, " +
                "behavior=$behavior, " +
                "errorCode=$errorCode, " +
                "adSite=$adSite)"
    }

}
