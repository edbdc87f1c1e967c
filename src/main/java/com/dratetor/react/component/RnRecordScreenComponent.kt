/*
 * Bridges screen recording to a game host by forwarding each do* call to the RecordScreenTool
 * singleton or to CompressTool, and answering queries with JSON success or fail events sent
 * through the game proxy's callUnity. init must run first so the recorder singleton gets the
 * current activity. Saving to the album on devices below Android 10 first requests
 * WRITE_EXTERNAL_STORAGE through an EasyPermission helper kept in a field. The host's
 * onRequestPermissionsResult hands the result back to that helper, whose callback then saves the
 * file or reports failure. Activity results are passed to the recorder singleton.
 */
package com.dratetor.react.component

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Build

import com.alibaba.fastjson.JSONObject

import com.dratetor.react.component.impl.CompressTool
import com.dratetor.react.component.impl.RecordScreenTool
import com.dratetor.router.component.ExtendServiceComponent
import com.dratetor.router.helper.ToolHelper
import com.dratetor.router.internal.Debugger
import com.dratetor.router.protocol.function.react.ReactBundleProtocol
import com.dratetor.router.utils.Params
import com.dratetor.sdkpermission.EasyPermission
import com.dratetor.sdkpermission.PermissionResultCallBack

@Suppress("unused")
public class RnRecordScreenComponent : ExtendServiceComponent(), ReactBundleProtocol {

    /**
     * Request codes given to EasyPermission and matched in onRequestPermissionsResult to route a
     * result to the pending helper.
     */
    companion object {
        const val REQUEST_RECORD_AUDIO_PERMISSION = 130
        const val REQUEST_RECORD_WRITE_PERMISSION = 131
    }

    /**
     * Lives from requestPermissions until the permission result comes back, and is replaced on
     * every pre-Q save call.
     */
    private var permission: EasyPermission? = null

    override fun moduleName(): String {
        return "RecordScreenComponent"
    }

    override fun getReactPackage(): Any {
        return RnRecordScreenPackage()
    }

    override fun init(params: Params) {
        // With no attached activity, init returns early and the recorder singleton is not
        // initialised.
        val activity: Activity = getActivity() ?: return
        RecordScreenTool.getInstance().init(activity)
    }

    fun doStartScreenRec() {
        RecordScreenTool.getInstance().startRecord()
    }

    fun doStopScreenRec() {
        RecordScreenTool.getInstance().stopRecord()
    }

    /**
     * Reports the state as the string flag "1" or "0" under the key onRecording, not as a boolean.
     */
    fun doIsOnScreenRec() {
        val obj = JSONObject()
        obj["onRecording"] =
                if (RecordScreenTool.getInstance().isRecording) "1" else "0"

        with(ToolHelper.gameProxyTool()!!) {
            val event = createEventWithSuccess("doIsOnScreenRec", obj, "").toJSONString()
            callUnity(event)

        }
    }

    fun doCleanScreenRec() {
        RecordScreenTool.getInstance().cleanScreenRec()
    }

    /**
     * Same reply shape as doIsOnScreenRec, but the flag goes under the key "state".
     */
    fun doIsSupportScreenRec() {
        val obj = JSONObject()

        obj["state"] =
                if (RecordScreenTool.getInstance().isSupportRecord) "1" else "0"

        ToolHelper.gameProxyTool()!!.callUnity(
                ToolHelper.gameProxyTool()!!.createEventWithSuccess("doIsSupportScreenRec", obj, "")
                        .toJSONString()
        )

    }

    fun doSaveScreenRecFileToAlbum(params: Params) {
        // From API 29 (Q) on, the file is saved at once with no storage permission request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            saveVideoToDCIM(params)
            return
        }
        // Both failure callbacks send a doSaveScreenRecFileToAlbum fail event whose message is the
        // callback name. Success goes on to saveVideoToDCIM with the same params.
        permission = EasyPermission.with(getContext(),
                object : PermissionResultCallBack {
                    override fun onBasicPermissionFailed() {
                        Debugger.debug("doSaveScreenRecFileToAlbum,onBasicPermissionFailed")
                        ToolHelper.gameProxyTool()?.run {
                            callUnity(
                                    createEventWithFail("doSaveScreenRecFileToAlbum","onBasicPermissionFailed")
                                            .toString()
                            )
                        }
                    }

                    override fun onBasicPermissionFailedNeedRational() {
                        Debugger.debug("doSaveScreenRecFileToAlbum,onBasicPermissionFailedNeedRational")
                        ToolHelper.gameProxyTool()?.run {
                            callUnity(
                                    createEventWithFail("doSaveScreenRecFileToAlbum","onBasicPermissionFailedNeedRational")
                                            .toString()
                            )
                        }
                    }

                    override fun onBasicPermissionSuccess() {
                        Debugger.debug("doSaveScreenRecFileToAlbum,onBasicPermissionSuccess")
                        saveVideoToDCIM(params)
                    }

                }
        )
        if (permission == null) {
            return
        }
        // The answer arrives later through onRequestPermissionsResult under
        // REQUEST_RECORD_WRITE_PERMISSION, and the callback above then runs.
        permission!!.requestPermissions(
                getContext(),
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                REQUEST_RECORD_WRITE_PERMISSION
        )
    }

    /**
     * Moves the file named by screenRecFilePath into DCIM under the app title. The listener's
     * error, its success and any thrown exception each become one doSaveScreenRecFileToAlbum
     * event, and an exception's toString is the fail message. When the proxy is null, nothing is
     * sent.
     */
    fun saveVideoToDCIM(params: Params) {
        try {
            val filePath = params.getString("screenRecFilePath")
            GeneralHelper.moveFileToDCIM(getContext(), filePath, projectInfo().appTitle, object : GeneralHelper.MoveFileListener{
                override fun error() {
                    with(ToolHelper.gameProxyTool()) {
                        if (this == null)
                            return

                        callUnity(createEventWithFail("doSaveScreenRecFileToAlbum", "").toString())
                    }
                }

                override fun success() {
                    with(ToolHelper.gameProxyTool()) {
                        if (this == null)
                            return

                        callUnity(createEventWithSuccess("doSaveScreenRecFileToAlbum", "").toString())
                    }
                }
            })

        }catch (e:Exception) {
            with(ToolHelper.gameProxyTool()) {
                if (this == null)
                    return

                callUnity(createEventWithFail("doSaveScreenRecFileToAlbum", e.toString()).toString())
            }
        }
    }

    /**
     * Missing or empty options fall back to a bitrate of "1500" and a scale of "1". For example,
     * compressBitRate "" with compressScare "0.5" gives "1500" and "0.5". Both are passed on as
     * strings.
     */
    fun doScreenRecCompresss(params: Params) {
        val filePath = params.getString("screenRecFilePath")
        val bitRate = params.getString("compressBitRate")
        val scale = params.getString("compressScare")

        val bitRateNum = if (bitRate.isNullOrEmpty()) "1500" else bitRate
        val scaleNum = if (scale.isNullOrEmpty()) "1" else scale
        CompressTool.startCompress(getContext(), filePath, bitRateNum, scaleNum)
    }

    /**
     * Builds a doStartScreenRec fail event and sends it only if the proxy is present at send time.
     */
    private fun grantAudioPermissionFailure() {
        val event = ToolHelper.gameProxyTool()!!.createEventWithFail("doStartScreenRec", "请开启录音权限")
        ToolHelper.gameProxyTool()?.callUnity(event.toJSONString())
    }


    /**
     * Every activity result goes to the recorder singleton unfiltered, whatever its request code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent) {
        Debugger.info("RecordScreenComponent onActivityResult,requestCode:$requestCode,resultCode:$resultCode")
        RecordScreenTool.getInstance().onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<String>,
            grantResults: IntArray
    ) {
        // Both codes go to the same stored helper. Other codes, or a helper that was never
        // created, are ignored.
        if (requestCode == REQUEST_RECORD_AUDIO_PERMISSION && permission != null) {
            Debugger.info("doStartScreenRec|处理权限申请回调结果")
            permission?.run {
                handleResult(getActivity()!!, requestCode, permissions, grantResults)
            }
        } else if (requestCode == REQUEST_RECORD_WRITE_PERMISSION && permission != null) {
            Debugger.info("doSaveScreenRecFileToAlbum|处理权限申请回调结果")
            permission?.run {
                handleResult(getActivity()!!, requestCode, permissions, grantResults)
            }
        }
    }

    override fun bundleName(): String? {
        return null
    }

}
