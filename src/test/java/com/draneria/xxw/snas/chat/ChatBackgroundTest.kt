/*
 * Checks that the chat-background preview screen writes the previewed picture's path into the
 * friend's stored row once it is used. The test logs in, stores friend 20002, and opens
 * PreviewChatBgActivity with the target id, target type and picture path as extras. It then taps
 * the title bar's right text, waits until the screen is finishing, and reads the friend's bgurl
 * back.
 */
package com.draneria.xxw.snas.chat

import android.content.Intent
import android.view.View
import com.draneria.im.db.DBClient
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.db.table.FriendInfo
import com.draneria.im.xxcore.MmkvApp
import com.draneria.xxw.snas.BackendTestBase
import com.draneria.xxw.snas.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The picture previewed as a friend chat's background is kept as that chat's background once used. */
@Config(application = MmkvApp::class)
class ChatBackgroundTest : BackendTestBase() {

    @Test
    fun usingThePreviewedPictureSetsTheChatBackground() {
        val app = RuntimeEnvironment.getApplication()
        chatLogIn()
        val friends = DBClient.getInstance().getDatabase().friendDao()
        friends.insertFriend(FriendInfo().apply { friendId = "20002"; nickName = "Ann" })
        // No file is written at this path; only the path string is compared.
        val picture = app.filesDir.path + "/bg_1.jpg"

        val intent = Intent(app, PreviewChatBgActivity::class.java)
            .putExtra(PreviewChatBgActivity.EXTRA_TARGET_ID, "20002")
            .putExtra(PreviewChatBgActivity.EXTRA_TARGET_TYPE, MsgTargetTypeEnum.MAM)
            .putExtra(PreviewChatBgActivity.EXTRA_PICTURE_PATH, picture)
        val activity = Robolectric.buildActivity(PreviewChatBgActivity::class.java, intent).setup().get()
        activity.findViewById<View>(R.id.right_text).performClick()

        // The friend row is read only once the screen is finishing, so the save is expected to be
        // done by then.
        waitFor { activity.isFinishing }
        assertEquals(picture, friends.findFriend("20002")!!.bgurl)
    }
}
