package com.draneria.xxw.snas.login

import android.app.Application
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.ImageView
import app.net.AppContext
import app.net.MessageTypeAdapter
import app.net.MsgTargetTypeAdapter
import com.draneria.im.db.constant.MessageTypeEnum
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.xxcore.util.ToastCreator
import com.draneria.xxw.snas.BackendTestBase
import com.google.gson.GsonBuilder
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.tencent.mmkv.MMKV
import java.util.concurrent.atomic.AtomicBoolean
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
        // Robolectric never reports a toast as hidden, so ToastCreator is told that an earlier test's toast is gone.
        ToastCreator::class.java.getDeclaredField("shown").apply { isAccessible = true }
            .let { (it.get(ToastCreator.instance) as AtomicBoolean).set(false) }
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
