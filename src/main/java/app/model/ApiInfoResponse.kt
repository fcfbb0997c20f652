/*
 * Holds one configuration reply parsed with Gson: integer switches named for ad kinds, native and
 * banner string lists, a code, a URL, a user IP and a proportion. toString lists every field.
 */
package app.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor. Keys missing from
 * the JSON then keep these defaults, such as 1 for most ad switches and 100 for proportion.
 */
data class ApiInfoResponse(
    @SerializedName("show_ad")
    var showAd: Int = 1,
    @SerializedName("ad_video")
    var adVideo: Int = 1,
    @SerializedName("ad_banner")
    var adBanner: Int = 1,
    @SerializedName("ad_interstitial")
    var adInterstitial: Int = 1,
    @SerializedName("ad_native")
    var adNative: Int = 0,
    @SerializedName("native")
    var natives: List<String> = arrayListOf(),
    @SerializedName("banner")
    var banners: List<String>? = null,
    @SerializedName("code")
    var code: Int = 0,
    @SerializedName("url")
    var url: String? = null,
    //清理用户
    @SerializedName("clean_user")
    var cleanUser: Int = 0,
    //用户ip
    @SerializedName("user_ip")
    var userIP: String = "",
    @SerializedName("proportion")
    var proportion: Int = 100,
) : Serializable {

    override fun toString(): String {
        return "ApiInfoResponse(" +
                "showAd=$showAd, " +
                "adVideo=$adVideo, " +
                "adBanner=$adBanner, " +
                "adInterstitial=$adInterstitial, " +
                "adNative=$adNative, " +
                "natives=$natives, " +
                "banners=$banners, " +
                "code=$code, " +
                "url=$url, " +
                "cleanUser=$cleanUser, " +
                "userIP=$userIP, " +
                "proportion=$proportion)"
    }

}
