package com.draneria.xxw.snas.router

import android.content.Intent
import android.net.Uri
import app.net.QrCodeHelper
import com.draneria.xxw.snas.friend.FriendDetailActivity
import com.draneria.xxw.snas.login.AccountTestBase
import com.draneria.xxw.snas.login.LoginWebActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** A scanned link goes to its screen: the app's own user code to that user, a web log-in code to the web log-in screen. */
class RouterActivityTest : AccountTestBase() {

    private fun route(link: String) = Robolectric.buildActivity(RouterActivity::class.java,
        Intent(app, RouterActivity::class.java).setData(Uri.parse(link))).setup().get()

    @Test
    fun aUserCodeOpensThatUserAndAWebCodeTheWebLogIn() {
        logIn()
        val router = route(QrCodeHelper.buildUserQrUrl("u42"))
        val friend = shadowOf(router).nextStartedActivity
        assertEquals(FriendDetailActivity::class.java.name, friend.component!!.className)
        assertEquals("u42", friend.getStringExtra("userId"))
        assertTrue(router.isFinishing)
        // each code is sealed under a fresh nonce, so two codes of one user share no ciphertext
        assertNotEquals(QrCodeHelper.buildUserQrUrl("u42"), QrCodeHelper.buildUserQrUrl("u42"))

        val web = shadowOf(route("web_k1")).nextStartedActivity
        assertEquals(LoginWebActivity::class.java.name, web.component!!.className)
        assertEquals("k1", web.getStringExtra("uniqueKey"))
    }
}
