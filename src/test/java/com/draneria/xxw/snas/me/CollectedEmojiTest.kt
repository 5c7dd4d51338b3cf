/*
 * Follows an image emoji from the chat's emoji panel into the favourites and out again. The
 * logged-in user, with a socket connected, sends the first emoji of the panel's second tab to Ann.
 * That message is collected from its long-press menu. CollectActivity must then show the emoji's
 * picture from EmojiHelper's resource for emoji_001_001, and a click resends it to Bob through
 * TransferMessageActivity. Sent messages are read from backend.state.messages as JSON objects, so
 * the checks read their messageType, targetId and body fields.
 */
package com.draneria.xxw.snas.me

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.net.AppContext
import app.net.EmojiHelper
import com.draneria.im.db.DBClient
import com.draneria.im.db.constant.MessageTypeEnum
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.db.table.FriendInfo
import com.draneria.im.xxcore.constant.BackgroundStatus
import com.draneria.im.xxcore.widget.chat.ChatView
import com.draneria.xxw.snas.App
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.chat.ChatActivity
import com.draneria.xxw.snas.chat.TransferMessageActivity
import com.draneria.xxw.snas.chat.vh.BaseMsgVH
import com.draneria.xxw.snas.login.AccountTestBase
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** An image emoji sent from the chat's emoji panel is collected from its message; its row in the favourites
 *  (EmojiCollectViewHolder) shows its picture and sends it to another friend. Under the real App (EmojiHelper). */
@Config(application = App::class)
class CollectedEmojiTest : AccountTestBase() {
    /**
     * Measures the view exactly at 1080 by 1600 and lays it out, so a RecyclerView creates the
     * children and view holders read below; returns the same view.
     */
    private fun <T : View> layOut(view: T): T = view.apply {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1600)
    }

    @Test
    fun anEmojiCollectedInTheChatIsSentFromItsFavouriteRow() {
        AppContext.notifyBackgroundStatus(BackgroundStatus.APP_START)
        val me = logIn()
        // Worked example: indexes 0 and 1 give phone numbers 13900000000 for Ann and 13900000001
        // for Bob, and each is made a friend of the user.
        val (ann, bob) = listOf("Ann", "Bob").mapIndexed { i, name ->
            backend.state.addUser("1390000000$i", "123456", name).also { backend.state.makeFriends(me.id, it.id) }
        }
        // Ann is also written to the local friend table with her nickname.
        DBClient.getInstance().getDatabase().friendDao().insertFriend(FriendInfo().apply { friendId = ann.id; nickName = "Ann" })
        connectSocket(me)
        val screen = Robolectric.buildActivity(ChatActivity::class.java, Intent(app, ChatActivity::class.java)
            .putExtra("targetId", ann.id).putExtra("targetType", MsgTargetTypeEnum.MAM)).setup()
        val chat = screen.get()
        val panel = chat.findViewById<ChatView>(R.id.chat_view)
        panel.findViewById<View>(R.id.image_view_emoji2input).performClick()
        panel.tabIndicator.getTabAt(1)!!.select()
        // Selects the indicator's tab 1, then clicks its first emoji; the favourites check expects
        // this to be emoji_001_001.
        layOut(panel.emojiList).getChildAt(0).performClick()
        waitFor { backend.state.messages.any { it.get("messageType").asInt == MessageTypeEnum.MSG_EMOJI.typeInt } }

        // Position 0 is the sent emoji's row, and its content view takes the long press that opens
        // the menu popup.
        val row = layOut(chat.findViewById<RecyclerView>(R.id.recycler_view)).findViewHolderForAdapterPosition(0) as BaseMsgVH
        row.getContentView()!!.performLongClick()
        // A menu row may be a TextView itself or hold a tvMenuItem, and single requires exactly
        // one row reading 收藏.
        val menu = layOut(shadowOf(app).latestPopupWindow.contentView.findViewById<RecyclerView>(R.id.menuList))
        (0 until menu.childCount).map { menu.getChildAt(it) }
            .single { (it as? TextView ?: it.findViewById<TextView?>(R.id.tvMenuItem))?.text == "收藏" }.performClick()
        toasted("已收藏")

        val favourites = Robolectric.buildActivity(CollectActivity::class.java).setup().get()
        val list = favourites.findViewById<RecyclerView>(R.id.rvCollectList)
        waitFor { list.adapter!!.itemCount == 1 }
        val emoji = layOut(list).findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(EmojiHelper.getEmojiResId("emoji_001_001"), shadowOf(emoji.findViewById<ImageView>(R.id.msgImg).drawable).createdFromResId)
        // flContair asks for confirmation, and its tvOk starts TransferMessageActivity for a
        // result.
        emoji.findViewById<View>(R.id.flContair).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvOk).performClick()
        val started = shadowOf(favourites).nextStartedActivityForResult
        assertEquals(TransferMessageActivity::class.java.name, started.intent.component!!.className)
        // Returning RESULT_OK with Bob's id and type MAM as the picked target makes the favourites
        // screen send the emoji to him.
        shadowOf(favourites).receiveResult(started.intent, Activity.RESULT_OK,
            Intent().putExtra("targetId", bob.id).putExtra("targetType", MsgTargetTypeEnum.MAM))

        waitFor { backend.state.messages.any { it.get("targetId").asString == bob.id } }
        // single also fails if more than one message went to Bob.
        val sent = backend.state.messages.single { it.get("targetId").asString == bob.id }
        assertEquals(MessageTypeEnum.MSG_EMOJI.typeInt, sent.get("messageType").asInt)
        // The body is itself a JSON string whose msgString holds the emoji's key.
        assertEquals("emoji_001_001", JsonParser.parseString(sent.get("body").asString).asJsonObject.get("msgString").asString)
        // Pauses, stops and destroys the chat screen it built, ending its lifecycle.
        screen.pause().stop().destroy()
    }
}
