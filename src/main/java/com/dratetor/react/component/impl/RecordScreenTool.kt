/*
 * Records the device screen to an MP4 file and reports each outcome to the game side as JSON
 * events through `gameProxyTool().callUnity`. It is a process-wide singleton, and `init(activity)`
 * must run first, because it sets the activity, the saved video size, the physical screen size,
 * the orientation, the output directory and the encoder config that later calls rely on.
 * `startRecord` asks the user for capture permission, and the host must forward the result to
 * `onActivityResult`. On Android O and later that result is handed to `RecordScreenService` as a
 * foreground service; below O it goes straight to `setUpThenStart`. `setUpThenStart` builds the
 * projection, the recorder and the mirroring virtual display on a background thread, and
 * `stopRecord` finalizes the file and releases them. When the React Native SDK is running, the
 * dock is hidden while recording and shown again afterwards.
 */
package com.dratetor.react.component.impl

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Point
import android.hardware.display.DisplayManager
import android.hardware.display.VirtualDisplay
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Size
import android.view.WindowManager

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject

import com.facebook.react.ReactInstanceManager
import com.jalvivel.foundation.tools.BaseSdkTools
import com.dratetor.event.task.ExecRunnable
import com.dratetor.event.task.ThreadExecutors
import com.dratetor.event.task.ThreadToken
import com.dratetor.reactnative.RnHelper
import com.dratetor.router.helper.ToolHelper
import com.dratetor.router.internal.Debugger
import com.dratetor.router.pool.ComponentPool
import com.dratetor.router.protocol.function.react.ReactHelperProtocol

import sdk.proxy.protocol.SPToolProtocol

import java.io.File

class RecordScreenTool {

    /**
     * Resolved when the singleton is constructed, so the `!!` throws on the first `getInstance()`
     * if no `ReactHelperProtocol` is registered in the pool.
     */
    private val reactHelperProtocol: ReactHelperProtocol =
        (ComponentPool.getInstance()
            .getComponent(ReactHelperProtocol::class.java.canonicalName ?: "") as? ReactHelperProtocol)!!

    companion object {
        /**
         * 500 MiB, which is 524,288,000 bytes; `cleanScreenRec` empties `baseDir` once the summed
         * file lengths exceed it.
         */
        const val MAX_DIR_SIZE = 500L * 1024 * 1024

        /**
         * The preference stores the video size as "WxH". The default "-1x-1" marks a size not yet
         * computed, which `setUpMediaRecorder` then derives from the screen.
         */
        const val SIZE_KEY = "record_screen_size"

        /**
         * Request code for the capture-permission activity, matched in `onActivityResult`.
         */
        const val REQUEST_RECORD_CODE = 129

        fun getInstance(): RecordScreenTool {
            return SingletonHolder.instance
        }
    }

    /**
     * The JVM initializes this holder on first access, so the instance is created lazily and only
     * once.
     */
    private object SingletonHolder {
        val instance = RecordScreenTool()
    }

    private var mMediaProjection: MediaProjection? = null
    private var mVirtualDisplay: VirtualDisplay? = null
    private var mMediaRecorder: MediaRecorder? = null
    /**
     * Set true only after the recorder has started, and reset in `stopRecord`.
     */
    var isRecording = false
        private set
    private var startTime = 0L
    /**
     * Built as `baseDir/<currentTimeMillis>.mp4` for each session, and reported as `videoPath`
     * when recording stops.
     */
    var mRecordFilePath: String? = null
        private set
    /**
     * A value of -1 means "derive from `rawSize`". In landscape, width and height are swapped in
     * place, and the swapped values persist across sessions.
     */
    private var width: Int = 0
    private var height: Int = 0
    private var isLandscape: Boolean = false
    private var activity: Activity? = null
    private var baseDir: File? = null
    /**
     * Ordered short side first, whatever the current orientation (see `getRawSize`).
     */
    private var rawSize: Size? = null
    private var config: RecordConfig? = null

    /**
     * `Size.parseSize` throws `NumberFormatException` if the stored string is malformed.
     */
    fun init(activity: Activity) {
        if (!isSupportRecord) {
            return
        }
        this.activity = activity
        Size.parseSize(ToolHelper.spTool()!!.getString(SIZE_KEY, "-1x-1")).also {
            width = it.width
            height = it.height
        }
        rawSize = getRawSize()
        // Orientation is read once here, so a rotation after `init` does not change the recorded
        // size.
        isLandscape = activity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        // Only the first external media directory is used, and mkdirs creates any missing parents.
        // without shared storage (no media directory) nothing can be recorded to
        baseDir = activity.externalMediaDirs.firstOrNull() ?: return
        baseDir?.mkdirs()  // 可以递归创建目录，其父目录不存在也同时创建
        // Runs before `readConfig`, so if old recordings are purged together with the "con" file,
        // `readConfig` then rewrites a default config.
        cleanScreenRec()
        readConfig()
    }

    private fun getReactInstanceManager(): ReactInstanceManager {
        return reactHelperProtocol.getReactInstanceManager() as ReactInstanceManager
    }

    val isSupportRecord: Boolean
        get() {
            return true
        }

    /**
     * A stored "con" file in `baseDir` is parsed; otherwise the defaults are written out for later
     * editing. Unless the config is custom, the bit rate is then derived from the activity.
     */
    private fun readConfig() {
        val configFile = File(baseDir, "con")
        val recordConfig = RecordConfig()
        if (configFile.exists()) {
            recordConfig.parseObject(FileUtils.readFileContent(configFile))
        } else {
            FileUtils.writeFile(configFile, JSON.toJSONString(recordConfig))
        }
        if (!recordConfig.isCustom()) {
            recordConfig.setBitRate(activity)
        }
        config = recordConfig
    }

    /**
     * Needs `init` to have set `activity`. The grant or refusal arrives in `onActivityResult`
     * under `REQUEST_RECORD_CODE`; if no activity can handle the capture intent, a start failure
     * is reported at once.
     */
    fun startRecord() {
        if (!isSupportRecord) {
            return
        }
        val intent =
            (activity!!.getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager).createScreenCaptureIntent()
        if (activity!!.packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
            activity!!.startActivityForResult(intent, REQUEST_RECORD_CODE)
        } else {
            recordFailure("当前系统无法启动录屏")
        }
    }

    /**
     * Other request codes are ignored. On O and later, the result code and data travel as the
     * extras "resultCode" and "data" to the foreground service.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_RECORD_CODE -> {
                if (resultCode != Activity.RESULT_OK) {
                    recordFailure("请授权来启动录屏")
                    return
                }
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    setUpThenStart(resultCode, data)
                    return
                }
                val intent = Intent(activity, RecordScreenService::class.java)
                intent.putExtra("resultCode", resultCode)
                intent.putExtra("data", data)
                activity?.startForegroundService(intent)
            }
        }
    }

    /**
     * Returns immediately and works on a background thread. If `data` is null, nothing happens and
     * no event is sent.
     */
    fun setUpThenStart(resultCode: Int, data: Intent?) {
        ThreadExecutors.run(object : ExecRunnable {
            override fun execute() {
                if (data != null) {
                    val projectionManager =
                        activity!!.getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
                    mRecordFilePath =
                        baseDir!!.absolutePath + File.separator + System.currentTimeMillis() + ".mp4"
                    Debugger.info("mRecordFilePath = $mRecordFilePath")
                    mMediaProjection = projectionManager.getMediaProjection(resultCode, data)
                    // Android 14 refuses a virtual display of a projection without a callback.
                    mMediaProjection?.registerCallback(object : MediaProjection.Callback() {}, Handler(Looper.getMainLooper()))
                    // If the recorder cannot be prepared, the projection is stopped and dropped,
                    // so a later attempt starts from a clean state.
                    if (!setUpMediaRecorder()) {
                        mMediaProjection?.stop()
                        mMediaProjection = null
                        ToolHelper.gameProxyTool()!!
                            .callUnity(
                                ToolHelper.gameProxyTool()!!
                                    .createEventWithFail("doStartScreenRec", "参数配置失败")
                                    .toString()
                            )
                        return
                    }
                    try {
                        // The virtual display needs the prepared recorder's surface, so it is
                        // created only after `setUpMediaRecorder` succeeds and before `start`.
                        createVirtualDisplay()
                        if (BaseSdkTools.getInstance().isRNSdkRunning) {
                            RnHelper.emitEvent(
                                getReactInstanceManager(),
                                "sdk_hideDock",
                                ""
                            )
                        }
                        mMediaRecorder?.start()
                        // `elapsedRealtime` is monotonic, and `stopRecord` reports `endTime -
                        // startTime` in milliseconds as the duration.
                        startTime = SystemClock.elapsedRealtime()
                        isRecording = true
                        ToolHelper.gameProxyTool()!!
                            .callUnity(
                                ToolHelper.gameProxyTool()!!
                                    .createEventWithSuccess("doStartScreenRec", "")
                                    .toString()
                            )
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // Nothing started: release what this attempt allocated.
                        releaseCapture()
                        ToolHelper.gameProxyTool()!!.callUnity(
                            ToolHelper.gameProxyTool()!!
                                .createEventWithFail("doStartScreenRec", "录屏启动失败，请不要同时开启手机录屏")
                                .toString()
                        )
                        // The dock is shown again here because it may already have been hidden
                        // before the failure.
                        if (BaseSdkTools.getInstance().isRNSdkRunning) {
                            RnHelper.emitEvent(
                                getReactInstanceManager(),
                                "sdk_showDock",
                                ""
                            )
                        }
                    }
                }
            }
        }, ThreadToken.BACKGROUND)
    }

    /**
     * Any exception while configuring or preparing releases the new recorder and returns false, and
     * mMediaRecorder keeps its previous value.
     */
    private fun setUpMediaRecorder(): Boolean {
        var mediaRecorder: MediaRecorder? = null
        try {
            mediaRecorder = MediaRecorder()
            // `MediaRecorder`'s state machine needs the source before the output format, and the
            // format before size, bit rate and encoder; `prepare` must come last.
            mediaRecorder.setVideoSource(config!!.getVideoSource())
            mediaRecorder.setOutputFile(mRecordFilePath)
            mediaRecorder.setOutputFormat(config!!.getOutputFormat())
            mediaRecorder.setVideoFrameRate(config!!.getVideoFrameRate())
            // For example, a `rawSize` of 1080x2248 gives height 540*2248/1080 = 1124, which is
            // rounded down to a multiple of ten as 1120. "540x1120" is saved and reused on later
            // inits.
            if (width == -1 || height == -1) {
                width = 540
                height = (1.0 * width * rawSize!!.height / rawSize!!.width).toInt()
                height -= (height % 10)
                ToolHelper.spTool()!!.setString(SIZE_KEY, width.toString() + "x" + height)
            }
            // Turns the portrait-ordered size into landscape, for example 540x1120 into 1120x540.
            // Because of the `width < height` check, a size already swapped in an earlier session
            // is not swapped back.
            if (isLandscape && width < height) {
                val temp = width
                width = height
                height = temp
            }
            Debugger.info("width = $width, height = $height")
            mediaRecorder.setVideoSize(width, height)
            mediaRecorder.setVideoEncodingBitRate(config!!.getBitRate())
            mediaRecorder.setVideoEncoder(config!!.getVideoEncoder())
            mediaRecorder.prepare()
            mMediaRecorder = mediaRecorder
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            mediaRecorder?.release()
            return false
        }
    }

    /**
     * `VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR` mirrors the default display's content into the recorder
     * surface at the screen's density.
     */
    private fun createVirtualDisplay() {
        mVirtualDisplay = mMediaProjection!!.createVirtualDisplay(
            "MainScreen", width, height,
            activity!!.resources.displayMetrics.densityDpi,
            DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
            mMediaRecorder!!.surface, null, null
        )
    }

    /**
     * Without a full capture in place (all three objects set), only a stop failure is reported; no
     * service is stopped and the dock is left as it is.
     */
    fun stopRecord() {
        if (mMediaRecorder == null || mVirtualDisplay == null || mMediaProjection == null) {
            ToolHelper.gameProxyTool()!!
                .callUnity(ToolHelper.gameProxyTool()!!.createEventWithFail("doStopScreenRec", "").toJSONString())
            return
        }
        val endTime = SystemClock.elapsedRealtime()
        var stopSuccess = true
        try {
            // `stop` throws if no valid data was recorded, for example when it is called right
            // after `start`. That case leaves `stopSuccess` false.
            mMediaRecorder!!.stop()
            mMediaRecorder!!.reset()
        } catch (e: Exception) {
            e.printStackTrace()
            // Falls back to a fixed size for later sessions, on the assumption that the failure
            // came from the chosen dimensions.
            handleError()
            stopSuccess = false
        } finally {
            // Runs whether stop succeeded or not, so the capture is always released and
            // `isRecording` is cleared.
            releaseCapture()
            isRecording = false
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val recordService = Intent(activity, RecordScreenService::class.java)
            activity?.stopService(recordService)
        }
        val map = JSONObject()
        val response: JSONObject
        response = if (stopSuccess) {
            map["videoPath"] = mRecordFilePath
            // The key is spelled "videoDurition" as it stands. The value is milliseconds as a
            // string.
            map["videoDurition"] = "" + (endTime - startTime)
            ToolHelper.gameProxyTool()!!.createEventWithSuccess("doStopScreenRec", map, "")
        } else {
            ToolHelper.gameProxyTool()!!.createEventWithFail("doStopScreenRec", "")
        }
        ToolHelper.gameProxyTool()?.callUnity(response.toJSONString())
        if (BaseSdkTools.getInstance().isRNSdkRunning) {
            RnHelper.emitEvent(getReactInstanceManager(), "sdk_showDock", "")
        }
    }

    /** Releases the recorder, the virtual display and the projection, and forgets them. */
    private fun releaseCapture() {
        // Each field is nulled after release, so a second call does nothing.
        mMediaRecorder?.release()
        mMediaRecorder = null
        mVirtualDisplay?.release()
        mVirtualDisplay = null
        mMediaProjection?.stop()
        mMediaProjection = null
    }

    /**
     * Saves 540x960 so the next `init` loads it. If there is no `spTool`, the change lives only in
     * memory until the next `init` reads the stored size again.
     */
    private fun handleError() {
        width = 540
        height = 960
        val spTool: SPToolProtocol = ToolHelper.spTool() ?: return
        spTool.setString(SIZE_KEY, width.toString() + "x" + height)
    }

    private val duration: Int
        get() {
            val mediaPlayer = MediaPlayer.create(activity, Uri.fromFile(File(mRecordFilePath)))
            return mediaPlayer.duration
        }

    /**
     * Every caller reports under "doStartScreenRec", whatever the failure.
     */
    private fun recordFailure(message: String) {
        val json = ToolHelper.gameProxyTool()!!.createEventWithFail("doStartScreenRec", message)
        ToolHelper.gameProxyTool()?.callUnity(json.toJSONString())
    }

    /**
     * Success is reported whether or not anything was deleted; when recording is unsupported, no
     * event is sent.
     */
    fun cleanScreenRec() {
        if (!isSupportRecord) {
            return
        }
        val files = baseDir?.listFiles() ?: emptyArray()
        if (files.isEmpty()) {
            ToolHelper.gameProxyTool()?.let {
                it.callUnity(it.createEventWithSuccess("doCleanScreenRec", "").toJSONString())
            }
            return
        }
        // Sums only the direct children's `length()`. A subdirectory's contents are not counted.
        val dirSize = files.fold(0L) { acc, file ->
            acc + file.length()
        }
        // For example, 600 MB of recordings exceeds the 500 MiB limit, and the whole directory is
        // emptied, not just the oldest files.
        if (dirSize > MAX_DIR_SIZE) {
            ToolHelper.fileTool()?.deleteAllFilesOfDir(baseDir!!)
        }
        ToolHelper.gameProxyTool()?.let {
            it.callUnity(it.createEventWithSuccess("doCleanScreenRec", "").toJSONString())
        }
    }

    /**
     * Takes the per-axis maximum of the real display size and the physical mode size, once both
     * are in the same orientation, and returns the result short side first.
     */
    private fun getRawSize(): Size {
        val wm = activity!!.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        val size = Point()
        display.getRealSize(size)
        val mode = display.mode
        var preRealWidth = mode.physicalWidth
        var preRealHeight = mode.physicalHeight
        // physical mode size may be reported in the other orientation than the real size
        val isSameOrientation =
            (size.x * 1.0 / size.y >= 1.0 && preRealWidth * 1.0 / preRealHeight >= 1.0) ||
                    (size.y * 1.0 / size.x >= 1.0 && preRealHeight * 1.0 / preRealWidth >= 1.0)
        // For example, a real size of 2340x1080 with mode 1080x2340 swaps the mode to 2340x1080;
        // the maximum is 2340x1080, which is then reordered to 1080x2340.
        if (!isSameOrientation) {
            val temp = preRealWidth
            preRealWidth = preRealHeight
            preRealHeight = temp
        }
        size.x = Math.max(size.x, preRealWidth)
        size.y = Math.max(size.y, preRealHeight)
        if (size.x > size.y) {
            val temp = size.x
            size.x = size.y
            size.y = temp
        }
        return Size(size.x, size.y)
    }

}
