// Part of the Google Mobile Ads stand-in (see ../Ads.kt).
package com.google.android.gms.ads.initialization

fun interface OnInitializationCompleteListener {
    /**
     * Takes no InitializationStatus, unlike the library.
     */
    fun onInitializationComplete()
}
