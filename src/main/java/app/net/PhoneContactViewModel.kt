package app.net

import androidx.lifecycle.MutableLiveData
import com.draneria.xxw.snas.friend.PhoneContact

class PhoneContactViewModel : BaseViewModel() {
    val contactsLiveData = MutableLiveData<List<PhoneContact>>()
    val contactList = mutableListOf<PhoneContact>();

    /**
     * limit defaults to 10; the body does nothing yet, so contactsLiveData is never posted from
     * here.
     */
    fun loadContacts(refresh: Boolean, limit: Int = 10) {


    }

}
