// Stand-in for AndPermission (com.yanzhenjie.permission), which no registry serves: only the members
// the app calls. start() really checks each permission with the system and calls onGranted when all
// are held, else onDenied with the missing ones.
package com.yanzhenjie.permission

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

fun interface Action<T> {
    fun onAction(data: T)
}

object AndPermission {
    fun with(activity: Activity) = Options(activity)
}

class Options(private val activity: Activity) {
    fun runtime() = PermissionRequest(activity)
}

class PermissionRequest(private val activity: Activity) {
    private var permissions = listOf<String>()
    private var granted: Action<List<String>>? = null
    private var denied: Action<List<String>>? = null

    fun permission(vararg permissions: String) = apply { this.permissions = permissions.toList() }

    fun onGranted(action: Action<List<String>>) = apply { granted = action }

    fun onDenied(action: Action<List<String>>) = apply { denied = action }

    /**
     * Only checks the permissions; the library also asks the user for the missing ones.
     */
    fun start() {
        val missing = permissions.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isEmpty()) granted?.onAction(permissions) else denied?.onAction(missing)
    }
}
