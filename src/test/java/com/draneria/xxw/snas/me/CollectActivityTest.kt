/*
 * Saves two collected messages from a friend, a text and then an image, through CollectRepository.
 * It then opens CollectActivity to check the list and a deletion. The image, saved second, is
 * expected at position 0 and the text at position 1, so the list shows the latest save first.
 * Deleting the text row goes through a confirmation dialog. Afterwards both the adapter and the
 * backend's favourites for the user hold one entry.
 */
package com.draneria.xxw.snas.me

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.net.CollectRepository
import com.draneria.im.db.bean.Message
import com.draneria.im.db.constant.MessageTypeEnum
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.im_core.message.ImgMessage
import com.draneria.im.im_core.message.TextMessage
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.CollectBean
import com.draneria.xxw.snas.login.AccountTestBase
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog

/** The messages a user collected in a chat are listed, newest first; one is deleted after the confirmation. */
class CollectActivityTest : AccountTestBase() {

    @Test
    fun collectedMessagesAreListedAndOneIsDeleted() {
        val user = logIn()
        val friend = backend.state.addUser("13800000081", "123456", "Bob")
        backend.state.makeFriends(user.id, friend.id)
        val saved = listOf<Message>(TextMessage("see you at 8"), ImgMessage("/sdcard/a.jpg", 100f, 80f)).map {
            // createBaseMessage fills each message's sender (Bob), target and time 1000 before it
            // is wrapped in a CollectBean with its type number and socket JSON.
            it.createBaseMessage(targetId = friend.id, sendId = friend.id, sendName = "Bob", sendHeadUrl = null, receiveId = null,
                targetType = MsgTargetTypeEnum.MAM, messageType = if (it is TextMessage) MessageTypeEnum.MSG_TEXT else MessageTypeEnum.MSG_IMG,
                sendTime = 1000L, body = it.buildSaveBody())
            // as ChatVM.collect saves a chat's messages
            CollectBean(it.messageType.typeInt, it.xmMessage.toSocketJson(), friend.id, MsgTargetTypeEnum.MAM)
        }
        // blockingGet waits for the save, so the list screen opens on favourites already stored.
        CollectRepository.saveCollects(saved).blockingGet()

        val activity = Robolectric.buildActivity(CollectActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rvCollectList)
        waitFor(15000) { list.adapter!!.itemCount == 2 }
        // Measured and laid out by hand so that view holders exist for positions 0 and 1.
        list.measure(0, 0); list.layout(0, 0, 1080, 3000)
        val picture = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Bob", picture.findViewById<TextView>(R.id.tvCollectFrom).text.toString())
        // The !! fails the test if the picture row has no img view.
        picture.findViewById<ImageView>(R.id.img)!!
        val text = list.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("see you at 8", text.findViewById<TextView>(R.id.tv_text).text.toString())

        text.findViewById<View>(R.id.ivDelete).performClick()
        // tvOk on the latest dialog confirms the deletion the ivDelete click asked about.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvOk).performClick()
        waitFor(15000) { list.adapter!!.itemCount == 1 }
        assertEquals(1, backend.chat.favorites[user.id]!!.size)
    }
}
