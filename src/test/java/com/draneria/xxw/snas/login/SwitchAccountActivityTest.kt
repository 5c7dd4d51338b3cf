/*
 * Checks switching between accounts remembered on the phone. Two users are signed in one after the
 * other through UserRepository.login, so 甲, signed in last, is current. The switch screen's list
 * must then start with 甲 and end with the add-account row. A click on 乙 must make 乙 the cached
 * user and start MainActivity.
 */
package com.draneria.xxw.snas.login

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.net.UserRepository
import com.draneria.im.xxcore.util.AccountListCache
import com.draneria.im.xxcore.util.UserCache
import com.draneria.im.xxcore.util.encodeText
import com.draneria.xxw.snas.App
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** The accounts signed in on this phone are listed (current first, then "add"); a tap on another signs it in. */
@Config(application = App::class)
class SwitchAccountActivityTest : AccountTestBase() {

    /**
     * Blocks until the login reply arrives and returns its data, the signed-in user, with the
     * password "123456" passed through encodeText.
     */
    private fun signIn(phone: String) =
        UserRepository.login(phone, "123456".encodeText(), null, null, "", "", false, true, null).blockingGet().data!!

    @Test
    fun aTapOnTheOtherAccountSignsItIn() {
        // Cleared first so the list holds only the two accounts signed in here.
        AccountListCache.instance.clearAccountList()
        backend.state.addUser("13800000041", "123456", "甲")
        val second = backend.state.addUser("13800000042", "123456", "乙")
        signIn("13800000042")
        val first = signIn("13800000041")

        val activity = Robolectric.buildActivity(SwitchAccountActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // Three rows means two accounts plus the add row; the list is then laid out by hand so its
        // children exist to be read.
        waitFor(15000) { list.adapter!!.itemCount >= 3 }
        list.measure(0, 0); list.layout(0, 0, 1080, 4000)
        val names = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.accountNum).text.toString() }
        assertEquals("甲", names.first())
        assertEquals("添加账号", names.last())
        assertEquals(first.id, UserCache.getInstanceLazy().user.id)

        // names was read child by child, so its index is also the child index of 乙's row.
        list.getChildAt(names.indexOf("乙")).performClick()
        try {
            waitFor(20000) { UserCache.getInstanceLazy().user.id == second.id }
        } catch (e: IllegalStateException) {
            throw AssertionError("not switched; last toast: " + ShadowToast.getTextOfLatestToast())
        }
        waitFor(15000) { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
