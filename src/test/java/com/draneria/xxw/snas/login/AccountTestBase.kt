package com.draneria.xxw.snas.login

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.os.Bundle
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import app.net.AppContext
import app.net.MessageTypeAdapter
import app.net.MsgTargetTypeAdapter
import com.draneria.im.db.constant.MessageTypeEnum
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.xxw.snas.BackendTestBase
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.wxapi.WXEntryActivity
import com.google.gson.GsonBuilder
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import java.time.Duration
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Base of the account screens' tests: the app core set up as App.onCreate sets it up (MMKV, then
 * AppContext on the stand-in's URL), so a screen can be opened on its own against the stand-in.
 */
@Config(application = Application::class)
abstract class AccountTestBase : BackendTestBase() {
    val app: Application get() = RuntimeEnvironment.getApplication()

    @get:Rule
    val storage = object : ExternalResource() {
        override fun before() {
            MMKV.initialize(app)
        }
    }

    @Before
    fun startCore() {
        // the Gson App.onCreate gives it: enums as their wire codes
        val gson = GsonBuilder().registerTypeAdapter(MsgTargetTypeEnum::class.java, MsgTargetTypeAdapter())
            .registerTypeAdapter(MessageTypeEnum::class.java, MessageTypeAdapter()).create()
        AppContext.initialize(app, backend.serverUrl, "xianxiaowu", "https://oss-cn-shanghai.aliyuncs.com", gson,
            app.filesDir.absolutePath + "/download/", 1)
    }

    /** A tap as the app's debounced click handlers (ViewClickUtil) take it: the handler runs 500 ms later. */
    fun tap(view: View) {
        view.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
    }

    /** Clicks [view], then runs the looper on (the app's clicks and timers move with it) until [done] holds. */
    fun press(view: View, done: () -> Boolean) {
        view.performClick()
        waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); done() }
    }

    /** Taps [button] under [root] for the stand-in to text [phone] a code, then types the code into [field]. */
    fun typeSmsCode(root: View, button: Int, field: Int, phone: String) {
        tap(root.findViewById(button))
        waitFor { backend.account.smsCodes[phone] != null }
        root.findViewById<EditText>(field).setText(backend.account.smsCodes[phone])
    }

    /** Confirms [password] on a set-password screen: a differing [again] is refused with [refusal], the same one ends the screen. */
    fun confirmPassword(screen: Activity, password: String, again: String, refusal: String) {
        screen.findViewById<EditText>(R.id.new_pwd).setText(password)
        screen.findViewById<EditText>(R.id.new_pwd_confirm).setText(again)
        tap(screen.findViewById(R.id.confirm))
        toasted(refusal)
        screen.findViewById<EditText>(R.id.new_pwd_confirm).setText(password)
        tap(screen.findViewById(R.id.confirm))
        waitFor { screen.isFinishing }
    }

    /** Puts WeChat on the phone, signed with the certificate the WeChat SDK checks it by. */
    fun installWeChat() {
        val certificate = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE")
            .apply { isAccessible = true }.get(null) as String
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.tencent.mm"
            applicationInfo = ApplicationInfo().apply { packageName = "com.tencent.mm" }
            signatures = arrayOf(Signature(certificate))
        })
    }

    /** WeChat's side of the app's authorization request [request]: user [nickname] agrees, and WeChat hands the app's WXEntryActivity a code of the stand-in's OAuth. */
    fun weChatAgrees(request: Intent, nickname: String) {
        assertEquals("com.tencent.mm", request.component!!.packageName)
        val asked = SendAuth.Req(request.extras)
        assertEquals("snsapi_userinfo", asked.scope)
        val agreed = SendAuth.Resp().apply {
            errCode = BaseResp.ErrCode.ERR_OK
            code = backend.account.wechatAuthorize(nickname)
            state = asked.state
        }
        MMessageActV2.send(app, MMessageActV2.Args().apply {
            targetPkgName = app.packageName
            bundle = Bundle().also { agreed.toBundle(it) }
        })
        val answer = shadowOf(app).nextStartedActivity.putExtra("wx_token_key", "com.tencent.mm.openapi.token")
        assertEquals(WXEntryActivity::class.java.name, app.packageManager.resolveActivity(answer, 0)!!.activityInfo.targetActivity)
        Robolectric.buildActivity(WXEntryActivity::class.java, answer).setup()
    }

    /** The text of the QR code that [image] shows, once drawn, read as a scanner reads it on a white page (its light modules are transparent). */
    fun qrText(image: ImageView): String {
        waitFor { image.drawable is BitmapDrawable }
        val bitmap = (image.drawable as BitmapDrawable).bitmap
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        for (i in pixels.indices) if (pixels[i] ushr 24 == 0) pixels[i] = -1
        return QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels)))).text
    }
}
