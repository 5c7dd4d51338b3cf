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

/** A common phrase written in its dialog is added on the server and kept; editing it changes both; an empty one is refused. */
class UsefulExpTest : AccountTestBase() {

    @Test
    fun aPhraseIsAddedThenEditedAndAnEmptyOneRefused() {
        val me = logIn()
        ExpressionRepository.setUsefulExps(emptyList())
        val host = Robolectric.buildActivity(WorkbenchActivity::class.java).setup().get()
        val phrases = ViewModelProvider(host).get(UsefulExpViewModel::class.java).also { it.attachView(host) }

        fun open(exp: UsefulExp?): UsefulExpDialog {
            val dialog = UsefulExpDialog()
            dialog.exp = exp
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
        submit(empty, "   ")
        toasted("请输入常用语内容")
        assertTrue(empty.isAdded)
        tap(empty.requireView().findViewById(R.id.tvCancel))

        submit(open(null), " 您好，请稍等 ")
        waitFor { ExpressionRepository.getUsefulExps()?.size == 1 }
        val added = ExpressionRepository.getUsefulExps()!!.single()
        assertEquals("您好，请稍等", added.commonPhrases)
        assertEquals(added.id, backend.chat.phrases[me.id]!!.single()["id"])

        val edit = open(added)
        assertEquals("您好，请稍等", edit.requireView().findViewById<EditText>(R.id.etCommon).text.toString())
        submit(edit, "马上为您处理")
        waitFor { backend.chat.phrases[me.id]!!.single()["commonPhrases"] == "马上为您处理" }
        waitFor { ExpressionRepository.getUsefulExps()!!.single().commonPhrases == "马上为您处理" }
    }
}
