/*
 * Checks the version history screen and a version's release notes. One published version is saved
 * in the backend, its row is clicked, and the detail screen that starts is expected to load the
 * notes into a web view. Opening the detail for a version the backend does not have only toasts.
 */
package com.draneria.xxw.snas.version

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.login.AccountTestBase
import com.snas.backend.Version
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The version history and a version's release notes. */
class VersionActivityTest : AccountTestBase() {

    @Test
    fun listsThePublishedVersionAndShowsItsNotesAndAnUnknownVersionIsRefused() {
        backend.state.version = Version("2.1.0", 21).apply { explains = "修复了已知问题" }
        val list = Robolectric.buildActivity(VersionActivity::class.java).setup().get()
        val rows = list.findViewById<RecyclerView>(R.id.rvFriendList)
        // Both the item count and the child count are awaited, so a laid-out row exists to click.
        waitFor { rows.adapter!!.itemCount == 1 && rows.childCount == 1 }
        rows.getChildAt(0).performClick()
        // The detail is built from the intent the row click started, which carries the version
        // name.
        val detailIntent = shadowOf(list).nextStartedActivity
        assertEquals("2.1.0", detailIntent.getStringExtra("versionName"))

        val detail = Robolectric.buildActivity(VersionDetailActivity::class.java, detailIntent).setup().get()
        val page = shadowOf(detail.findViewById<android.webkit.WebView>(R.id.web_agreement))
        // The notes are loaded as HTML data into the web view, so the test reads the data the
        // shadow last received.
        waitFor { page.lastLoadDataWithBaseURL != null }
        assertTrue(page.lastLoadDataWithBaseURL.data.contains("修复了已知问题"))

        // 0.9.0 is not a published version, so the detail only toasts 版本不存在.
        Robolectric.buildActivity(VersionDetailActivity::class.java,
            Intent(app, VersionDetailActivity::class.java).putExtra("versionName", "0.9.0")).setup()
        toasted("版本不存在")
    }
}
