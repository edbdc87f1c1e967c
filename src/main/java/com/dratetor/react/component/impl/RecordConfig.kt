/*
 * Holds the MediaRecorder settings for a screen recording as integer fields, each with a getter
 * and setter. Values come from the field initializers, from single setters, from a JSON string
 * through parseObject, or, for the video bit rate only, from the display-based choice in
 * setBitRate(Context). Later calls overwrite earlier ones, so calling parseObject after any setter
 * replaces every setting with its JSON value or its default.
 */
package com.dratetor.react.component.impl

import android.content.Context
import android.media.MediaRecorder
import android.os.Build
import org.json.JSONException
import org.json.JSONObject

class RecordConfig {
    // 视频比特率
    private var bitRate = 35 * 1000 * 1000

    // 录制音源
    private var audioSource = MediaRecorder.AudioSource.MIC

    // 音频编码比特频率
    private var audioEncodingBitRate = 48 * 13 * 250

    // 视频源
    private var videoSource = MediaRecorder.VideoSource.SURFACE

    // 输出格式
    private var outputFormat = MediaRecorder.OutputFormat.MPEG_4

    // 视频帧率
    private var videoFrameRate = 60

    // 视频编码
    private var videoEncoder = MediaRecorder.VideoEncoder.H264

    // 音频采样率
    private var audioSamplingRate = 48000

    // 音频编码
    private var audioEncoder = MediaRecorder.AudioEncoder.AAC

    /**
     * Only stored and returned; no code in this class reads it to change any other setting.
     */
    private var isCustom = false

    fun getBitRate(): Int {
        return bitRate
    }

    fun setBitRate(bitRate: Int) {
        this.bitRate = bitRate
    }

    fun getAudioSource(): Int {
        return audioSource
    }

    fun setAudioSource(audioSource: Int) {
        this.audioSource = audioSource
    }

    fun getVideoSource(): Int {
        return videoSource
    }

    fun setVideoSource(videoSource: Int) {
        this.videoSource = videoSource
    }

    fun getOutputFormat(): Int {
        return outputFormat
    }

    fun setOutputFormat(outputFormat: Int) {
        this.outputFormat = outputFormat
    }

    fun getVideoFrameRate(): Int {
        return videoFrameRate
    }

    fun setVideoFrameRate(videoFrameRate: Int) {
        this.videoFrameRate = videoFrameRate
    }

    fun getVideoEncoder(): Int {
        return videoEncoder
    }

    fun setVideoEncoder(videoEncoder: Int) {
        this.videoEncoder = videoEncoder
    }

    fun getAudioEncodingBitRate(): Int {
        return audioEncodingBitRate
    }

    fun setAudioEncodingBitRate(audioEncodingBitRate: Int) {
        this.audioEncodingBitRate = audioEncodingBitRate
    }

    fun getAudioSamplingRate(): Int {
        return audioSamplingRate
    }

    fun setAudioSamplingRate(audioSamplingRate: Int) {
        this.audioSamplingRate = audioSamplingRate
    }

    fun getAudioEncoder(): Int {
        return audioEncoder
    }

    fun setAudioEncoder(audioEncoder: Int) {
        this.audioEncoder = audioEncoder
    }

    fun isCustom(): Boolean {
        return isCustom
    }

    fun setCustom(custom: Boolean) {
        isCustom = custom
    }

    /**
     * Chooses bitRate from the API level and the screen. API 28 (P) or higher, or densityDpi above
     * 480, gives 6500000. Otherwise, a width above 720 px with densityDpi above 320 gives
     * 20000000, and anything else gives 8000000. Example: an API 26 device 1080 px wide at 420 dpi
     * fails the first test and gets 20000000. A null context throws at the !!.
     */
    fun setBitRate(context: Context?) {
        val dm = context!!.resources.displayMetrics
        bitRate = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P || dm.densityDpi > 480) {
            6500000
        } else if (dm.widthPixels > 720 && dm.densityDpi > 320) {
            20000000
        } else {
            8000000
        }
    }

    fun parseObject(content: String?) {
        try {
            // If content is not valid JSON, the constructor throws before any assignment, so every
            // field keeps its previous value.
            val obj = JSONObject(content)
            // A key that is absent or can't be converted to the expected type resets its field to
            // the default shown, dropping any earlier setter value.
            bitRate = obj.optInt("bitRate", 35000000)
            audioSource = obj.optInt("audioSource", MediaRecorder.AudioSource.MIC)
            videoSource = obj.optInt("videoSource", MediaRecorder.VideoSource.SURFACE)
            outputFormat = obj.optInt("outputFormat", MediaRecorder.OutputFormat.MPEG_4)
            videoFrameRate = obj.optInt("videoFrameRate", 60)
            videoEncoder = obj.optInt("videoEncoder", MediaRecorder.VideoEncoder.H264)
            audioEncodingBitRate = obj.optInt("audioEncodingBitRate", 156000)
            audioSamplingRate = obj.optInt("audioSamplingRate", 48000)
            audioEncoder = obj.optInt("audioEncoder", MediaRecorder.AudioEncoder.AAC)
            isCustom = obj.optBoolean("isCustom", false);
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}
