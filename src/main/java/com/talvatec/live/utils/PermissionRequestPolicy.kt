package com.talvatec.live.utils

/**
 * 记录本次进程内被用户拒绝过的运行时权限，避免 WebView 页面反复弹出系统授权框。
 * 授权结果来自 RequestMultiplePermissions 的回调；之后再被授予的权限会从记录中移除。
 */
object PermissionRequestPolicy {

    /** Kept in memory only, so a restarted process asks again once. */
    private val deniedPermissions = mutableSetOf<String>()

    /**
     * Records one permission launcher result: a false entry marks the permission as denied, a
     * true entry clears an earlier denial.
     */
    @Synchronized
    fun recordResults(result: Map<String, Boolean>) {
        result.forEach { (permission, granted) ->
            if (granted) {
                deniedPermissions.remove(permission)
            } else {
                deniedPermissions.add(permission)
            }
        }
    }

    /**
     * True when any of the given permissions was denied before. Callers pass only permissions
     * that are still not held, so a permission granted later in system settings never reaches
     * this check.
     */
    @Synchronized
    fun hasDenied(permissions: Collection<String>): Boolean {
        return permissions.any { it in deniedPermissions }
    }
}
