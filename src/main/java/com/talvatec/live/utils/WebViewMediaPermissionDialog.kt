package com.talvatec.live.utils

import android.Manifest
import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.talvatec.live.R

/**
 * 网页请求相机 / 麦克风时的权限说明弹窗。
 * 标题和说明按所需权限（相机、麦克风或两者）选择；弹窗不可取消，每次必定回调其中一个按钮。
 */
object WebViewMediaPermissionDialog {

    /**
     * Explains why the page needs the permissions before the system prompt. onAllow should
     * launch the system request; onDeny answers the page with a refusal.
     */
    fun show(
        activity: Activity,
        permissions: List<String>,
        onAllow: () -> Unit,
        onDeny: () -> Unit
    ) {
        val (titleRes, messageRes) = textsFor(permissions)
        AlertDialog.Builder(activity)
            .setTitle(titleRes)
            .setMessage(messageRes)
            .setPositiveButton(R.string.web_media_permission_continue) { _, _ -> onAllow() }
            .setNegativeButton(R.string.web_media_permission_cancel) { _, _ -> onDeny() }
            .setCancelable(false)
            .show()
    }

    /**
     * Shown when the permissions were refused before and the system will not ask again: the user
     * is pointed to the app's settings page.
     */
    fun showSettingsGuidance(
        activity: Activity,
        permissions: List<String>,
        onOpenSettings: () -> Unit,
        onCancel: () -> Unit
    ) {
        val (titleRes, _) = textsFor(permissions)
        AlertDialog.Builder(activity)
            .setTitle(titleRes)
            .setMessage(R.string.web_media_permission_settings_message)
            .setPositiveButton(R.string.web_media_permission_open_settings) { _, _ -> onOpenSettings() }
            .setNegativeButton(R.string.web_media_permission_cancel) { _, _ -> onCancel() }
            .setCancelable(false)
            .show()
    }

    /**
     * Title and message for the permissions asked for. Anything that is not the microphone alone
     * falls back to the camera texts.
     */
    private fun textsFor(permissions: List<String>): Pair<Int, Int> {
        val camera = Manifest.permission.CAMERA in permissions
        val microphone = Manifest.permission.RECORD_AUDIO in permissions
        return when {
            camera && microphone -> R.string.web_media_permission_camera_microphone_title to
                R.string.web_media_permission_camera_microphone_message
            microphone -> R.string.web_media_permission_microphone_title to
                R.string.web_media_permission_microphone_message
            else -> R.string.web_media_permission_camera_title to
                R.string.web_media_permission_camera_message
        }
    }
}
