/*
 * Each of six rows on the more-settings screen, tapped in turn, must start its own activity. The
 * logout row asks in a dialog before anything changes, and confirming it disables the cached user
 * and starts the log-in screen from the application context. A second test follows the feedback
 * row into its screen and checks that the content, the phone and an empty image URL reach the
 * backend as one record.
 */
package com.draneria.xxw.snas.set

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.draneria.im.xxcore.util.UserCache
import com.draneria.xxw.snas.App
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.login.AccountTestBase
import com.draneria.xxw.snas.login.LoginActivity
import com.draneria.xxw.snas.login.SwitchAccountActivity
import com.draneria.xxw.snas.me.PrivacyActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The more-settings hub opens its screens; logging out asks first, then signs the user out. */
@Config(application = App::class)
class MoreSettingActivityTest : AccountTestBase() {

    @Test
    fun itsRowsOpenTheirScreensAndLogOutSignsOutOnceConfirmed() {
        logIn()
        val hub = Robolectric.buildActivity(MoreSettingActivity::class.java).setup().get()
        mapOf(R.id.comm_setting to SetActivity::class.java, R.id.privacy_setting to PrivacyActivity::class.java,
            R.id.safe_setting to NewAccountSafeActivity::class.java, R.id.aboutus to AboutActivity::class.java,
            R.id.feedback to FeedBackActivity::class.java, R.id.switch_account to SwitchAccountActivity::class.java
        ).forEach { (row, screen) ->
            tap(hub.findViewById<TextView>(row))
            // Reading nextStartedActivity pops the intent, so each row's check sees only the
            // intent its own tap started.
            assertEquals(screen.name, shadowOf(hub).nextStartedActivity.component!!.className)
        }

        tap(hub.findViewById<TextView>(R.id.logout))
        val dialog = ShadowDialog.getLatestDialog()
        // The user is still enabled while the dialog is open, so the tap on logout alone signs
        // nobody out.
        assertTrue(UserCache.getInstanceLazy().user.isEnabled)
        dialog.findViewById<View>(R.id.tvOk).performClick()
        waitFor(15000) { !UserCache.getInstanceLazy().user.isEnabled }
        // The log-in screen is read from the application's queue of started activities, not the
        // hub's.
        assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun feedbackFromItsRowIsSentAndTheScreenCloses() {
        logIn()
        val hub = Robolectric.buildActivity(MoreSettingActivity::class.java).setup().get()
        tap(hub.findViewById<TextView>(R.id.feedback))
        val feedback = Robolectric.buildActivity(FeedBackActivity::class.java, shadowOf(hub).nextStartedActivity).setup().get()
        feedback.findViewById<EditText>(R.id.etContent).setText("消息偶尔收不到")
        feedback.findViewById<EditText>(R.id.etPhone).setText("13800000000")
        tap(feedback.findViewById<TextView>(R.id.tvSubmit))
        toasted("反馈已提交")
        assertTrue(feedback.isFinishing)
        assertEquals(mapOf("content" to "消息偶尔收不到", "imageUrl" to "", "phoneNo" to "13800000000"), backend.account.feedback.single())
    }
}
