package app.mood

import android.content.Context
import android.os.Build
import android.telephony.TelephonyManager

object DeviceInfo {
    /**
     * The phone's IMEI, or empty where the device has none or the app may not read it.
     */
    fun deviceNum(context: Context): String = try {
        (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).imei ?: ""
    } catch (e: Exception) {
        ""
    }

    fun deviceModel(): String = Build.MODEL

    /**
     * The API level as decimal text, for example "30", not the release name.
     */
    fun sdkVersion(): String = Build.VERSION.SDK_INT.toString()
}
