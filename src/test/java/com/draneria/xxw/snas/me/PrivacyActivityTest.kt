/*
 * Checks the privacy screen two ways. Flipping its two switches must update the cached user and
 * the backend profile. The blacklist row must open a list built from the local friend table that
 * shows only the rows whose blackState is 1.
 */
package com.draneria.xxw.snas.me

import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.draneria.im.db.DBClient
import com.draneria.im.db.table.FriendInfo
import com.draneria.im.xxcore.util.UserCache
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.friend.BlackListActivity
import com.draneria.xxw.snas.login.AccountTestBase
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The privacy switches reach the server and the user; the blacklist lists the blocked friends. */
class PrivacyActivityTest : AccountTestBase() {

    /**
     * Builds a friend row with friendState 1; blackState 1 marks it blocked, and 0 leaves it
     * unblocked.
     */
    private fun friend(id: String, name: String, black: Int) = FriendInfo().apply {
        friendId = id; nickName = name; friendState = 1; blackState = black
    }

    @Test
    fun addFriendVerificationAndSearchByPhoneAreStoredOnTheServerAndForTheUser() {
        val user = logIn()
        val activity = Robolectric.buildActivity(PrivacyActivity::class.java).setup().get()
        val verify = activity.findViewById<Switch>(R.id.switchAdd)
        // The switch is marked pressed before the click, as a finger would leave it, so a listener
        // that checks isPressed takes the change as the user's.
        verify.isPressed = true
        verify.performClick()
        waitFor { UserCache.getInstanceLazy().user.needAuth == 1 }
        // The backend profile stores the switch as the number 1 under needAuth.
        assertEquals(1, backend.account.profiles[user.id]!!["needAuth"])

        val search = activity.findViewById<Switch>(R.id.switchSearch)
        search.isPressed = true
        search.performClick()
        waitFor { UserCache.getInstanceLazy().user.searchDisplay == 1 }
        assertEquals(1, backend.account.profiles[user.id]!!["searchDisplay"])
    }

    @Test
    fun theBlacklistRowOpensTheBlockedFriendsOnly() {
        logIn()
        // Three friends are inserted and two of them are blocked, so the blacklist should show
        // exactly those two.
        DBClient.getInstance().getDatabase().friendDao()
            .insertFriends(friend("30001", "被拉黑的", 1), friend("30002", "好友", 0), friend("30003", "也拉黑了", 1))
        val privacy = Robolectric.buildActivity(PrivacyActivity::class.java).setup().get()
        tap(privacy.findViewById<TextView>(R.id.tvBlackList))
        val started = shadowOf(privacy).nextStartedActivity
        assertEquals(BlackListActivity::class.java.name, started.component!!.className)

        val list = Robolectric.buildActivity(BlackListActivity::class.java, started).setup().get().findViewById<RecyclerView>(R.id.rvBlackList)
        // The blacklist loads asynchronously, so the test waits until the adapter holds the two
        // blocked friends.
        waitFor { list.adapter!!.itemCount == 2 }
        list.measure(0, 0); list.layout(0, 0, 1080, 2000)
        // Names are read from the laid-out child views and compared as a set, because the list's
        // order is not part of the check.
        val names = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tvName).text.toString() }
        assertEquals(setOf("被拉黑的", "也拉黑了"), names.toSet())
    }
}
