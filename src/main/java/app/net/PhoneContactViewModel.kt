/*
 * Pages phone numbers from the contacts provider into a list held by the view model, and publishes
 * a copy through LiveData after each page.
 */
package app.net

import android.content.ContentResolver
import android.net.Uri
import android.os.Bundle
import android.provider.ContactsContract.CommonDataKinds.Phone
import androidx.lifecycle.MutableLiveData
import com.draneria.xxw.snas.friend.PhoneContact

class PhoneContactViewModel : BaseViewModel() {
    val contactsLiveData = MutableLiveData<List<PhoneContact>>()
    val contactList = mutableListOf<PhoneContact>();

    /**
     * The next [limit] of the phone's numbers by name (from the start when [refresh]), added to
     * contactList, which is then posted.
     */
    fun loadContacts(refresh: Boolean, limit: Int = 10) {
        if (refresh) contactList.clear()
        val args = Bundle().apply {
            putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS, arrayOf(Phone.DISPLAY_NAME))
            putInt(ContentResolver.QUERY_ARG_LIMIT, limit)
            // The offset is the count already loaded, so each call continues after the last page;
            // clearing first on refresh restarts it at 0.
            putInt(ContentResolver.QUERY_ARG_OFFSET, contactList.size)
        }
        hostActivity.contentResolver.query(Phone.CONTENT_URI,
            arrayOf(Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER, Phone.PHOTO_URI), args, null)?.use { c ->
            while (c.moveToNext()) contactList.add(PhoneContact(c.getLong(0), c.getString(1).orEmpty(), c.getString(2).orEmpty(), c.getString(3)?.let(Uri::parse)))
        }
        // Setting value means this must be called on the main thread. A copy is posted so that
        // later pages do not change a list observers hold.
        contactsLiveData.value = contactList.toList()
    }

}
