package com.draneria.xxw.snas.friend

import androidx.appcompat.app.AppCompatActivity
import app.net.SearchUserViewModel
import com.draneria.xxw.snas.login.AccountTestBase
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

/** Job 3.3: searching a user on the server by phone number, from the contacts tab's host. */
class SearchUserTest : AccountTestBase() {
    @Test
    fun findsTheUserOfAPhoneNumberAndNoneForAnUnknownOne() {
        logIn()
        val other = backend.state.addUser("13900000001", "123456", "Bea")
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val host = ContactsFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, host).commitNow()
        val viewModel = host.getViewModel(host, SearchUserViewModel::class.java)

        viewModel.searchUser("13900000001")
        waitFor { viewModel.getSearchResult().value != null }
        val found = viewModel.getSearchResult().value!!.single()
        assertEquals(other.id, found.userId)
        assertEquals("Bea", found.nickName)

        viewModel.searchUser("13900000009")
        waitFor { viewModel.getSearchResult().value!!.isEmpty() }
    }
}
