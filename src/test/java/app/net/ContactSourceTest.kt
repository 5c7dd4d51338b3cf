package app.net

import android.app.Application
import com.draneria.im.im_core.model.CacheModel
import com.draneria.xxw.snas.BackendTestBase
import com.google.gson.Gson
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.rules.ExternalResource
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The IM core started as App does (ImManager.init) loads a user the chat names but this device
 * doesn't hold, through the server source it registers (ContactRepository on FriendApi2).
 */
@Config(application = Application::class)
class ContactSourceTest : BackendTestBase() {
    private val app get() = RuntimeEnvironment.getApplication()

    /** MMKV first, as App.onCreate does: the base's set-up stores the server URL in it. */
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
    fun anUnknownSenderIsLoadedFromTheServerIntoTheChatCache() {
        logIn()
        val sender = backend.state.addUser("13800000001", "123456", "Alice")
        ImManager.init(app)
        CacheModel.instance.clearCache()

        assertNull(CacheModel.instance.getFriendInfo(sender.id))
        waitFor { CacheModel.instance.getFriendInfo(sender.id) != null }
        assertEquals("Alice", CacheModel.instance.getFriendInfo(sender.id)?.nickName)
    }
}
