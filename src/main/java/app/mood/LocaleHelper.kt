/*
 * Switches the app's language by writing a Locale into resource configurations. applyLocale is
 * meant for attachBaseContext: on Android N and later it returns a new configuration context, and
 * on older versions it updates the given context's resources in place. applyLocaleAndRecreate
 * changes resources before recreating only on older versions. On N and later it just recreates, so
 * the new locale has to come from applyLocale when the rebuilt activity attaches.
 */
package app.mood

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.LocaleList
import java.util.Locale

object LocaleHelper {

    /*** 更新语言设置，需要在attachBaseContext()中调用 */
    fun applyLocale(context: Context, locale: Locale): Context {
        var context = context
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val res = context.resources
            val config = res.configuration

            config.setLocale(locale)
            val localeList = LocaleList(locale)
            // This also changes the process-wide default LocaleList, not just this context's
            // configuration.
            LocaleList.setDefault(localeList)
            config.setLocales(localeList)
            context = context.createConfigurationContext(config)
        } else {
            updateConfigLocale(locale, context)
        }
        return context
    }

    /*** 更新语言设置并重建Activity */
    fun applyLocaleAndRecreate(locale: Locale, context: Activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            context.recreate()
        } else {
            val resources = context.resources
            val configuration = resources.configuration
            configuration.setLocale(locale)
            val dm = context.resources.displayMetrics
            // The configuration must be updated before recreate so the rebuilt activity loads
            // resources in the new locale.
            context.resources.updateConfiguration(configuration, dm)
            context.recreate()
        }
    }

    /*** 更新语言设置 */
    fun updateConfigLocale(locale: Locale, context: Context) {
        val resources = context.resources
        val configuration = resources.configuration
        configuration.setLocale(locale)
        val dm = context.resources.displayMetrics
        context.resources.updateConfiguration(configuration, dm)
    }
}
