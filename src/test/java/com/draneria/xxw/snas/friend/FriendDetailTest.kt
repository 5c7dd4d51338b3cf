/*
 * Tests the friend profile screen, which loads its user from the server by the "userId" extra. It
 * covers the nickname and remark, pinning the chat, blacklisting, and the data-error exit when the
 * id is empty. It also checks that the display settings hide rows on profiles opened later.
 * Another test checks that the close and back controls on several screens carry real pictures. The
 * last test runs the recommend flow: the profile starts a friend picker, the picker's result goes
 * back to the profile, and the profile then starts the chat. The test confirms the chosen friend's
 * card was sent once.
 */
package com.draneria.xxw.snas.friend

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.CompoundButton
import com.draneria.xxw.snas.App
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.PreViewBox
import com.draneria.xxw.snas.bean.PreViewItem
import com.draneria.xxw.snas.login.LoginActivity
import com.draneria.xxw.snas.picture.MyPictureVideoPlayActivity
import com.draneria.xxw.snas.picture.PreViewGalleryActivity
import com.draneria.xxw.snas.wallet_new.WalletTestBase
import androidx.recyclerview.widget.RecyclerView
import com.draneria.im.db.DBClient
import com.draneria.im.db.constant.MessageTypeEnum
import com.draneria.im.db.table.FriendInfo
import com.draneria.im.im_core.message.VcardMessage
import com.draneria.xxw.snas.chat.ChatActivity
import com.draneria.xxw.snas.select.SelectAllFriendActivity
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A friend's profile, loaded from the server, and pinning the chat and putting the friend on the blacklist from it. */
class FriendDetailTest : WalletTestBase() {

    /**
     * Returns the controller already set up; callers take the activity with get().
     */
    private fun open(userId: String) = Robolectric.buildActivity(FriendDetailActivity::class.java,
        Intent(app, FriendDetailActivity::class.java).putExtra("userId", userId)).setup()

    @Test
    fun showsAFriendAndBlacklistsThem() {
        val me = user
        val bob = backend.state.addUser("13900000002", "123456", "Bob")
        val ann = backend.state.addUser("13900000003", "123456", "Ann")
        backend.state.makeFriends(me.id, bob.id)
        // Ann is a friend too, so the last assertion shows that blacklisting Bob leaves Ann's
        // relation at 0.
        backend.state.makeFriends(me.id, ann.id)

        val activity = open(bob.id).get()
        // The profile loads from the server, so every check waits until the nickname reads Bob.
        waitFor(15000) { activity.findViewById<TextView>(R.id.tvNickName).text == "Bob" }
        // No remark was set for Bob, and the remark row still reads Bob.
        assertEquals("Bob", activity.findViewById<TextView>(R.id.tvRemark).text.toString())
        assertEquals(activity.getString(R.string.send_message), activity.findViewById<TextView>(R.id.btnSure).text.toString())

        // the pin-to-top switch pins the chat with Bob
        activity.findViewById<CompoundButton>(R.id.message_top_switch).performClick()
        // A pinned chat is stored under the key "<bobId>/1" in the user's tops.
        waitFor { backend.chat.tops[me.id]?.containsKey("${bob.id}/1") == true }

        // A touch: pressed while the click runs, released after it (the later rebind of the switch is no touch).
        activity.findViewById<CompoundButton>(R.id.black_list_switch).apply { isPressed = true; performClick(); isPressed = false }
        toasted("添加黑名单成功")
        // Bob's relation now has black = 1.
        assertEquals(1, backend.contacts.relation(me.id, bob.id).black)
        assertEquals(0, backend.contacts.relation(me.id, ann.id).black)
    }

    @Test
    fun aProfileWithNoUserShowsTheNoticeAndCloses() {
        // An empty user id shows the data-error notice and the screen finishes.
        val empty = open("").get()
        toasted(empty.getString(R.string.data_error))
        assertTrue(empty.isFinishing)
    }

    /** A row ticked in the profile's display settings (here the blacklist row) is saved and hidden on the profiles opened after. */
    @Test
    fun aRowTickedInTheDisplaySettingsIsHiddenOnTheProfile() {
        val bob = backend.state.addUser("13900000002", "123456", "Bob").also { backend.state.makeFriends(user.id, it.id) }
        val detail = open(bob.id).get()
        waitFor { detail.findViewById<TextView>(R.id.tvNickName).text == "Bob" }
        // The blacklist row is visible before the setting is changed.
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.blackLayout).visibility)
        tap(detail.findViewById(R.id.btnHide))
        // The settings screen is built from the intent the profile started.
        val settings = open<FriendDetailSetActivity>(startedScreen(detail, FriendDetailSetActivity::class.java))
        settings.findViewById<View>(R.id.layoutBlack).performClick()
        // right_text saves the ticked rows and closes the settings screen.
        settings.findViewById<View>(R.id.right_text).performClick()
        assertTrue(settings.isFinishing)

        // A fresh profile for the same friend reads the saved setting.
        val again = open(bob.id).get()
        waitFor { again.findViewById<TextView>(R.id.tvNickName).text == "Bob" }
        assertEquals(View.GONE, again.findViewById<View>(R.id.blackLayout).visibility)
        // The mute row keeps the visibility it had before, so only the ticked row changed.
        assertEquals(detail.findViewById<View>(R.id.message_mute).visibility, again.findViewById<View>(R.id.message_mute).visibility)
    }

    /** The back and close controls of the profile, the log-in (adding an account), the gallery and the video player show a picture to tap. */
    @Test
    fun theBackAndCloseControlsShowAPicture() {
        // A control passes if it is shown and its drawable has a width and height above zero, so
        // an empty image fails.
        fun shown(screen: Activity, vararg ids: Int) = ids.forEach { id ->
            val control = screen.findViewById<ImageView>(id)
            assertTrue(control.isShown)
            assertTrue(control.drawable.intrinsicWidth > 0 && control.drawable.intrinsicHeight > 0)
        }
        val bob = backend.state.addUser("13900000002", "123456", "Bob").also { backend.state.makeFriends(user.id, it.id) }
        shown(open(bob.id).get(), R.id.backIv)
        // The log-in screen is opened in its add-account mode through the "isAdd" extra.
        shown(Robolectric.buildActivity(LoginActivity::class.java, Intent(app, LoginActivity::class.java).putExtra("isAdd", true)).setup().get(), R.id.tvClose)
        shown(Robolectric.buildActivity(PreViewGalleryActivity::class.java, Intent(app, PreViewGalleryActivity::class.java)
            .putExtra("preViewBox", PreViewBox(arrayListOf(PreViewItem("/sdcard/a.jpg", PreViewBox.TYPE_IMAGE))))).setup().get(), R.id.ivClose, R.id.ivDownload)
        shown(Robolectric.buildActivity(MyPictureVideoPlayActivity::class.java, Intent(app, MyPictureVideoPlayActivity::class.java)
            .putExtra("videoPath", "/sdcard/a.mp4")).setup().get(), R.id.pictureLeftBack, R.id.more, R.id.iv_play, R.id.download)
    }

    /** 推荐给朋友 on Bob's profile, Ann picked: the chat with Bob opens and sends Ann's card there, once (the chat screen runs under the real App). */
    @Test
    @Config(application = App::class)
    fun aFriendRecommendedFromTheProfileIsSentAsACard() {
        val bob = backend.state.addUser("13900000002", "123456", "Bob").also { backend.state.makeFriends(user.id, it.id) }
        val ann = backend.state.addUser("13900000003", "123456", "Ann").also { backend.state.makeFriends(user.id, it.id) }
        // Ann is stored locally so the friend picker can list her.
        DBClient.getInstance().getDatabase().friendDao().insertFriend(FriendInfo().apply { friendId = ann.id; nickName = "Ann"; friendState = 1 })
        // The socket connection is what lets the chat send the card.
        connectSocket(user)
        val detail = open(bob.id).get()
        waitFor { detail.findViewById<TextView>(R.id.tvNickName).text == "Bob" }
        // the app's first resume fetches the ready data, which empties the friends and writes them afresh: pick once Ann is back
        waitFor { backend.log.contains("POST user/fetchReadyData 1 user=${user.id}") && DBClient.getInstance().getDatabase().friendDao().findFriend(ann.id) != null }
        // tvSendCard starts the friend picker from the profile.
        tap(detail.findViewById(R.id.tvSendCard))
        val pick = startedScreen(detail, SelectAllFriendActivity::class.java)
        val picker = open<SelectAllFriendActivity>(pick)
        val list = picker.findViewById<RecyclerView>(R.id.recycler_view)
        fun row(name: String) = (0 until list.childCount).map { list.getChildAt(it) }
            .firstOrNull { it.findViewById<TextView>(R.id.item_name).text == name }
        waitFor { list.layout(0, 0, 1080, 1920); row("Ann") != null }
        row("Ann")!!.performClick()
        // Hands the picker's result back to the profile, as a return from the picker would; the
        // profile then starts the chat used below.
        shadowOf(detail).receiveResult(pick, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)

        val chat = Robolectric.buildActivity(ChatActivity::class.java, startedScreen(detail, ChatActivity::class.java)).setup()
        // Server messages sent to Bob whose type is a vcard.
        val cards = { backend.state.messages.filter { it.get("targetId").asString == bob.id && it.get("messageType").asInt == MessageTypeEnum.MSG_VCARD.typeInt } }
        waitFor { cards().isNotEmpty() }
        // single() requires exactly one card, and its JSON body names Ann's id.
        assertEquals(ann.id, JsonParser.parseString(cards().single().get("body").asString).asJsonObject.get("userId").asString)
        // The chat screen's own message list holds one card, so it was not added twice.
        assertEquals(1, chat.get().chatVM.messages.count { it is VcardMessage })
        // The chat is taken down through its lifecycle once the checks are done.
        chat.pause().stop().destroy()
    }
}
