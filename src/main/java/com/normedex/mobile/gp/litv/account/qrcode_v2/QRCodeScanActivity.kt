/*
 * Runs a camera scanner that reads a login QR code and passes it to handleQrLogin. On creation it
 * checks that the device has a camera and then checks the camera permission, showing a
 * non-cancelable dialog when either is missing. Only openCamera sets cameraStarted, and that flag
 * lets onPause and onResume pause and resume the scanner. The callback accepts a code only when
 * its text parses as a URI with non-empty device id, token and verify code parameters.
 * currentDialog holds at most one dialog, which is dismissed before a replacement is shown and
 * again on destroy.
 */
package com.normedex.mobile.gp.litv.account.qrcode_v2

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import androidx.databinding.DataBindingUtil
import com.normedex.lib.dialog.ConfirmDialogFragment
import com.normedex.lib.scan.ScanCallback
import com.normedex.lib.scan.ScanResult
import com.normedex.lib.utils.Log
import com.normedex.mobile.gp.litv.R
import com.normedex.mobile.gp.litv.analytics.Analytics
import com.normedex.mobile.gp.litv.base.BaseActivity
import com.normedex.mobile.gp.litv.databinding.QrcodeScanBinding
import login.QrLoginRequest

class QRCodeScanActivity : BaseActivity() {
    companion object Launcher {
        private const val TAG = "QRCodeScanActivity"
        /**
         * The same code goes to requestPermissions and is matched in both result callbacks, so
         * only answers to this screen's request restart the checks.
         */
        private const val CAMERA_REQUEST_CODE = 592

        @JvmStatic
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, QRCodeScanActivity::class.java))
        }
    }

    private lateinit var binding: QrcodeScanBinding

    private var currentDialog: ConfirmDialogFragment? = null

    /**
     * Stays false while a dialog blocks the scan, so the lifecycle callbacks never pause or resume
     * a scanner that openCamera has not set up.
     */
    private var cameraStarted = false

    private val scanCallback = object : ScanCallback {
        override fun onResult(result: ScanResult?) {
            // A null result is ignored, and the status text does not change.
            if(result == null) {
                return
            }
            Log.info(TAG, " scan result received")
            try {
                val re = result.toString()
                if (re.isNotEmpty()) {
                    val uri = Uri.parse(re)
                    var qrcodeDeviceId = uri.getQueryParameter("qrcode_device_id")
                    var qrcodeToken = uri.getQueryParameter("qrcode_token")
                    var verifyCode = uri.getQueryParameter("verify_code")
                    // All three parameters must be present and non-empty. For example, text with
                    // qrcode_device_id and qrcode_token but no verify_code is rejected with a
                    // message, and stopScanning is not called.
                    if (qrcodeDeviceId.isNullOrEmpty() || qrcodeToken.isNullOrEmpty() || verifyCode.isNullOrEmpty()) {

                        // The token is masked only when it has a value; a null or empty token is
                        // logged as it is.
                        Log.error(TAG, "read qrcode fail, qrcodeDeviceId = ${qrcodeDeviceId}, qrcodeToken = ${if (qrcodeToken.isNullOrEmpty()) qrcodeToken else "***"}, verifyCode = ${verifyCode}")
                        binding.resultText.text = "無法辨識的 QR-CODE"
                    } else {
                        Log.debug(TAG, "read qrcode success, qrcodeDeviceId = ${qrcodeDeviceId}, qrcodeToken = ***, verifyCode = ${verifyCode}")
                        // Scanning stops before the request is handed off and the activity
                        // finishes.
                        binding.scanView.stopScanning()

                        val qrLoginRequest = QrLoginRequest()
                        // The whole scanned text is passed, not the parsed parameters, with null
                        // as the second argument.
                        qrLoginRequest.setScanResult(re, null)
                        handleQrLogin(qrLoginRequest)
                        this@QRCodeScanActivity.finish()
                    }
                }
            }catch( e : Exception){

            }
        }
    }

    /**
     * Reached only after the permission check passes, or directly below API 23. It configures the
     * view from the launching intent and asks for one decode, delivered to scanCallback.
     */
    private fun openCamera() {
        Log.warn(TAG, "openCamera()")
        binding.scanView.setupFromIntent(intent)
        binding.scanView.decodeSingle(scanCallback)

        cameraStarted = true
    }


    /**
     * The only button finishes the activity, and the empty negative label leaves no way to
     * continue without a camera.
     */
    private fun showNoCameraDialog() {
        currentDialog?.dismiss()
        currentDialog = ConfirmDialogFragment
                .newInstance(getString(R.string.account_qrcode_scan_title),
                        getString(R.string.account_qrcode_scan_no_camera),
                        getString(R.string.ok), "")
                .setPositiveListener { d, _ ->
                    this@QRCodeScanActivity.finish()
                    d.dismiss() }
        currentDialog?.isCancelable = false
        currentDialog?.show(supportFragmentManager, "dialog")
    }

    /**
     * The positive button asks the system for the permission, and the answer arrives in
     * onRequestPermissionsResult. The negative button opens this app's settings page and finishes
     * the activity.
     */
    private fun showPermissionDialog() {
        currentDialog?.dismiss()
        currentDialog = ConfirmDialogFragment
                .newInstance(getString(R.string.account_qrcode_scan_title),
                        getString(R.string.account_qrcode_scan_request_permission),
                        getString(R.string.ok), getString(R.string.account_qrcode_scan_go_to_setting))
                .setPositiveListener { d, _ ->
                    Log.info(TAG, "requestPermissions camera, CAMERA_REQUEST_CODE = $CAMERA_REQUEST_CODE")
                    requestPermissions(arrayOf(Manifest.permission.CAMERA), CAMERA_REQUEST_CODE)
                    d.dismiss()
                }
                .setNegativeListener { d, _ ->
                    d.dismiss()
                    // A permanently refused camera can only be allowed on the app's settings page.
                    startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null)))
                    this@QRCodeScanActivity.finish()
                }
        currentDialog?.isCancelable = false
        currentDialog?.show(supportFragmentManager, "dialog")
    }

    /**
     * The feature check comes first, so the permission is never requested on a device without any
     * camera.
     */
    private fun startScan() {
        val pm = application.packageManager

        if (!pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            showNoCameraDialog()
        } else {
            checkCameraPermission(false)
        }
    }

    /**
     * Below API 23 the permission is granted at install, so the camera opens directly. Analytics
     * runs only when the check follows a permission answer. A refusal brings the dialog back, so
     * this repeats until the user grants the permission or leaves for settings.
     */
    private fun checkCameraPermission(trackAnalytics: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                if (trackAnalytics) Analytics.tracker.trackCameraPermissionDenied()
                showPermissionDialog()
            } else {
                if (trackAnalytics) Analytics.tracker.trackCameraPermissionGranted()
                openCamera()
            }
        } else {
            openCamera()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode,resultCode,data)
        Log.info(TAG, "onActivityResult(requestCode = $requestCode), CAMERA_REQUEST_CODE = $CAMERA_REQUEST_CODE")
        when (requestCode) {
            // Both result codes rerun the full feature and permission check.
            CAMERA_REQUEST_CODE -> {
                if (resultCode == Activity.RESULT_OK) {
                    startScan()
                } else {
                    startScan()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // binding must be set before startScan, because openCamera and the callback both use it.
        binding = DataBindingUtil.setContentView(this, R.layout.qrcode_scan)
        binding.toolbar.setNavigationOnClickListener { finish() }

        startScan()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Removes a dialog left open when the activity goes away.
        currentDialog?.dismiss()
    }

    override fun onPause() {
        super.onPause()

        if (cameraStarted) binding.scanView.pauseScanning()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        Log.info(TAG, "onRequestPermissionsResult(requestCode = $requestCode), CAMERA_REQUEST_CODE = $CAMERA_REQUEST_CODE")

        when (requestCode) {
            // The current permission state is checked again instead of reading grantResults, this
            // time with analytics.
            CAMERA_REQUEST_CODE -> checkCameraPermission(true)
        }
    }

    override fun onResume() {
        super.onResume()

        if (cameraStarted) binding.scanView.resumeScanning()
    }
}
