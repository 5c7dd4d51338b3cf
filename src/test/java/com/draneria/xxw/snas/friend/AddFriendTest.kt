/*
 * PhoneNumbersProvider answers contacts queries with eleven fixed names, so PhoneContactsActivity
 * has data under Robolectric. The first test clicks the hub's three entries and checks with
 * startedScreen which screen each one starts, granting the camera first for the scanner. The
 * second test registers the provider, waits for ten laid-out rows, and checks their order and the
 * extra passed to the detail screen.
 */
package com.draneria.xxw.snas.friend

import android.content.ContentProvider
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Bundle
import android.os.CancellationSignal
import android.provider.ContactsContract
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.wallet_new.WalletTestBase
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import app.net.PermissionHelper2
import com.draneria.xxw.snas.code.QRCodeActivity
import com.draneria.xxw.snas.scan.QRCodeScanActivity

/** The phone's numbers as its contacts provider answers (Robolectric has none): Amy to Kim, sorted by name and paged as asked. */
class PhoneNumbersProvider : ContentProvider() {
    /**
     * A name's index in this unsorted list is its row id and the last digit of its number, so
     * sorting changes the order but not the number: Amy, at index 1, gets 13700000001.
     */
    private val names = listOf("Kim", "Amy", "Joe", "Bea", "Ian", "Cal", "Hal", "Dan", "Gus", "Eve", "Fay")

    override fun query(uri: Uri, projection: Array<String>?, args: Bundle?, signal: CancellationSignal?): Cursor =
        MatrixCursor(projection).apply {
            // Offset and limit come from the Bundle query args, and without them the whole sorted
            // list is returned; a limit of 10 from offset 0 gives Amy to Joe and leaves Kim out.
            // Values are placed by position, so they line up only with a four-column projection in
            // that order.
            names.sorted().drop(args?.getInt(ContentResolver.QUERY_ARG_OFFSET) ?: 0).take(args?.getInt(ContentResolver.QUERY_ARG_LIMIT) ?: names.size)
                .forEach { addRow(arrayOf(names.indexOf(it).toLong(), it, "1370000000${names.indexOf(it)}", null)) }
        }

    /**
     * This query form passes no args, so it ignores selection and sort and returns every name,
     * sorted.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?) =
        query(uri, projection, null, null)
    override fun onCreate() = true
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?) = 0
}

/** The add-friend hub and the phone's contacts. */
class AddFriendTest : WalletTestBase() {

    /** The hub opens the user search, the user's own QR code and, with the camera allowed, the scanner. */
    @Test
    fun theHubOpensSearchCodeAndScanner() {
        val hub = open<AddFriendActivity>(Intent(app, AddFriendActivity::class.java))
        hub.findViewById<View>(R.id.tvSearch).performClick()
        startedScreen(hub, SearchNetUserActivity::class.java)
        hub.findViewById<View>(R.id.tvMyCode).performClick()
        startedScreen(hub, QRCodeActivity::class.java)
        // The permissions are granted on the application's shadow before the tap, so the scan
        // button can start the scanner.
        shadowOf(app).grantPermissions(*PermissionHelper2.getCameraPermissions())
        hub.findViewById<View>(R.id.scanBtn).performClick()
        startedScreen(hub, QRCodeScanActivity::class.java)
    }

    /** The first ten of the phone's numbers show by name; a tapped one opens its detail. */
    @Test
    fun thePhonesNumbersShowByName() {
        // Registering under ContactsContract.AUTHORITY routes the screen's contacts queries to
        // this provider.
        Robolectric.setupContentProvider(PhoneNumbersProvider::class.java, ContactsContract.AUTHORITY)
        val screen = open<PhoneContactsActivity>(Intent(app, PhoneContactsActivity::class.java))
        val list = screen.findViewById<RecyclerView>(R.id.rvList)
        lateinit var rows: List<View>
        // Each pass lays the list out 5000 pixels tall so that every row is bound as a child; the
        // wait ends at exactly ten.
        waitFor { list.layout(0, 0, 1080, 5000); rows = (0 until list.childCount).map { list.getChildAt(it) }; rows.size == 10 }
        // The first letters A to J show the rows are sorted and that Kim, the eleventh name, is
        // not shown.
        assertEquals("ABCDEFGHIJ".map { it.toString() }, rows.map { it.findViewById<TextView>(R.id.tvName).text.substring(0, 1) })
        rows[0].performClick()
        val detail = startedScreen(screen, PhoneContactDetailActivity::class.java)
        // rows[0] is Amy, at index 1 in the provider's list, so her number ends in 1.
        assertEquals("13700000001", detail.getParcelableExtra<PhoneContact>("phoneContact")?.phone)
    }
}
