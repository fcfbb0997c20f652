// Stand-in for Anko's dimension and intent helpers (org.jetbrains.anko): only the members the app
// calls.
package org.jetbrains.anko

import android.content.Context
import android.content.Intent

fun Context.dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()

/**
 * Takes no extras, unlike Anko's vararg pairs.
 */
inline fun <reified T : Any> Context.startActivity() = startActivity(Intent(this, T::class.java))
