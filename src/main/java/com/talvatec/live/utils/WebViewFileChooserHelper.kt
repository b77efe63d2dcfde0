package com.talvatec.live.utils

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.provider.Settings
import android.util.Log
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import java.io.File

/**
 * WebView 的 <input type="file"> 选择与相机 / 麦克风授权，供 WebChromeClient 转调。
 * 与 JDWebviewActivity 的内联实现相同：拍照 / 录像写入 FileProvider URI，缺少的权限先经
 * WebViewMediaPermissionDialog 说明再申请，拒绝过的权限由 PermissionRequestPolicy 记住。
 *
 * Must be created while the activity is being constructed (a property initializer), because
 * both launchers are registered in the constructor and the Activity Result API requires that to
 * happen before the activity reaches STARTED.
 */
class WebViewFileChooserHelper(
    private val activity: ComponentActivity,
    private val tag: String
) {
    private var filePathCallback: ValueCallback<Array<Uri>>? = null
    private var cameraOutputUri: Uri? = null
    private var pendingFileChooserIntent: Intent? = null
    private var pendingPermissionRequest: PermissionRequest? = null
    private var pendingPermissionResources: Array<String> = emptyArray()

    private val fileChooserLauncher = activity.registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        handleFileChooserResult(result.resultCode, result.data)
    }

    /**
     * One launcher serves both the file chooser and WebView media requests; whichever pending
     * field is set decides what the result completes.
     */
    private val permissionLauncher = activity.registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { result ->
        PermissionRequestPolicy.recordResults(result)
        // An empty result map (an interrupted system dialog) counts as a denial.
        val allGranted = result.isNotEmpty() && result.values.all { it }
        if (allGranted) {
            pendingFileChooserIntent?.let {
                fileChooserLauncher.launch(it)
            }
            pendingPermissionRequest?.let { request ->
                val resources = pendingPermissionResources
                activity.runOnUiThread {
                    if (resources.isNotEmpty()) {
                        request.grant(resources)
                    } else {
                        request.deny()
                    }
                }
            }
        } else {
            Log.d(tag, "权限被拒绝: $result")
            cancelFileChooser()
            pendingPermissionRequest?.let { request ->
                activity.runOnUiThread { request.deny() }
            }
        }
        pendingFileChooserIntent = null
        pendingPermissionRequest = null
        pendingPermissionResources = emptyArray()
    }

    /**
     * Returns true when the callback was taken over; it is then answered exactly once, with the
     * picked URIs or with null.
     */
    fun onShowFileChooser(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: WebChromeClient.FileChooserParams?
    ): Boolean {
        // Any earlier callback is answered with null first, so only one is pending at a time.
        cancelFileChooser()
        if (filePathCallback == null) return false
        this.filePathCallback = filePathCallback

        val acceptTypes = fileChooserParams?.acceptTypes.orEmpty()
        val isCaptureEnabled = fileChooserParams?.isCaptureEnabled == true
        Log.d(tag, "onShowFileChooser acceptTypes=${acceptTypes.joinToString()}, capture=$isCaptureEnabled")

        launchFileChooserWithPermission(buildFileChooserIntent(acceptTypes, isCaptureEnabled))
        return true
    }

    /**
     * Grants only camera and microphone capture. Missing runtime permissions are asked for after
     * the explanation dialog; permissions refused before are denied at once without a prompt.
     */
    fun onPermissionRequest(request: PermissionRequest) {
        val supportedResources = request.resources.filter {
            it == PermissionRequest.RESOURCE_VIDEO_CAPTURE ||
                it == PermissionRequest.RESOURCE_AUDIO_CAPTURE
        }
        if (supportedResources.isEmpty()) {
            request.deny()
            return
        }

        val requirePermissions = supportedResources.map {
            if (it == PermissionRequest.RESOURCE_VIDEO_CAPTURE) Manifest.permission.CAMERA
            else Manifest.permission.RECORD_AUDIO
        }.filter { permission ->
            ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED
        }

        if (requirePermissions.isEmpty()) {
            request.grant(supportedResources.toTypedArray())
            return
        }
        if (PermissionRequestPolicy.hasDenied(requirePermissions)) {
            request.deny()
            return
        }

        // An earlier request still waiting for the user is refused before it is replaced.
        pendingPermissionRequest?.deny()
        pendingPermissionRequest = request
        pendingPermissionResources = supportedResources.toTypedArray()
        WebViewMediaPermissionDialog.show(
            activity = activity,
            permissions = requirePermissions,
            onAllow = { permissionLauncher.launch(requirePermissions.toTypedArray()) },
            onDeny = {
                pendingPermissionRequest?.deny()
                pendingPermissionRequest = null
                pendingPermissionResources = emptyArray()
            }
        )
    }

    /**
     * Answers whatever is still pending; called from the activity's onDestroy before the WebView
     * is destroyed.
     */
    fun destroy() {
        cancelFileChooser()
        pendingPermissionRequest?.deny()
        pendingPermissionRequest = null
        pendingPermissionResources = emptyArray()
    }

    private fun buildFileChooserIntent(acceptTypes: Array<out String>, captureEnabled: Boolean): Intent {
        // No accept types means images and videos; ["video/mp4"] means video only.
        val wantsImage = acceptTypes.ifEmpty { arrayOf("image/*") }.any {
            it.contains("image") || it == "*/*"
        }
        val wantsVideo = acceptTypes.ifEmpty { arrayOf("video/*") }.any {
            it.contains("video") || it == "*/*"
        }

        if (captureEnabled) {
            // Video capture only when video alone is wanted; everything else takes a photo.
            return if (wantsVideo && !wantsImage) createVideoCaptureIntent() else createImageCaptureIntent()
        }

        val chooserIntent = Intent(Intent.ACTION_GET_CONTENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            when {
                wantsImage && wantsVideo -> {
                    type = "*/*"
                    putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/*", "video/*"))
                }
                wantsVideo -> type = "video/*"
                else -> type = "image/*"
            }
        }
        return Intent.createChooser(chooserIntent, "选择文件")
    }

    private fun launchFileChooserWithPermission(intent: Intent) {
        // Only camera capture needs a runtime permission; picking existing content needs none.
        val action = resolveTargetIntent(intent).action
        val requiredPermissions = if (action == MediaStore.ACTION_IMAGE_CAPTURE ||
            action == MediaStore.ACTION_VIDEO_CAPTURE
        ) listOf(Manifest.permission.CAMERA) else emptyList()
        val missingPermissions = requiredPermissions.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }

        if (missingPermissions.isEmpty()) {
            fileChooserLauncher.launch(intent)
        } else if (PermissionRequestPolicy.hasDenied(missingPermissions)) {
            // No result comes back from the settings screen, so the chooser is cancelled first.
            WebViewMediaPermissionDialog.showSettingsGuidance(
                activity = activity,
                permissions = missingPermissions,
                onOpenSettings = {
                    cancelFileChooser()
                    openAppSettings()
                },
                onCancel = ::cancelFileChooser
            )
        } else {
            pendingFileChooserIntent = intent
            WebViewMediaPermissionDialog.show(
                activity = activity,
                permissions = missingPermissions,
                onAllow = { permissionLauncher.launch(missingPermissions.toTypedArray()) },
                onDeny = ::cancelFileChooser
            )
        }
    }

    private fun resolveTargetIntent(intent: Intent): Intent {
        if (intent.action == Intent.ACTION_CHOOSER) {
            val inner = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)
            } else {
                @Suppress("DEPRECATION")
                intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)
            }
            if (inner != null) return inner
        }
        return intent
    }

    private fun openAppSettings() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            data = Uri.fromParts("package", activity.packageName, null)
        }
        activity.startActivity(intent)
    }

    private fun createImageCaptureIntent(): Intent {
        val storageDir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        val photoFile = File(storageDir, "web_capture_${System.currentTimeMillis()}.jpg")
        return createCaptureIntent(MediaStore.ACTION_IMAGE_CAPTURE, photoFile)
    }

    private fun createVideoCaptureIntent(): Intent {
        val storageDir = activity.getExternalFilesDir(Environment.DIRECTORY_MOVIES)
        val videoFile = File(storageDir, "web_video_${System.currentTimeMillis()}.mp4")
        return createCaptureIntent(MediaStore.ACTION_VIDEO_CAPTURE, videoFile)
    }

    private fun createCaptureIntent(action: String, outputFile: File): Intent {
        outputFile.parentFile?.mkdirs()
        // Kept because camera apps often return no data; this URI is then the only way to the
        // captured file. The authority must match the FileProvider declared for this package.
        cameraOutputUri = FileProvider.getUriForFile(
            activity,
            "${activity.packageName}.fileprovider",
            outputFile
        )
        return Intent(action).apply {
            putExtra(MediaStore.EXTRA_OUTPUT, cameraOutputUri)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        }
    }

    private fun handleFileChooserResult(resultCode: Int, data: Intent?) {
        // Cleared before it is answered, so a second result or a cancel cannot answer it twice.
        val callback = filePathCallback
        filePathCallback = null
        if (callback == null) {
            cameraOutputUri = null
            return
        }

        val results: Array<Uri>? = if (resultCode == Activity.RESULT_OK) {
            val clipData = data?.clipData
            val dataUri = data?.data
            // Multi-select clipData first, then a single data URI, then the camera output.
            when {
                clipData != null -> Array(clipData.itemCount) { index -> clipData.getItemAt(index).uri }
                dataUri != null -> arrayOf(dataUri)
                cameraOutputUri != null -> arrayOf(cameraOutputUri!!)
                else -> null
            }
        } else {
            null
        }

        callback.onReceiveValue(results)
        cameraOutputUri = null
    }

    private fun cancelFileChooser() {
        filePathCallback?.onReceiveValue(null)
        filePathCallback = null
        cameraOutputUri = null
        pendingFileChooserIntent = null
    }
}
