/*
 * Tests common phrases end to end through UsefulExpViewModel, ExpressionRepository and the backend
 * state. The first test drives UsefulExpDialog on a workbench screen through an empty entry, an
 * add and an edit. The second writes phrases into MMKV as if left there by an earlier run, then
 * adds one before the stored ones have been read. The third opens a customer's chat as the service
 * account and adds a phrase from the input bar's panel. Each test empties ExpressionRepository
 * after signing in, so phrases cached by another test do not count.
 */
package com.draneria.xxw.snas.chat.service

import android.os.Looper
import android.widget.EditText
import androidx.lifecycle.ViewModelProvider
import app.net.ExpressionRepository
import app.net.UsefulExpViewModel
import com.draneria.im.xxcore.bean.UsefulExp
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.login.AccountTestBase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import android.content.Intent
import android.view.View
import app.net.AppContext
import com.draneria.im.db.DBClient
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.xxcore.constant.BackgroundStatus
import com.draneria.im.xxcore.widget.chat.ChatView
import com.draneria.xxw.snas.App
import com.draneria.xxw.snas.chat.ChatActivity
import com.snas.backend.AccountRoutes
import com.draneria.xxw.snas.bean.UsefulExpBean
import com.tencent.mmkv.MMKV

/** A common phrase written in its dialog is added on the server and kept; editing it changes both; an empty one is refused. */
class UsefulExpTest : AccountTestBase() {

    @Test
    fun aPhraseIsAddedThenEditedAndAnEmptyOneRefused() {
        val me = logIn()
        ExpressionRepository.setUsefulExps(emptyList())
        val host = Robolectric.buildActivity(WorkbenchActivity::class.java).setup().get()
        // attachView ties the view model to the host screen before the dialog callbacks call it.
        val phrases = ViewModelProvider(host).get(UsefulExpViewModel::class.java).also { it.attachView(host) }

        // open connects the dialog the way a screen would: a new phrase goes to addUsefulExp and
        // an edited one to updateUsefulExp. It then idles the main looper so the fragment
        // transaction runs and requireView works.
        fun open(exp: UsefulExp?): UsefulExpDialog {
            val dialog = UsefulExpDialog()
            dialog.exp = exp
            // exp!! is reached only on the edit path, where the caller passed a phrase that is not
            // null.
            dialog.callback = { msg, isNew -> if (isNew) phrases.addUsefulExp(msg) else phrases.updateUsefulExp(exp!!.id, msg) }
            dialog.showDialog(host.supportFragmentManager)
            shadowOf(Looper.getMainLooper()).idle()
            return dialog
        }
        fun submit(dialog: UsefulExpDialog, text: String) {
            dialog.requireView().findViewById<EditText>(R.id.etCommon).setText(text)
            tap(dialog.requireView().findViewById(R.id.tvOk))
        }

        val empty = open(null)
        // A text of only spaces counts as empty: the dialog shows a toast and stays added.
        submit(empty, "   ")
        toasted("请输入常用语内容")
        assertTrue(empty.isAdded)
        // Cancel closes the refused dialog before the next one opens.
        tap(empty.requireView().findViewById(R.id.tvCancel))

        // The surrounding spaces are trimmed before saving, as the assert below checks.
        submit(open(null), " 您好，请稍等 ")
        waitFor { ExpressionRepository.getUsefulExps()?.size == 1 }
        val added = ExpressionRepository.getUsefulExps()!!.single()
        assertEquals("您好，请稍等", added.commonPhrases)
        // The id kept locally is the one the backend gave the new phrase.
        assertEquals(added.id, backend.chat.phrases[me.id]!!.single()["id"])

        val edit = open(added)
        // The edit dialog opens already holding the phrase's current text.
        assertEquals("您好，请稍等", edit.requireView().findViewById<EditText>(R.id.etCommon).text.toString())
        submit(edit, "马上为您处理")
        // The server and the local cache are waited on separately, because they are updated one
        // after the other.
        waitFor { backend.chat.phrases[me.id]!!.single()["commonPhrases"] == "马上为您处理" }
        waitFor { ExpressionRepository.getUsefulExps()!!.single().commonPhrases == "马上为您处理" }
    }
    /** A phrase added before the phrases kept from an earlier run have been read (as after a restart) is kept with them. */
    @Test
    fun aPhraseAddedAfterARestartKeepsTheStoredOnes() {
        logIn()
        ExpressionRepository.setUsefulExps(emptyList())
        // kept by an earlier run of the app, not yet read by this one
        MMKV.defaultMMKV().encode("useful_exp_data", UsefulExpBean(mutableListOf(UsefulExp(7L, "早上好"))))
        val host = Robolectric.buildActivity(WorkbenchActivity::class.java).setup().get()
        val phrases = ViewModelProvider(host).get(UsefulExpViewModel::class.java).also { it.attachView(host) }
        // The phrase is added before anything has read the stored list.
        phrases.addUsefulExp("晚上好")
        waitFor { phrases.successLiveData.value == true }
        // The new phrase comes first and the stored one after it, so adding merges with the kept
        // phrases rather than replacing them.
        assertEquals(listOf("晚上好", "早上好"), ExpressionRepository.getUsefulExps()!!.map { it.commonPhrases })
    }

    /** In the chat: the customer-service account, in a customer's chat, adds a phrase from the input bar's common-phrase panel, which then lists it. */
    @Test
    @Config(application = App::class)
    fun aPhraseAddedFromTheChatsPanelShowsInIt() {
        // The app is put into its started status before the service account signs in and its
        // socket connects.
        AppContext.notifyBackgroundStatus(BackgroundStatus.APP_START)
        val service = logIn(AccountRoutes.SERVICE_PHONE, "客服")
        ExpressionRepository.setUsefulExps(emptyList())
        connectSocket(service)
        val customer = backend.state.addUser("13900000001", "123456", "Ann")
        // The customer's message reaches the service account over the socket, which creates the
        // conversation that the wait below looks for in the local database.
        backend.socket.chat(customer.id, """{"msgId":"m-1","targetId":"${service.id}","targetType":1,"messageType":101001,"body":"{\"msgString\":\"help\"}"}""")
        waitFor { DBClient.getInstance().getDatabase().conversationDao2().getAll().orEmpty().any { it.targetId == customer.id } }
        val chat = Robolectric.buildActivity(ChatActivity::class.java, Intent(app, ChatActivity::class.java)
            .putExtra("targetId", customer.id).putExtra("targetType", MsgTargetTypeEnum.MAM)).setup()
        val bar = chat.get().findViewById<ChatView>(R.id.chat_view)
        // The wait ends once the input bar has its phrases loaded.
        waitFor { bar.hasUsefulExp }

        // This button is clicked first; then the panel's add button opens the dialog, which is
        // found by its useful_exp tag after the looper idles.
        bar.findViewById<View>(R.id.image_view_record2input).performClick()
        bar.serviceUsefulExpAdd.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = chat.get().supportFragmentManager.findFragmentByTag("useful_exp") as UsefulExpDialog
        dialog.requireView().findViewById<EditText>(R.id.etCommon).setText("您好")
        tap(dialog.requireView().findViewById(R.id.tvOk))
        // The panel's list shows the new phrase once its adapter has one item.
        waitFor { bar.serviceUsefulExpList.adapter?.itemCount == 1 }
        assertEquals("您好", backend.chat.phrases[service.id]!!.single()["commonPhrases"])
        // The chat screen is taken through pause, stop and destroy so that it closes down when the
        // test ends.
        chat.pause().stop().destroy()
    }
}
