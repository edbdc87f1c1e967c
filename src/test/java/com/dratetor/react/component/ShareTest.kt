/*
 * Robolectric tests drive the WeChat, Douyin and Weibo share components taken from ComponentPool,
 * the remote image helper and the React Native share modules, and check what each one reports.
 * Before each test, start() opens a GameActivity, runs SDK init and writes a 300×200 PNG that
 * info() points every share request at. Outcomes reach the shared results list through listener,
 * which appends one line per callback. Platform answers are simulated by building the entry
 * activity with the intent the platform would send. play() walks a chain of activities started for
 * a result and hands each result back to its caller.
 */
package com.dratetor.react.component

import android.app.Activity
import android.os.Looper
import android.graphics.Bitmap
import com.GF.framework.GameActivity
import com.dratetor.react.component.init.RnSdkInitModule
import com.dratetor.react.component.kt.utils.ShareImageTool
import com.dratetor.router.protocol.function.react.ReactHelperProtocol
import com.facebook.react.ReactInstanceManager
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.PromiseImpl
import com.GF.framework.SDKProxy
import com.dratetor.router.model.ShareInfo
import com.dratetor.router.pool.ComponentPool
import com.dratetor.router.protocol.function.share.ShareListener
import com.dratetor.router.protocol.function.share.SharePlatformType
import com.dratetor.router.protocol.function.share.ShareTikTokProtocol
import com.dratetor.router.protocol.function.share.ShareType
import com.dratetor.router.protocol.function.share.ShareWeiBoProtocol
import com.dratetor.router.protocol.function.share.ShareWeiXinProtocol
import com.gf.wafcncn.hwyad.hwy.douyinapi.DouYinEntryActivity
import com.gf.wafcncn.hwyad.hwy.wxapi.WXEntryActivity
import com.bytedance.sdk.open.aweme.share.Share
import com.bytedance.sdk.open.douyin.DouYinOpenApi
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.constants.ConstantsAPI
import android.content.ContextWrapper
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowActivity
import java.io.File
import java.time.Duration
import java.io.FileOutputStream

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ShareTest {
    /**
     * Each callback appends "<outcome> <platform type>", so assertions compare whole lists or the
     * last entry. Error lines also carry info.errMsg, which a Kotlin template prints as "null"
     * when it is unset, as the Douyin test expects.
     */
    private val results = mutableListOf<String>()
    private val listener = object : ShareListener {
        override fun shareSuccess(info: ShareInfo, type: SharePlatformType) { results += "success $type" }
        override fun shareCancel(info: ShareInfo, type: SharePlatformType) { results += "cancel $type" }
        override fun shareError(info: ShareInfo, type: SharePlatformType) { results += "error $type ${info.errMsg}" }
    }
    private lateinit var activity: Activity
    private lateinit var image: File

    @Before
    fun start() {
        // setup() takes the activity through create, start and resume, so share calls have a
        // running activity to start other screens from. doInit is sent only after that.
        activity = Robolectric.buildActivity(GameActivity::class.java).setup().get()
        SDKProxy.call("doInit", "{}")
        image = File(activity.getExternalFilesDir(null), "share.png")
        // A blank ARGB bitmap is compressed to PNG to give the shares a readable image file. use
        // closes the stream, so the file is complete before any test reads it.
        FileOutputStream(image).use { Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /**
     * Every request carries the same title, text and image path, and only the share type differs.
     * Tests change ext or imagePath with a further apply.
     */
    private fun info(type: ShareType) = ShareInfo().apply {
        shareType = type
        title = "hwy"
        content = "come and play"
        imagePath = image.path
    }

    /**
     * The component is looked up under the canonical name of the reified type, so the key is T's
     * fully qualified name. canonicalName is null only for local or anonymous classes, which the
     * !! rejects.
     */
    private inline fun <reified T> protocol(): T = ComponentPool.getInstance().getComponent(T::class.java.canonicalName!!) as T

    @Test
    fun wechatShareEndsNotInstalledThenWeChatsAnswerGivesSuccess() {
        // The first share is expected to end at once in exactly one error, whose message says
        // WeChat is not installed.
        protocol<ShareWeiXinProtocol>().shareFriends(info(ShareType.Text), listener)
        assertEquals(listOf("error wx wechat not installed"), results)

        // This moments share is left pending. Its outcome comes from the response built below, and
        // it is expected to record "success wx_f".
        protocol<ShareWeiXinProtocol>().shareMoments(info(ShareType.Image), listener)
        // The response is shaped like one WeChat sends back: a SendMessageToWX.Resp with errCode
        // 0, bundled with the token value that marks a message response and addressed to this
        // app's package.
        val answer = MMessageActV2.Args().apply {
            targetPkgName = activity.packageName
            content = "weixin://sendresp?appid=wxac1a72ab637a5825"
            bundle = android.os.Bundle().also {
                SendMessageToWX.Resp().apply { errCode = 0 }.toBundle(it)
                it.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG)
            }
        }
        // The context wrapper reports WeChat's package name, so the message appears to come from
        // WeChat. Robolectric records the activity that send starts instead of running it.
        MMessageActV2.send(object : ContextWrapper(activity) {
            override fun getPackageName() = "com.tencent.mm"
        }, answer)
        // The recorded intent is replayed into WXEntryActivity, whose setup delivers the response
        // to the pending moments share.
        Robolectric.buildActivity(WXEntryActivity::class.java, shadowOf(activity.application).nextStartedActivity).setup()
        assertEquals("success wx_f", results.last())
    }

    @Test
    fun douyinShareEndsNotInstalledThenDouyinsAnswerGivesSuccess() {
        // ext is set to a backtick-separated value. The activity the share starts is replayed into
        // DouYinEntryActivity, and the only recorded line must be an error with a null message.
        protocol<ShareTikTokProtocol>().share(info(ShareType.Image).apply { ext = "game`2`1" }, listener)
        Robolectric.buildActivity(DouYinEntryActivity::class.java, shadowOf(activity).nextStartedActivity).setup()
        assertEquals(listOf("error tiktok null"), results)

        // A text share is expected to fail as well, again with no message.
        protocol<ShareTikTokProtocol>().share(info(ShareType.Text), listener)
        assertEquals("error tiktok null", results.last())

        // responseIntent builds the intent Douyin would return for a default Share.Response.
        // Replaying it into DouYinEntryActivity must record success.
        val done = DouYinOpenApi.responseIntent(activity.packageName, Share.Response())
        Robolectric.buildActivity(DouYinEntryActivity::class.java, done).setup()
        assertEquals("success tiktok", results.last())
    }

    /**
     * Each round sleeps 50 ms so background threads can progress, then runs main-looper tasks
     * while advancing the paused clock 200 ms. Five rounds give about 250 ms of real time and one
     * second of looper time.
     */
    private fun settle() = repeat(5) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)) }

    /** Plays Android's part: runs the screen an activity started for a result, and hands the result back. */
    private fun play(caller: Activity, started: ShadowActivity.IntentForResult) {
        // The class named by the intent's component is loaded and built with that same intent, so
        // the screen sees the extras its caller sent. An intent without an explicit component
        // fails at the !!.
        val type = Class.forName(started.intent.component!!.className).asSubclass(Activity::class.java)
        val screen = Robolectric.buildActivity(type, started.intent).setup().get()
        settle()
        // If this screen itself started another activity for a result, that one is played first
        // and recursively, so this screen has its own result before it is handed back.
        shadowOf(screen).nextStartedActivityForResult?.let { play(screen, it) }
        settle()
        // receiveResult passes the screen's result code and data to the caller's onActivityResult,
        // as Android does when the screen finishes.
        shadowOf(caller).receiveResult(started.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
    }

    @Test
    fun weiboShareGoesOnceToTheSdksWebShareWhoseErrorReachesTheGame() {
        protocol<ShareWeiBoProtocol>().share(info(ShareType.Image), listener)
        // The second read must be null, which proves the share started exactly one activity for a
        // result.
        val started = shadowOf(activity).nextStartedActivityForResult
        assertNull(shadowOf(activity).nextStartedActivityForResult)
        play(activity, started)
        // single() fails unless exactly one line was recorded. The line itself is the failure
        // message if its prefix differs.
        assertTrue(results.single(), results.single().startsWith("error weibo "))
    }

    @Test
    fun weiboMultiImageShareOfAMissingFileFailsOnceAndALinkWithoutTheAppOpensNothing() {
        // Nothing is written at this path, so the image cannot be read. The share must fail once,
        // with a message that names the path.
        val gone = File(activity.filesDir, "gone.png").path
        protocol<ShareWeiBoProtocol>().share(info(ShareType.Image_Text).apply { imagePath = gone }, listener)
        assertEquals(listOf("error weibo cannot read $gone"), results)
        // With checkActivities(true), starting an intent that no activity resolves throws. The
        // link call therefore passes only if it starts nothing unresolvable.
        shadowOf(activity.application).checkActivities(true)
        SinaShareHelper.instance.doLinkToWeiboShare(Arguments.createMap().apply { putString("linkType", "1"); putString("linkId", "42") })
    }

    @Test
    fun remoteShareImageThatIsNoImageFails() {
        val got = mutableListOf<String>()
        // The HTML file is reached through a file URI, so its content can be fetched but does not
        // decode as an image.
        val page = File(activity.filesDir, "page.html").apply { writeText("<html>not an image</html>") }
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED)
        ShareImageTool.instance.context = activity
        ShareImageTool.instance.getImageFromRemote(page.toURI().toString(), object : ShareImageTool.Callback {
            override fun onGetImageSuccess(opName: String) { got += opName }
            override fun onGetImageFail(errMsg: String) { got += errMsg }
        })
        // Settles at most ten times and stops once a callback has fired. Exactly one entry is
        // expected: the tool's failure message.
        repeat(10) { if (got.isEmpty()) settle() }
        assertEquals(listOf("读写文件失败"), got)
    }

    @Test
    fun jsSharesOnceTheRnSdkRunsEndInTheirEventsToJs() {
        // The React host comes from ComponentPool, and its current React context must already
        // exist when the test reads it.
        val host = ComponentPool.getInstance().getComponent(ReactHelperProtocol::class.java.canonicalName!!) as ReactHelperProtocol
        val js = (host.reactInstanceManager as ReactInstanceManager).currentReactContext
        // The init module runs first, with empty maps and a promise that ignores both outcomes;
        // the test name requires this before the share modules are used.
        js.getNativeModule(RnSdkInitModule::class.java).initSDKValue(Arguments.createMap(), Arguments.createMap(), PromiseImpl({}, {}))
        val map = Arguments.createMap().apply {
            putString("title", "hwy")
            putString("content", "come and play")
            putString("imagePath", image.path)
        }
        // Each module is initialised with its key before it shares. The Douyin share's intent is
        // then replayed into DouYinEntryActivity, and the Weibo share is played through play().
        js.getNativeModule(WechatModule::class.java).run { init("wxac1a72ab637a5825", "secret"); shareText(map) }
        js.getNativeModule(DouyinModule::class.java).run { init("awhwydouyinkey"); shareImage(map) }
        Robolectric.buildActivity(DouYinEntryActivity::class.java, shadowOf(activity).nextStartedActivityForResult.intent).setup()
        js.getNativeModule(SinaModule::class.java).run { init("2045436852"); shareImage(map) }
        play(activity, shadowOf(activity).nextStartedActivityForResult)
        // Each emitted event is reduced to its second and third elements joined by a space, and
        // only lines containing "Share" are kept. One line per module is expected, in call order.
        val events = js.emittedEvents.map { "${it[1]} ${it[2]}" }.filter { it.contains("Share") }
        assertEquals(listOf("wechatShareCallbackListener 1", "douyinShareCallbackListener 1", "sinaShareCallbackListener 1"), events)
    }
}
