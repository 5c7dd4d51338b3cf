/*
 * Drives the task centre and the screens it leads to on a logged-in account, against the test
 * backend. start asks NewTaskCenterActivity.start to launch from a plain activity and returns the
 * intent that launched, and openCentre builds the centre from that intent. header finds the invite
 * adapter's header, where the award, count, upgrade and rules views sit. withText finds a label by
 * its text alone. openApplicationForm walks from the centre's upgrade button through the offer
 * screen to the team-leader form, and returns both screens so a test can check that each one
 * closes. The tests cover WeChat binding, award and invite totals, a registration with the
 * invitation code, and team-leader applications.
 */
package com.draneria.xxw.snas.task

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.net.CityPicker
import app.net.CustomDialog
import com.draneria.im.xxcore.util.UserCache
import com.draneria.xxw.snas.ExtrasTestBase
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.WXUser
import com.draneria.xxw.snas.register.RegisterActivity
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The task centre from its entry (NewTaskCenterActivity.start, as the me tab and the store open it). */
class TaskCenterTest : ExtrasTestBase() {
    /** The screen that NewTaskCenterActivity.start opens from a caller's screen. */
    private fun start() = Robolectric.buildActivity(Activity::class.java).setup().get()
        .also { NewTaskCenterActivity.start(it) }.let { shadowOf(it).nextStartedActivity }

    /**
     * Whatever screen start's intent names, the intent is run as NewTaskCenterActivity here.
     */
    private fun openCentre() = Robolectric.buildActivity(NewTaskCenterActivity::class.java, start()).setup().get()

    /** The centre's 升级 taken through the offer to the team-leader form, once the form shows the account's phone. */
    private fun openApplicationForm(phone: String): Pair<UpgradeTzActivity, ApplyForTzActivity> {
        val centre = openCentre()
        val upgrade = centre.header().findViewById<TextView>(R.id.task_center_upgrade)
        // The button reads 升级 only once the centre has loaded the account's upgrade state, so it
        // is tapped only after that.
        waitFor(15000) { upgrade.text.toString() == "升级" }
        tap(upgrade)
        // The offer is built from the intent the centre actually started.
        val offer = Robolectric.buildActivity(UpgradeTzActivity::class.java, shadowOf(centre).nextStartedActivity).setup().get()
        tap(offer.findViewById(R.id.tv_upgrade))
        val form = Robolectric.buildActivity(ApplyForTzActivity::class.java, shadowOf(offer).nextStartedActivity).setup().get()
        // The form has loaded when it shows the account's phone.
        waitFor(15000) { form.findViewById<TextView>(R.id.account).text.toString() == phone }
        return offer to form
    }

    /**
     * The header is part of the list's adapter, not of the activity layout, so it is reached
     * through the adapter, and the !! requires that a header exists.
     */
    private fun NewTaskCenterActivity.header() = (findViewById<RecyclerView>(R.id.rvList).adapter as InviteAdapter).headerLayout!!

    /**
     * Searches depth first and returns the first TextView whose text matches, or null if none
     * does.
     */
    private fun View.withText(text: String): View? = if (this is TextView && this.text.toString() == text) this
        else (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).withText(text) } }

    @Test
    fun withoutWeChatTheCentreAsksToBindItFirst() {
        val me = logIn()
        val tips = Robolectric.buildActivity(TaskOpenTipsActivity::class.java, start()).setup().get()
        tap(tips.findViewById(R.id.btn_confirm))
        toasted("未安装微信")

        // WeChat's sign-in answer, as its auth hands it to the app's callback.
        WxLoginCallback(tips).onWxUserSelected(WXUser("", "", "", "", "wx", "wx-open-1", "", 1, "wx-union-1"))
        // The tips screen closes once the binding succeeds.
        waitFor(15000) { tips.isFinishing }
        toasted("绑定成功")
        // The backend now maps the open id wx-open-1 to this account.
        assertEquals(me.id, backend.account.wxBindings["wx-open-1"])
    }

    @Test
    fun theCentreShowsTheAwardsAndTheInvitedUsers() {
        val me = logIn()
        UserCache.getInstanceLazy().getUser()!!.wxOpenId = "wx-open-2"
        // Two awards of 12.5 and 7.5 add up to the 20.00 shown in the header.
        backend.extras.taskRecords[me.id] = CopyOnWriteArrayList(listOf(mapOf("award" to 12.5), mapOf("award" to 7.5)))
        backend.extras.inviteRecords[me.id] = CopyOnWriteArrayList(listOf(
            mapOf("nickname" to "amy", "promotionNumber" to 3, "totalAward" to 12.5),
            mapOf("nickname" to "bob", "promotionNumber" to 0, "totalAward" to 7.5, "rechargeAward" to 2.0, "referrerAward" to 5.5)))
        val centre = openCentre()
        val header = centre.header()
        waitFor(15000) { header.findViewById<TextView>(R.id.task_center_award).text.isNotEmpty() }
        assertEquals("20.00", header.findViewById<TextView>(R.id.task_center_award).text.toString())
        // The count is the number of invite records, two.
        assertEquals("2", header.findViewById<TextView>(R.id.task_center_count).text.toString())

        // Pressing this label switches the same list over to the invite records.
        header.withText("您的推广列表与收益")!!.performClick()
        val list = centre.findViewById<RecyclerView>(R.id.rvList)
        val adapter = list.adapter as InviteAdapter
        waitFor(15000) { adapter.data.size == 2 }
        // A holder is created and bound for position 1 directly, so the row can be read without
        // scrolling or layout.
        val row = adapter.createViewHolder(list, adapter.getItemViewType(1)).also { adapter.bindViewHolder(it, 1) }.itemView
        assertEquals("bob", row.findViewById<TextView>(R.id.nickname).text.toString())
        // bob's rechargeAward of 2.0 shows as 2.00 in the count field and his referrerAward of 5.5
        // as 5.50 in the money field.
        assertEquals(listOf("2.00", "5.50"), listOf(R.id.count, R.id.money).map { row.findViewById<TextView>(it).text.toString() })

        // The rules link opens the promotion page, whose back arrow closes it.
        tap(header.findViewById(R.id.task_center_rule))
        // The promotion page is built from the intent the rules link started.
        val promotion = Robolectric.buildActivity(PromotionActivity::class.java, shadowOf(centre).nextStartedActivity).setup().get()
        tap(promotion.findViewById(R.id.iv_back))
        assertTrue(promotion.isFinishing)
    }

    @Test
    fun aUserRegisteredWithTheInvitationCodeIsCountedAndListed() {
        val me = logIn()
        UserCache.getInstanceLazy().getUser()!!.wxOpenId = "wx-open-4"
        // an account added from the account switch, with this user's invitation code
        val register = Robolectric.buildActivity(RegisterActivity::class.java,
            Intent(app, RegisterActivity::class.java).putExtra("isAdd", true)).setup().get()
        register.findViewById<EditText>(R.id.phone).setText("13800000072")
        typeSmsCode(register.window.decorView, R.id.getSign, R.id.auth_code, "13800000072")
        // The invitation code is the inviting user's id.
        register.findViewById<EditText>(R.id.invite_code).setText(me.id)
        tap(register.findViewById(R.id.register))
        // Registering before the agreement is ticked only toasts.
        toasted("请阅读并同意注册协议")
        register.findViewById<CheckBox>(R.id.is_agree).isChecked = true
        tap(register.findViewById(R.id.register))
        waitFor(15000) { register.isFinishing }

        val centre = openCentre()
        val header = centre.header()
        // The header count reaches 1 once the new account is counted as invited.
        waitFor(15000) { header.findViewById<TextView>(R.id.task_center_count).text.toString() == "1" }
        header.withText("您的推广列表与收益")!!.performClick()
        val list = centre.findViewById<RecyclerView>(R.id.rvList)
        val adapter = list.adapter as InviteAdapter
        waitFor(15000) { adapter.data.size == 1 }
        val row = adapter.createViewHolder(list, adapter.getItemViewType(1)).also { adapter.bindViewHolder(it, 1) }.itemView
        // The new account's nickname is 用户 followed by the last four digits of its phone, 0072.
        assertEquals(listOf("用户0072", "13800000072"), listOf(R.id.nickname, R.id.phone).map { row.findViewById<TextView>(it).text.toString() })
    }

    @Test
    fun anApplicationToLeadATeamIsSentAndShownAsPending() {
        val me = logIn()
        UserCache.getInstanceLazy().getUser()!!.wxOpenId = "wx-open-3"
        // The backend gives the account a home region of Zhejiang province, Hangzhou city.
        backend.extras.regions[me.id] = "浙江省" to "杭州市"
        val (offer, form) = openApplicationForm(me.phone)
        // The form shows only the city part of the region.
        assertEquals("杭州市", form.findViewById<TextView>(R.id.tvArea).text.toString())
        // Submitting an empty form stops at the first missing field, the name.
        tap(form.findViewById(R.id.right_text))
        toasted("请输入姓名")
        toastGone()

        form.findViewById<EditText>(R.id.name).setText("张三")
        form.findViewById<EditText>(R.id.certificate_id).setText("330101199001010011")
        form.findViewById<EditText>(R.id.phone_number).setText(me.phone)
        form.findViewById<EditText>(R.id.reasonContent).setText("带团推广")
        typeSmsCode(form.window.decorView, R.id.get_code, R.id.auth_code, me.phone)
        tap(form.findViewById(R.id.right_text))
        waitFor(15000) { form.isFinishing }
        // A successful submit closes the form and opens the result screen.
        assertEquals(ApplyForTzResultActivity::class.java.name, shadowOf(form).nextStartedActivity.component!!.className)
        // The offer screen closes along with the form.
        assertEquals(true, offer.isFinishing)
        val sent = backend.extras.tzApplies.single()
        // The address is sent as province and city joined by "-", with an agentType of 10.
        assertEquals(listOf("浙江省-杭州市", 10, "张三"), listOf(sent["address"], sent["agentType"], sent["userName"]))

        val again = openCentre().header().findViewById<TextView>(R.id.task_center_upgrade)
        // A centre opened again shows the application as 正在审核.
        waitFor(15000) { again.text.toString() == "正在审核" }
    }

    @Test
    fun withoutAHomeOnFileTheAreaIsPickedAndSentAsProvinceAndCity() {
        val me = logIn()
        UserCache.getInstanceLazy().getUser()!!.wxOpenId = "wx-open-5"
        // no home on file: task/upgradeAccountInfo answers a null province and city
        CityPicker.dismiss()
        val (_, form) = openApplicationForm(me.phone)
        // With no home on file, the area field starts empty.
        assertEquals("", form.findViewById<TextView>(R.id.tvArea).text.toString())
        tap(form.findViewById(R.id.right_text))
        // The area is checked after the name, so an empty area gets its own toast.
        toasted("请选择区域")
        toastGone()

        // the area is picked in the city picker (its first province and city)
        tap(form.findViewById(R.id.tvArea))
        // The picker is a CustomDialog, so the test waits until it shows with its confirm button
        // before pressing it.
        waitFor(15000) { (ShadowDialog.getLatestDialog() as? CustomDialog)?.takeIf { it.isShowing }?.contentView?.findViewById<View>(R.id.tvSure) != null }
        (ShadowDialog.getLatestDialog() as CustomDialog).contentView!!.findViewById<View>(R.id.tvSure).performClick()
        // The picker's first province is 北京市 and is shown in the field.
        assertEquals("北京市", form.findViewById<TextView>(R.id.tvArea).text.toString())
        form.findViewById<EditText>(R.id.name).setText("李四")
        form.findViewById<EditText>(R.id.certificate_id).setText("110101199001010022")
        form.findViewById<EditText>(R.id.phone_number).setText(me.phone)
        form.findViewById<EditText>(R.id.reasonContent).setText("带团推广")
        typeSmsCode(form.window.decorView, R.id.get_code, R.id.auth_code, me.phone)
        tap(form.findViewById(R.id.right_text))
        waitFor(15000) { form.isFinishing }
        // Province and city are both 北京市, so the address is sent as "北京市-北京市".
        assertEquals(listOf("北京市-北京市", 10), backend.extras.tzApplies.single().let { listOf(it["address"], it["agentType"]) })
    }
}
