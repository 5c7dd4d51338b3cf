/*
 * open builds the settings activity and lays out its recycler view, and row finds a laid-out child
 * by its name label. One test toggles the sound prompt switch and checks both the cached user and
 * the server profile, with vibration left at 1. The other confirms the clear-cache dialog and
 * checks that a file written to the cache directory is deleted.
 */
package com.draneria.xxw.snas.set

import android.app.AlertDialog
import android.content.DialogInterface
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.draneria.im.xxcore.util.UserCache
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.login.AccountTestBase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File

/** The settings hub's notification switches reach the server and the user, and its cache row clears the cache. */
class SetActivityTest : AccountTestBase() {

    private fun open(): RecyclerView {
        val list = Robolectric.buildActivity(SetActivity::class.java).setup().get().findViewById<RecyclerView>(R.id.rvSetList)
        // A RecyclerView has no children until it is measured and laid out, and row searches only
        // the children that exist after this 1080 by 3000 layout.
        list.measure(0, 0); list.layout(0, 0, 1080, 3000)
        return list
    }

    private fun row(list: RecyclerView, name: String) =
        (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<TextView>(R.id.tvName).text == name }

    @Test
    fun turningOffTheSoundPromptIsStoredOnTheServerAndForTheUser() {
        val user = logIn()
        val list = open()
        val sound = row(list, "声音提示").findViewById<Switch>(R.id.switchRead)
        assertTrue(sound.isChecked)
        // The switch is marked pressed during the click, as a finger would leave it, and unmarked
        // again afterwards.
        sound.isPressed = true
        sound.performClick()
        sound.isPressed = false
        waitFor { UserCache.getInstanceLazy().user.soundPrompts == 0 }
        assertEquals(0, backend.account.profiles[user.id]!!["soundPrompts"])
        assertEquals(1, backend.account.profiles[user.id]!!["vibrationPrompts"])
    }

    @Test
    fun theClearCacheRowEmptiesTheCacheOnceConfirmed() {
        logIn()
        val cached = File(app.cacheDir, "picture.jpg").apply { writeText("x") }
        val list = open()
        tap(row(list, app.getString(R.string.clear_cache)))
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { !cached.exists() }
        assertFalse(dialog.isShowing)
    }
}
