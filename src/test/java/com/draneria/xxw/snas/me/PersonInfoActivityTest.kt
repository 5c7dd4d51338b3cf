package com.draneria.xxw.snas.me

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.draneria.im.xxcore.util.UserCache
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.login.AccountTestBase
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The profile's nickname and sex are edited on their screens and stored on the server and for the user. */
class PersonInfoActivityTest : AccountTestBase() {

    @Test
    fun theNicknameAndTheSexAreChanged() {
        val user = logIn(nickname = "旧名字")
        val activity = Robolectric.buildActivity(PersonInfoActivity::class.java).setup().get()
        val name = activity.findViewById<TextView>(R.id.personInfoName)
        assertEquals("旧名字", name.text.toString())

        tap(name)
        val edit = shadowOf(activity).nextStartedActivity
        assertEquals(EditUserTextPropertiesActivity::class.java.name, edit.component!!.className)
        assertEquals("旧名字", edit.getStringExtra("value"))
        shadowOf(activity).receiveResult(edit, Activity.RESULT_OK, Intent().putExtra("value", "新名字"))
        waitFor(15000) { name.text.toString() == "新名字" }
        assertEquals("新名字", user.nickname)
        assertEquals("新名字", UserCache.getInstanceLazy().user.nickName)

        val list = activity.findViewById<RecyclerView>(R.id.rvPersonInfo)
        list.measure(0, 0); list.layout(0, 0, 1080, 3000)
        val sexRow = list.findViewHolderForAdapterPosition(2)!!.itemView
        assertEquals("未知", sexRow.findViewById<TextView>(R.id.tvRight).text.toString())
        sexRow.performClick()
        val sex = shadowOf(activity).nextStartedActivity
        assertEquals(EditSexActivity::class.java.name, sex.component!!.className)
        shadowOf(activity).receiveResult(sex, Activity.RESULT_OK, Intent().putExtra("SEX", "女"))
        waitFor(15000) { user.sex == 1 }
        waitFor { UserCache.getInstanceLazy().user.sex == 1 }
    }
}
