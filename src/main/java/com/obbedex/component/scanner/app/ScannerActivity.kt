/*
 * Shows a camera preview with a hint bar and, when isShowPhoto is set, an album button. Once the
 * camera permission is held, the back camera opens on resume and closes on pause. Every preview
 * frame and any picked photo go through decode, whose first success hands the text to ScannerTool
 * and closes the screen. The language extra picks Chinese or English labels.
 */
package com.obbedex.component.scanner.app

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.hardware.Camera
import android.os.Bundle
import android.view.Gravity
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.google.zxing.BinaryBitmap
import com.google.zxing.LuminanceSource
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader

/**
 * The QR scan screen: the back camera's preview frames are decoded with ZXing until one holds a QR
 * code; with isShowPhoto a picked photo is decoded instead. The text goes back through ScannerTool.
 */
@Suppress("DEPRECATION")
class ScannerActivity : Activity(), SurfaceHolder.Callback {
    private var camera: Camera? = null
    private lateinit var surfaceView: SurfaceView
    /**
     * Chinese labels are used when the language extra is missing, empty or "cn"; any other value
     * gives English.
     */
    private val isCn by lazy { intent.getStringExtra("language").let { it.isNullOrEmpty() || it == "cn" } }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        surfaceView = SurfaceView(this)
        surfaceView.holder.addCallback(this)
        val bar = LinearLayout(this)
        bar.gravity = Gravity.CENTER
        bar.addView(TextView(this).apply { text = if (isCn) "将二维码放入框内，即可自动扫描" else "Put the QR code in view to scan it" })
        if (intent.getBooleanExtra("isShowPhoto", false)) {
            bar.addView(Button(this).apply {
                text = if (isCn) "相册" else "Album"
                setOnClickListener { startActivityForResult(Intent(Intent.ACTION_PICK).setType("image/*"), REQUEST_PHOTO) }
            })
        }
        setContentView(FrameLayout(this).apply {
            addView(surfaceView)
            addView(bar, FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM))
        })
        // Without the permission nothing opens yet; openCamera is called again from the permission
        // result.
        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(arrayOf(Manifest.permission.CAMERA), REQUEST_CAMERA)
        }
    }

    override fun onResume() {
        super.onResume()
        openCamera()
    }

    override fun onPause() {
        super.onPause()
        // The frame callback is cleared before release so no frame reaches a released camera.
        // Nulling camera lets the next onResume open it again.
        camera?.apply { setPreviewCallback(null); stopPreview(); release() }
        camera = null
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode != REQUEST_CAMERA) return
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera()
        } else {
            val tips = intent.getStringExtra("permissionTips")
            Toast.makeText(this, if (tips.isNullOrEmpty()) "Camera permission denied" else tips, Toast.LENGTH_LONG).show()
            // In photo mode the screen stays, so a picture can still be picked; otherwise there is
            // nothing left to scan with.
            if (!intent.getBooleanExtra("isShowPhoto", false)) finish()
        }
    }

    private fun openCamera() {
        // The null check keeps onResume and a granted permission result from opening the camera
        // twice.
        if (camera != null || checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) return
        // Camera.open throws when the camera is busy or missing, and the screen then stays without
        // a preview.
        val opened = try { Camera.open() } catch (e: RuntimeException) { null } ?: return
        camera = opened
        opened.setPreviewCallback { data, cam ->
            val size = cam.parameters.previewSize
            // The first width-times-height bytes of each frame are its luminance. The whole frame
            // is handed over uncropped and not mirrored.
            decode(PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false))
        }
        // When the surface already exists, as on returning to the screen, surfaceCreated will not
        // come again, so the preview starts here. Otherwise surfaceCreated starts it.
        if (surfaceView.holder.surface?.isValid == true) surfaceCreated(surfaceView.holder)
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        camera?.apply { setPreviewDisplay(holder); startPreview() }
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        camera?.stopPreview()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        if (requestCode != REQUEST_PHOTO || resultCode != RESULT_OK || uri == null) return
        val bitmap = contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
        if (bitmap != null) {
            // getPixels fills one ARGB int per pixel, row by row; a 50 by 80 picture gives 4000
            // ints.
            val pixels = IntArray(bitmap.width * bitmap.height)
            bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
            if (decode(RGBLuminanceSource(bitmap.width, bitmap.height, pixels))) return
        }
        Toast.makeText(this, if (isCn) "未识别到二维码" else "No QR code found", Toast.LENGTH_SHORT).show()
    }

    /** True when the source held a QR code: its text is handed back and the screen closes. */
    private fun decode(source: LuminanceSource): Boolean {
        // ZXing throws when it finds no QR code or the code fails its checks. A frame then returns
        // false and the next frame is tried.
        val text = try {
            QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source))).text
        } catch (e: Exception) {
            return false
        }
        // Frames keep arriving until finish takes effect; clearing the callback stops them from
        // being decoded again.
        camera?.setPreviewCallback(null)
        ScannerTool.deliver(text)
        finish()
        return true
    }

    companion object {
        private const val REQUEST_CAMERA = 1
        private const val REQUEST_PHOTO = 2
    }
}
