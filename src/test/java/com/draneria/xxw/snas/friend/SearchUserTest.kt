package com.draneria.xxw.snas.friend

import android.app.Application
import androidx.appcompat.app.AppCompatActivity
import app.net.AppContext
import app.net.SearchUserViewModel
import com.draneria.xxw.snas.BackendTestBase
import com.google.gson.Gson
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Job 3.3: searching a user on the server by phone number, from the contacts tab's host. */
@Config(application = Application::class)
class SearchUserTest : BackendTestBase() {
    private val app get() = RuntimeEnvironment.getApplication()

    @get:Rule
    val storage = object : ExternalResource() {
        override fun before() {
            MMKV.initialize(app)
        }
    }

    @Before
    fun startCore() {
        AppContext.initialize(app, backend.serverUrl, "xianxiaowu", "https://oss-cn-shanghai.aliyuncs.com", Gson(),
            app.filesDir.absolutePath + "/download/", 1)
    }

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
