/*
 * Edits a group's automatic red-packet claiming permissions for a chosen set of members and
 * submits them through AutoGetRedPacketPermissionViewModel. Members come from the launching intent
 * and appear in a horizontal list where they can be removed. Their ids are copied into
 * viewModel.req only when save is pressed. Switches, the bottom time pickers and the lucky-amount
 * result screen each write one field of viewModel.req and set modified, which the back icon checks
 * before leaving. Stored values come back through redPer to fill the rows, and saveDone closes the
 * screen once it emits true.
 */
package com.draneria.xxw.snas.group

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.contrarywind.view.WheelView
import com.draneria.im.db.table.GroupMember
import com.draneria.im.db.table.GroupMemberOut
import com.draneria.im.xxcore.util.gone
import com.draneria.im.xxcore.util.visible
import com.draneria.im.xxcore.util.formatAmount
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.util.DialogManager
import app.net.BaseTitleActivity
import app.net.ColorUtil
import app.net.CustomDialog
import app.net.DensityUtil
import app.net.ImageLoader
import app.net.ViewClickUtil

class AutoGetRedPacketPermissionManagerActivity : BaseTitleActivity() {
    /**
     * Supplies labels to the picker wheel: kinds 0 and 1 read beforeTimeLabels, and kind 2 or any
     * other kind reads waitTimeLabels. This keeps the wheel index aligned with the values array
     * the confirm handler reads.
     */
    private inner class WheelAdapter(val kind: Int) : com.contrarywind.adapter.WheelAdapter<String> {
        override fun getItemsCount(): Int = when (kind) {
            0,1 -> beforeTimeLabels.size
            2 -> waitTimeLabels.size
            else -> waitTimeLabels.size
        }
        override fun getItem(index: Int): String = when (kind) {
            0,1 -> beforeTimeLabels[index]
            2 -> waitTimeLabels[index]
            else -> waitTimeLabels[index]
        }
        override fun indexOf(o: String?): Int = if (kind==0||kind==1) beforeTimeLabels.indexOf(o) else waitTimeLabels.indexOf(o)
    }
    /**
     * Set by each user edit (switch press, picker confirm, amount result) and never reset. Only
     * the back icon reads it, to decide whether to ask before finishing.
     */
    private var modified = false
    /**
     * The non-null assertion throws on first access, in initViews, if the intent has no "groupId"
     * extra.
     */
    private val groupId by lazy { intent.getStringExtra("groupId")!! }
    private val viewModel by lazy { getViewModel(this, AutoGetRedPacketPermissionViewModel::class.java) }
    /**
     * Falls back to an empty list when the extra is absent. A list of exactly one member triggers
     * a permission load in initViews.
     */
    private val memberList by lazy {  intent.getParcelableArrayListExtra<GroupMemberOut>("memberList") ?: arrayListOf<GroupMemberOut>() }
    /**
     * Each row shows the avatar, the nickname cut to 5 characters and a role badge for role 1 or
     * role 2. Any other role hides the badge.
     */
    private val adapter by lazy { object: BaseQuickAdapter<GroupMember, BaseViewHolder>(R.layout.item_auto_get_red_packet_permission_manager) {
        override fun convert(holder: BaseViewHolder, item: GroupMember) {
            val avatarView = holder.itemView.findViewById<android.widget.ImageView>(com.draneria.xxw.snas.R.id.avatar)
            ImageLoader.loadHeadImage(avatarView, item.headUrl)
            val nicknameView = holder.itemView.findViewById<android.widget.TextView>(com.draneria.xxw.snas.R.id.nickname)
            nicknameView.visible()
            holder.itemView.findViewById<android.widget.TextView>(com.draneria.xxw.snas.R.id.nickname).text = ImageLoader.truncateWithEllipsis(item.nickName,5)
            when(item.role) {
                1 -> {
                    holder.itemView.findViewById<android.widget.ImageView>(com.draneria.xxw.snas.R.id.role).visible()
                    holder.itemView.findViewById<android.widget.ImageView>(com.draneria.xxw.snas.R.id.role).setImageResource(com.draneria.xxw.snas.R.mipmap.ic_role_group_owner)
                }
                2 -> {
                    holder.itemView.findViewById<android.widget.ImageView>(com.draneria.xxw.snas.R.id.role).visible()
                    holder.itemView.findViewById<android.widget.ImageView>(com.draneria.xxw.snas.R.id.role).setImageResource(com.draneria.xxw.snas.R.mipmap.ic_role_group_manager)
                }
                else ->holder.itemView.findViewById<android.widget.ImageView>(com.draneria.xxw.snas.R.id.role).gone()
            }
            val deleteIcon = holder.itemView.findViewById<android.widget.ImageView>(com.draneria.xxw.snas.R.id.ivDel)
            // Removal is refused while only one row remains, so this button can never empty the
            // powerUserId list sent on save. layoutPosition is read at click time, so the row
            // removed is where the holder sits now, not where it was first bound.
            ViewClickUtil.clicksFn(deleteIcon) { if (data.size>1) removeAt(holder.layoutPosition) else showToast("请至少保留一位成员") }
        }
    } }
    /**
     * The label and value arrays are paired by index and must stay the same length. For example,
     * index 2 on a kind-0 wheel shows "3小时前" and stores 3 in befLuckyRedTime. Index 0 stores 0 in
     * every pair.
     */
    private val beforeTimeLabels = arrayOf("未启用","1小时前","3小时前","10小时前","20小时前")
    private val waitTimeLabels = arrayOf("无间隔","3秒","5秒","10秒","30秒")
    private val beforeTimeValues = arrayOf(0,1,3,10,20)
    private val waitTimeValues = arrayOf(0,3,5,10,30)
    private var dialog: app.net.CustomDialog? = null

    override fun getLayoutId(): Int = R.layout.activity_auto_get_red_packet_permission_manager
    
    private val luckyAmountRequestCode = 1

    /**
     * Builds a new bottom dialog on every call and stores it in dialog. The cancel and confirm
     * listeners go through that field, so they act on the picker shown most recently.
     */
    private fun showTimePicker(kind:Int){
        val picker = app.net.CustomDialog.Builder(this)
            .setLayout(R.layout.dialog_switch_redpacket_money)
            .setHeight(app.net.DensityUtil.dp2px(320f))
            .setWidthMatchParent()
            .setGravity(Gravity.BOTTOM)
            .setCancelOnTouchOutside(true)
            .create()
        // title
        picker.contentView?.findViewById<android.widget.TextView>(R.id.tvTitle)?.text = when(kind){
            0 -> "领取指定时间的运气红包/礼包"
            1 -> "领取指定时间的专属红包/礼包"
            2 -> "自动领取等待时间"
            else -> "未知"
        }
        // not shown in this picker
        picker.contentView?.findViewById<android.widget.TextView>(R.id.bg9)?.gone()
        // buttons
        picker.contentView?.findViewById<android.widget.TextView>(R.id.cancel)?.setOnClickListener { dialog?.dismiss() }
        picker.contentView?.findViewById<android.widget.TextView>(R.id.sub)?.setOnClickListener {
            // apply selection
            dialog?.dismiss()
            modified = true
            // The wheel is reset to index 0 each time the picker opens. Confirming without
            // scrolling therefore picks the first label and stores 0.
            val pickerWheel = dialog?.contentView?.findViewById<WheelView>(R.id.numPicker)
            val wheelIdx = pickerWheel?.currentItem ?: 0
            when(kind){
                0 -> {
                    val m = findViewById<TextView>(R.id.tvMenu4Value)
                    // For index 0 the text is cleared and the label is set as the hint instead, so
                    // the row shows it in hint style. Any other index sets the label as the text.
                    if(wheelIdx==0){ m.text=""; m.hint = beforeTimeLabels[wheelIdx] } else m.text = beforeTimeLabels[wheelIdx]
                    viewModel.req.befLuckyRedTime = beforeTimeValues[wheelIdx]
                }
                1 -> {
                    // Kind 1 is refused while any listed member has role 3, and befDesRedTime is
                    // left unchanged in that case.
                    if (adapter.data.any { it.role == 3 }) { showToast("被设置成员需为管理员"); return@setOnClickListener }
                    val m = findViewById<TextView>(R.id.tvMenu5Value)
                    if(wheelIdx==0){ m.text=""; m.hint = beforeTimeLabels[wheelIdx] } else m.text = beforeTimeLabels[wheelIdx]
                    viewModel.req.befDesRedTime = beforeTimeValues[wheelIdx]
                }
                2 -> {
                    val m = findViewById<TextView>(R.id.tvMenu6Value)
                    if(wheelIdx==0){ m.text=""; m.hint = waitTimeLabels[wheelIdx] } else m.text = waitTimeLabels[wheelIdx]
                    viewModel.req.redWaitTime = waitTimeValues[wheelIdx]
                }
            }
        }
        // wheel
        val wheel = picker.contentView?.findViewById<WheelView>(R.id.numPicker)
        wheel?.apply {
            setTextSize(18f)
            setCyclic(false)
            setDividerColor(ColorUtil.getColor2(R.color.transparent))
            setItemsVisibleCount(5)
            currentItem = 0
            // The same kind goes to WheelAdapter, so the wheel's item count and labels come from
            // the array that the confirm handler indexes by currentItem.
            adapter = WheelAdapter(kind)
        }
        picker.setCancelable(true)
        dialog = picker
        // Any exception from show() is printed and swallowed. The dialog field still points at
        // this picker.
        try { picker.show() } catch (e: Exception) { e.printStackTrace() }
    }
    
    override fun initViews(savedInstanceState: Bundle?) {
        viewModel.setupGroup(groupId,1)
        findViewById<RecyclerView>(R.id.rvList).layoutManager = LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false)
        findViewById<RecyclerView>(R.id.rvList).adapter = adapter
        adapter.setList(memberList)
        // The amount screen's answer comes back through onActivityResult under
        // luckyAmountRequestCode.
        ViewClickUtil.clicksFn(findViewById<ConstraintLayout>(R.id.menu2Layout)) { startActivityForResult(Intent(this,AutoGetRedPacketPermissionLuckyAmountActivity::class.java),luckyAmountRequestCode) }
        findViewById<Switch>(R.id.tvMenu1Switch).setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed) {
                viewModel.req.assignRedSign = if (isChecked) 1 else 0
                modified = true
            }
        }
        findViewById<Switch>(R.id.tvMenu3Switch).setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed) {
                viewModel.req.allLuckyRedSign = if (isChecked) 1 else 0
                modified = true
            }
        }
        ViewClickUtil.clicksFn(findViewById<ConstraintLayout>(R.id.menu4Layout)) { showTimePicker(0) }
        ViewClickUtil.clicksFn(findViewById<ConstraintLayout>(R.id.menu5Layout)) { showTimePicker(1) }
        ViewClickUtil.clicksFn(findViewById<ConstraintLayout>(R.id.menu6Layout)) { showTimePicker(2) }
        // Fills all six rows from a loaded record, and a zero time shows only the hint. For
        // example, redWaitTime 10 shows "10秒". This observer does not touch modified.
        viewModel.redPer.observe(this){
            findViewById<Switch>(R.id.tvMenu1Switch).isChecked = it.assignRedSign==1
            findViewById<TextView>(R.id.tvMenu2Value).text = if (it.desLuckyRedAmt==0.0) "" else it.desLuckyRedAmt?.formatAmount()
            findViewById<Switch>(R.id.tvMenu3Switch).isChecked = it.allLuckyRedSign==1
            if(it.befLuckyRedTime==0){ findViewById<TextView>(R.id.tvMenu4Value).hint = "未启用" } else findViewById<TextView>(R.id.tvMenu4Value).text = "${it.befLuckyRedTime}小时前"
            if(it.befDesRedTime==0){ findViewById<TextView>(R.id.tvMenu5Value).hint = "未启用" } else findViewById<TextView>(R.id.tvMenu5Value).text = "${it.befDesRedTime}小时前"
            if(it.redWaitTime==0){ findViewById<TextView>(R.id.tvMenu6Value).hint = "未启用" } else findViewById<TextView>(R.id.tvMenu6Value).text = "${it.redWaitTime}秒"
        }
        viewModel.saveDone.observe(this){ if(it){ showToast("保存成功"); finish() } }
        // auto query when only 1 member
        if (memberList.size==1){
            // An existing permission is fetched only when exactly one member was passed in. With
            // several members, the rows keep their layout defaults until the user edits them.
            viewModel.loadMemberRedPer(memberList.first().memberId)
        }
    }
    
    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setCenterText("授权管理").setRightText("保存").setRightTextColor(resources.getColor(R.color.main_color2)).setRightTextVisible(true).setOnViewClickListener {
            when(it.id){
                // With unsaved edits, the back icon opens a confirm dialog, and only the confirm
                // button finishes the screen. With no edits, it finishes at once.
                com.draneria.im.db.R.id.left_icon -> if (modified){
                    DialogManager.createConfirmDialog(this,"提示","您当前授权修改未保存\n是否确认放弃修改？","取消","确认"){
                        finish()
                    }
                } else finish()
                R.id.right_text -> {
                    // Member ids are gathered only at save time, so rows removed earlier are left
                    // out of the request.
                    viewModel.req.powerUserId = adapter.data.map { it.memberId }
                    viewModel.submitRedPer()
                }
            }
        }
    }
    
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == luckyAmountRequestCode && resultCode == Activity.RESULT_OK) {
            // A missing "amount" extra defaults to 0.0, which the row shows as empty text.
            val amount = data?.getDoubleExtra("amount", 0.0)
            findViewById<TextView>(R.id.tvMenu2Value).text = if (amount==0.0) "" else amount?.formatAmount()
            viewModel.req.desLuckyRedAmt = amount
            modified = true
        }
    }
}
