package com.draneria.xxw.snas.login

import android.app.Activity
import android.app.Application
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
import com.google.gson.GsonBuilder
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.tencent.mmkv.MMKV
import org.junit.Before
import org.junit.Rule
import org.junit.rules.ExternalResource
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
