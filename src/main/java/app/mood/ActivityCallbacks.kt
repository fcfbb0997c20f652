/*
 * Supplies lifecycle callbacks for registering on the Application; only the first
 * onActivityCreated does any work, and every other hook is empty.
 */
package app.mood

import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.mood.util.MoodManager

class ActivityCallbacks {
    companion object {
        /**
         * One shared instance, built on first access; lazy's default mode synchronizes that first
         * build.
         */
        val instance by lazy { ActivityCallbacks() }
    }

    /**
     * Callbacks that fetch the server config once, when the app's first activity is created, then
     * run the daily import.
     */
    fun create(): Application.ActivityLifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
        // Held per returned object, so two calls to create() yield two independent flags and each
        // registration fetches once.
        private var started = false

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            if (started) return
            started = true
            // A failed fetch skips the daily import and, since started is already true, is not
            // retried on later activities.
            ApiClient.fetchApiInfo { _, isOk ->
                if (isOk) MoodManager.instance.importDayRecommend()
            }
        }

        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }
}
