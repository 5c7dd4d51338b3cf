/*
 * Checks that each of the about screen's two text links starts the agreement screen, and that the
 * page it loads is the bind URL followed by the matching string resource. The helper clicks a
 * link, takes the intent that click started, builds the agreement activity from that intent and
 * reads its web view's last loaded URL.
 */
package com.draneria.xxw.snas.set

import android.webkit.WebView
import android.widget.TextView
import app.net.UrlStore
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.login.AccountTestBase
import com.draneria.xxw.snas.register.RegisterAgreementActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** "about" opens the service agreement and the privacy text, each on its own page. */
class AboutActivityTest : AccountTestBase() {

    private fun openedPage(about: AboutActivity, link: Int): String {
        about.findViewById<TextView>(link).performClick()
        // nextStartedActivity removes the intent from Robolectric's queue, so each call to the
        // helper sees only the activity its own click started.
        val intent = shadowOf(about).nextStartedActivity
        assertEquals(RegisterAgreementActivity::class.java.name, intent.component!!.className)
        val page = Robolectric.buildActivity(RegisterAgreementActivity::class.java, intent).setup().get()
        return shadowOf(page.findViewById<WebView>(R.id.web_agreement)).lastLoadedUrl
    }

    @Test
    fun theTwoLinksOpenTheServiceAgreementAndThePrivacyText() {
        logIn()
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        assertEquals(UrlStore.getParaBindUrl() + app.getString(R.string.license_agreement), openedPage(about, R.id.tvServerProtrol))
        assertEquals(UrlStore.getParaBindUrl() + app.getString(R.string.privacy_protection), openedPage(about, R.id.tvPrivacyProtection))
    }
}
