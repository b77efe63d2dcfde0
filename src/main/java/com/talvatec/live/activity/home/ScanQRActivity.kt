/*
 * Scans a QR code with the camera and submits it. The camera permission is asked for on entry; a
 * refusal closes the screen. The scanner decodes a single code, whose text is posted as a
 * ScanRequest to ScanUnified/Scan with the cached token as a Bearer value. The first
 * ScanResultData of the reply is shown in ScanResultDialog (success icon when the code is 0), and
 * confirming it closes the screen. A blank code, a reply without a result or a network error shows
 * a toast and scanning starts again. Started for a result, the screen hands the code's text back as
 * "scan_result" instead; started with "from_gallery", it takes the code from a picture picked in
 * the gallery rather than from the camera.
 */
package com.talvatec.live.activity.home

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.NotFoundException
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.journeyapps.barcodescanner.BarcodeCallback
import com.talvatec.live.R
import com.talvatec.live.base.BaseActivity
import com.talvatec.live.cache.AppCacheManager
import com.talvatec.live.databinding.ActivityScanQrBinding
import com.talvatec.live.model.ApiResponse
import com.talvatec.live.model.ScanRequest
import com.talvatec.live.model.ScanResultData
import com.talvatec.live.network.ApiClient
import com.talvatec.live.util.ToastUtil
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ScanQRActivity : BaseActivity<ActivityScanQrBinding>() {

    private lateinit var cache: AppCacheManager

    private val fromGallery by lazy { intent.getBooleanExtra("from_gallery", false) }

    /** A picked picture without a code, or none picked, closes the screen without a result. */
    private val galleryLauncher = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        val text = uri?.let { decodePicture(it) }
        if (text != null) handBack(text) else finish()
    }

    /**
     * Registered as a property initializer, before the activity reaches STARTED. A grant needs no
     * action here: onResume follows the system dialog and starts the camera.
     */
    private val cameraPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted ->
        if (!granted) {
            ToastUtil.warning(this, "您拒绝了权限，无法使用扫码功能")
            finish()
        }
    }

    /**
     * decodeSingle stops decoding after one result, so each code is submitted once; restartScan
     * hands this callback back to the scanner.
     */
    private val scanCallback = BarcodeCallback { result ->
        val content = result.text
        if (content.isNullOrBlank()) {
            ToastUtil.info(this, "二维码有误，请重试")
            restartScan()
        } else if (callingActivity != null) {
            handBack(content)
        } else {
            submitScan(content)
        }
    }

    override fun getLayoutRes(): Int = R.layout.activity_scan_qr

    override fun initView() {
        binding!!.ivBack.setOnClickListener { finish() }
        binding!!.zxingBarcodeScanner.setStatusText("将二维码放入框内，即可自动扫描")
        binding!!.zxingBarcodeScanner.decodeSingle(scanCallback)
    }

    override fun initData() {
        cache = AppCacheManager.getInstance(this)
        if (fromGallery) {
            galleryLauncher.launch("image/*")
        } else if (!hasCameraPermission()) {
            cameraPermissionLauncher.launch(Manifest.permission.CAMERA)
        }
    }

    override fun onResume() {
        super.onResume()
        // Without the permission the camera cannot open; the launcher's result decides instead.
        if (!fromGallery && hasCameraPermission()) {
            binding!!.zxingBarcodeScanner.resume()
        }
    }

    override fun onPause() {
        super.onPause()
        binding!!.zxingBarcodeScanner.pause()
    }

    private fun hasCameraPermission(): Boolean {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
    }

    /** The text of the QR code in the picture, or null when zxing finds none. */
    private fun decodePicture(uri: Uri): String? {
        val bitmap = contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) } ?: return null
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        return try {
            MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(source))).text
        } catch (e: NotFoundException) {
            null
        }
    }

    private fun handBack(text: String) {
        setResult(RESULT_OK, Intent().putExtra("scan_result", text))
        finish()
    }

    private fun restartScan() {
        binding!!.zxingBarcodeScanner.decodeSingle(scanCallback)
    }

    private fun submitScan(content: String) {
        val token = "Bearer ${cache.getToken()}"
        ApiClient.getApiService().scanUnified(token, ScanRequest(content))
            .enqueue(object : Callback<ApiResponse<List<ScanResultData>>> {
                override fun onResponse(
                    call: Call<ApiResponse<List<ScanResultData>>>,
                    response: Response<ApiResponse<List<ScanResultData>>>
                ) {
                    // The user may have left while the request ran; a dialog needs a live window.
                    if (isFinishing || isDestroyed) return
                    val apiResponse = response.body()
                    val result = apiResponse?.data?.firstOrNull()
                    if (response.isSuccessful && apiResponse != null && result != null) {
                        // A failing code may still carry a result to show; only the fallback icon
                        // differs.
                        ScanResultDialog(this@ScanQRActivity, result, apiResponse.code == 0) {
                            finish()
                        }.show()
                    } else {
                        val message = apiResponse?.message?.takeIf { it.isNotBlank() }
                            ?: "响应码: ${response.code()}"
                        ToastUtil.error(this@ScanQRActivity, "扫码失败: $message")
                        restartScan()
                    }
                }

                override fun onFailure(call: Call<ApiResponse<List<ScanResultData>>>, t: Throwable) {
                    if (isFinishing || isDestroyed) return
                    ToastUtil.error(this@ScanQRActivity, "网络错误: ${t.message}")
                    restartScan()
                }
            })
    }
}
