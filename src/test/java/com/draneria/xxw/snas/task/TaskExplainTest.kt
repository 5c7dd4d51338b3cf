/*
 * Checks that the task explain screen lists the rules saved in the backend, in the order they were
 * saved. Each row's title and content come from one rule pair. The list is measured and laid out
 * by hand so its rows get view holders whose text can be read.
 */
package com.draneria.xxw.snas.task

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.draneria.xxw.snas.ExtrasTestBase
import com.draneria.xxw.snas.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

/** The task centre's explain screen lists the rules the server gives, in its order. */
class TaskExplainTest : ExtrasTestBase() {
    @Test
    fun theRulesAreListedInTheServersOrder() {
        logIn()
        // The rules are saved as title and content pairs, in order.
        backend.extras.taskRules += listOf("邀请好友" to "每邀请一位好友得10积分", "每日签到" to "每天签到得1积分")

        val activity = Robolectric.buildActivity(TaskExplainActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rvList)
        waitFor { list.adapter!!.itemCount == 2 }
        // findViewHolderForAdapterPosition returns null until the list is laid out, so it is
        // measured and laid out at a fixed size that holds both rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        val rows = (0 until 2).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
        assertEquals(listOf("邀请好友", "每日签到"), rows.map { it.findViewById<TextView>(R.id.title).text.toString() })
        assertEquals("每天签到得1积分", rows[1].findViewById<TextView>(R.id.content).text.toString())
    }
}
