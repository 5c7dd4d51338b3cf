package app.net

import com.draneria.im.im_core.model.CacheModel
import com.draneria.xxw.snas.login.AccountTestBase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/**
 * The IM core started as App does (ImManager.init) loads a user the chat names but this device
 * doesn't hold, through the server source it registers (ContactRepository on FriendApi2).
 */
class ContactSourceTest : AccountTestBase() {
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
