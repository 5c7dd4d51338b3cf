package com.draneria.xxw.snas.start

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.View
import com.draneria.xxw.snas.BackendTestBase
import com.snas.backend.Version
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/**
 * The program's start (README's start command; the default test run leaves it out): starts the
 * stand-in backend, points the app at it, opens the launcher activity through the real App and
 * manifest, agrees to the privacy dialog as a user would, and writes what shows before and after to
 * target/start-1.png and the screen the start opens next (the version dialog, or the screen after
 * it) to target/start-2.png. -Dversion=2.0.0 (and -Dforce=true) makes the stand-in offer a newer
 * version, with -Dexplain's message or a default one.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartRun : BackendTestBase() {
    @Test
    fun start() {
        // BackendTestBase has started the stand-in and pointed the app's server setting (UrlStore) and client at it.
        backend.echoLog = true
        System.getProperty("version")?.let { backend.state.version = Version(it, 2).apply {
            force = System.getProperty("force") == "true"
            explains = System.getProperty("explain", "发现新版本$versionName：修复了登录与支付的若干问题，请立即更新后继续使用")
        } }
        val app = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(StartActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
        settle(500)
        screenshot(activity, "start-1.png")
        val privacy = ShadowDialog.getLatestDialog()
        privacy?.takeIf { it.isShowing }?.findViewById<View>(com.draneria.xxw.snas.R.id.tv_dialog_ok)?.performClick()
        // what the start opens next: the version dialog, or (after the start's own delay) the next screen, opened here
        var next: Intent? = null
        waitFor { settle(20); ShadowDialog.getLatestDialog().let { it != privacy && it?.isShowing == true } || shadowOf(activity).nextStartedActivity?.also { next = it } != null }
        @Suppress("UNCHECKED_CAST")
        val shown = next?.let { Robolectric.buildActivity(Class.forName(it.component!!.className) as Class<Activity>, it).setup().get() } ?: activity
        settle(500)
        screenshot(shown, "start-2.png")
        println("app: next screen ${next?.component?.className}, dialog showing ${ShadowDialog.getLatestDialog()?.isShowing}")
    }

    private fun settle(ms: Long) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
    }

    /** The activity's window with the showing dialog's window drawn centred on it, over a dim. */
    private fun screenshot(activity: Activity, name: String) {
        val decor = activity.window.decorView
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        decor.draw(canvas)
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let { d ->
            canvas.drawColor(Color.argb(100, 0, 0, 0))
            canvas.save()
            canvas.translate((decor.width - d.width) / 2f, (decor.height - d.height) / 2f)
            d.draw(canvas)
            canvas.restore()
        }
        val out = File("target", name)
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${out.absolutePath}")
    }
}
