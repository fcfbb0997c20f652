/*
 * Sends every request to the mood backend through one shared OkHttp client and hands each result
 * to a (body, ok) callback on the main thread. fetchApiInfo has to succeed first: it reads the API
 * base address from a bootstrap endpoint into baseUrl, and it registers the device as a user when
 * no userId is stored yet. The other calls go through sendRequest, which posts a form or JSON body
 * to baseUrl plus "/api/v1/" plus a route, and it fails at once while baseUrl is still empty.
 */
package app.mood

import android.content.Context
import android.provider.Settings
import com.dm.main.CustomApplication
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import app.model.ApiInfoResponse
import app.model.BaseResponse
import app.model.UploadAdLog
import app.model.User
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import org.jetbrains.anko.runOnUiThread

object ApiClient {
    /**
     * Stays empty until fetchApiInfo parses a bootstrap reply; it is written on an OkHttp callback
     * thread, and sendRequest rejects any call made before that happens.
     */
    private var baseUrl = ""

    /**
     * One client is shared so connections and dispatcher threads are pooled; logging is at level
     * NONE, connecting gives up after 15 seconds and reading or writing after 30.
     */
    private val client = OkHttpClient.Builder()
            .addInterceptor(
                    //设置日志拦截器（不输出日志）
                    HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.NONE }
            )
            //重试机制
            .retryOnConnectionFailure(true)
            //设置超时时间
            .connectTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build()

    /**
     * With api "content/list" the URL becomes baseUrl followed by /api/v1/content/list, sent with
     * the stored userId and channelNum "phone" as headers. ok is true whenever the server
     * answered, whatever the status code, so callers must inspect the body; it is false only for
     * no base address, a network failure or an exception while building the request. Every outcome
     * is posted to the main thread.
     */
    private fun sendRequest(body: RequestBody, api: String, httpCall: (String, Boolean) -> Unit) {
        if (baseUrl.isEmpty()){
            CustomApplication.instance.runOnUiThread {
                httpCall.invoke("",false)
            }
            return
        }
        // Request.Builder.url throws IllegalArgumentException for a malformed address, such as a
        // server-supplied url without a scheme; the catch turns that into an ordinary failure
        // callback.
        try {
            val request = Request.Builder()
                    .url(baseUrl + "/api/v1/" + api)
                    .addHeader("userId", CustomApplication.instance.userId.toString())
                    .addHeader("channelNum", "phone")
                    .post(body)
                    .build()
            ErrorLogger.log("http", "httpCall{${httpCall}}")
            client.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: java.io.IOException) {
                    ErrorLogger.log("onFailure ----> ", "${call.toString()} + ${e.message}")
                    CustomApplication.instance.runOnUiThread {
                        httpCall.invoke("",false)
                    }
                }

                override fun onResponse(call: Call, response: Response) {
                    // string() reads and closes the body; a missing body becomes an empty string
                    // but still counts as success.
                    val str = response.body?.string() ?: ""
                    ErrorLogger.log("json ----> ", str)
                    CustomApplication.instance.runOnUiThread {
                        httpCall.invoke(str, true)
                    }
                }
            })
        } catch (e: Exception) {
            CustomApplication.instance.runOnUiThread {
                httpCall.invoke("", false)
            }
        }
    }

    //根据每日
    fun loadDayContent(limit: Int, httpCall: (String, Boolean) -> Unit) {
        // offset is pinned to 0, so limit 7 always asks for items 0 to 6.
        val body = FormBody.Builder()
                .add("offset", "0")
                .add("limit", "$limit")
                .add("language", CustomApplication.language)
                .build()
        sendRequest(body, "content/day", httpCall)
    }

    fun getContent(httpCall: (String, Boolean) -> Unit) {
        val body = FormBody.Builder()
                .add("language", CustomApplication.language)
                .build()
        sendRequest(body, "content/get", httpCall)
    }

    fun loadContentList(httpCall: (String, Boolean) -> Unit) {
        val body = FormBody.Builder()
                .add("offset", "0")
                .add("limit", "10")
                .add("language", CustomApplication.language)
                .build()
        sendRequest(body, "content/list", httpCall)
    }

    /**
     * Pages are 20 items wide, so the first three pages use offsets 0, 20 and 40.
     */
    fun loadPageList(offset:Int,httpCall: (String, Boolean) -> Unit) {
        val body = FormBody.Builder()
                .add("offset", "$offset")
                .add("limit", "20")
                .add("language", CustomApplication.language)
                .build()
        sendRequest(body, "page/list", httpCall)
    }
    fun saveUserData( httpCall: (String, Boolean) -> Unit) {
        // The device identifier falls back in three steps: the DeviceInfo value, then the
        // ANDROID_ID setting, then the current time in milliseconds as text, which differs on
        // every call.
        val deviceNum = DeviceInfo.deviceNum(CustomApplication.instance)
        val deviceModel = DeviceInfo.deviceModel()
        val sdkVersion = DeviceInfo.sdkVersion()
        val device = if (deviceNum.isNullOrEmpty()){
             Settings.System.getString(CustomApplication.instance.contentResolver, Settings.Secure.ANDROID_ID).run {
                if (isNullOrEmpty()){
                    "${System.currentTimeMillis()}"
                }else this
            }
        }else deviceNum
        val body = FormBody.Builder()
                .add("deviceNum", device)
                .add("deviceModel", deviceModel)
                .add("sdkVersion", sdkVersion)
                .build()
        sendRequest(body, "user/saveData", httpCall)
    }
    /**
     * A GET to the admin host, taken from the mood.api.host system property when it is set, with
     * the app code and version name as query parameters. It returns the configuration whose url
     * becomes baseUrl. The callback receives this bootstrap JSON, not the registration reply, and
     * only after the user step below has finished.
     */
    fun fetchApiInfo( httpCall: (String, Boolean) -> Unit) {
        try {
            val builder = Request.Builder()
            val request = builder.url("${System.getProperty("mood.api.host") ?: "https://admin.example"}/index.php/Home/Index/getApi?appid=${CustomApplication.instance.appCode}&version=${CustomApplication.instance.versionName}")
                    .get()
                    .build()

            client.newCall(request).enqueue(object : Callback {

                override fun onFailure(call: Call, e: java.io.IOException) {
                    ErrorLogger.log("onFailure ----> ", "${call.toString()} + ${e.message}")
                    CustomApplication.instance.runOnUiThread {
                        httpCall.invoke("",false)
                    }
                }

                override fun onResponse(call: Call, response: Response) {
                    val str = response.body?.string() ?: ""
                    // An empty reply counts as failure and is not parsed.
                    if (str.length > 0) {
                        ErrorLogger.log("json ----> ", str)
                        try {
                            val fromJson = Gson().fromJson(str, ApiInfoResponse::class.java)
                            CustomApplication.instance.config = fromJson
                            // A null parse result or a missing url leaves baseUrl empty, so later
                            // sendRequest calls fail immediately.
                            baseUrl = fromJson?.url ?: ""
                        } catch (e: Exception) {
                            e.printStackTrace()
                            CustomApplication.instance.runOnUiThread {
                                httpCall.invoke("",false)
                            }
                            return
                        }
                        CustomApplication.instance.apply {
                            // A stored positive userId means the device is already registered, so
                            // the configuration alone is enough for success.
                            if (userId > 0){
                                CustomApplication.instance.runOnUiThread {
                                    httpCall.invoke(str,true)
                                }
                            }else{
                                // Registration goes through sendRequest, so it works only because
                                // baseUrl was assigned just above. Its callback already runs on
                                // the main thread, which is why the failure branches below call
                                // httpCall directly.
                                saveUserData() { result, isOk ->
                                    //解析返回的数据，与本地数据作比较，以本地数据为主
                                    if (isOk) {
                                        try {
                                            Gson().fromJson<BaseResponse<User>>(result, object : TypeToken<BaseResponse<User>>() {}.type)
                                                    .run {
                                                        val user = data
                                                        CustomApplication.instance.run {
                                                            // userId is checked again so an id already stored
                                                            // locally is never replaced by the server's. id,
                                                            // name and headPicture are written to the "appData"
                                                            // preferences before the in-memory userId changes.
                                                            if (userId <= 0 && user != null)
                                                            {
                                                                getSharedPreferences("appData", Context.MODE_PRIVATE)
                                                                        .edit().putInt("userId", user.id)
                                                                        .apply()
                                                                getSharedPreferences("appData", Context.MODE_PRIVATE)
                                                                        .edit().putString("name", user.name)
                                                                        .apply()
                                                                getSharedPreferences("appData", Context.MODE_PRIVATE)
                                                                        .edit().putString("headPicture", user.headPicture)
                                                                        .apply()
                                                                userId = user.id
                                                            }
                                                            runOnUiThread {
                                                                httpCall.invoke(str,true)
                                                            }
                                                        }
                                                    }
                                        } catch (e: Exception) {
                                            e.printStackTrace()
                                            httpCall.invoke("",false)
                                        }
                                    }else{
                                        httpCall.invoke("",false)
                                    }
                                }
                            }
                        }
                    } else {
                        CustomApplication.instance.runOnUiThread {
                            httpCall.invoke("",false)
                        }
                    }
                }
            })
        } catch (e: Exception) {
            CustomApplication.instance.runOnUiThread {
                httpCall.invoke("",false)
            }
        }
    }

    /**
     * Reports an ad event as a JSON body instead of a form. A default Gson leaves null optional
     * fields out, and the default callback ignores the reply.
     */
    fun sendAdNote(adId:String,adType:String,adAction:Int?=null,adError:Int?=null,adSite:String?=null,httpCall: (String, Boolean) -> Unit={_,_->}) {
        val adData = UploadAdLog(userId = CustomApplication.instance.userId.toLong(),
                adId = adId,
                adType = adType,
                behavior = adAction,
                errorCode = adError,
                adSite = adSite)
        try {
            val toJson = Gson().toJson(adData)
            sendRequest(toJson.toRequestBody("application/json; charset=utf-8".toMediaType()), "notes/ad", httpCall)
        } catch (e: Exception) {
        }
    }

    /**
     * Submits free text tagged with the current language.
     */
    fun insertInfo(content:String, httpCall: (String, Boolean) -> Unit) {
        val body = FormBody.Builder()
                .add("content", content)
                .add("language", CustomApplication.language)
                .build()
        sendRequest(body, "info/insert", httpCall)
    }
}
