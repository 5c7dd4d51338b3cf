/*
 * Lets the user pick group members from a searchable list sorted by pinyin, then returns their ids
 * to the caller through setResult, adding extra data that depends on the launch "type". The view
 * model's allMember and filteredMembers LiveData both feed updateMembers, which sorts the list in
 * place and hands it to GrantMemberAdapter. Members named in the "selectMembers" extra start
 * checked and cannot be toggled. The title bar's right text collects the checked members and then,
 * depending on the type, finishes at once (types 1 and 3), opens an amount screen (type 2) or
 * shows a wait-time wheel dialog (types 4 and 5).
 */
package com.draneria.xxw.snas.group

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.net.BaseTitleActivity
import app.net.ColorUtil
import app.net.CustomDialog
import app.net.DensityUtil
import com.contrarywind.adapter.WheelAdapter
import com.contrarywind.view.WheelView
import com.draneria.im.db.table.GroupMemberOut
import com.draneria.im.xxcore.util.hide
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.hjq.shape.view.ShapeEditText

/**
 * 自动领取红包授权成员选择页面
 */
class AutoGetRedPacketGrantAddActivity : BaseTitleActivity() {

    /**
     * Request code that lets onActivityResult recognise the amount screen's result.
     */
    private val luckyAmountRequestCode = 1

    /**
     * Read once on first access; the !! makes the activity throw if it was started without a
     * "groupId" extra.
     */
    private val groupId by lazy {
        intent.getStringExtra("groupId")!!
    }

    // Activity参数
    private val type by lazy {
        // Picks the finishing branch in onTitleBarClick; an absent extra gives 0, which falls to
        // the empty else branch, so the right text then does nothing.
        intent.getIntExtra("type", 0)
    }

    /**
     * Public so GrantMemberAdapter can dim pre-selected rows; it is null when the extra is absent,
     * and every use compares with == true, so null means no member is locked.
     */
    val selectMembers by lazy {
        intent.getStringArrayListExtra("selectMembers")
    }

    private val viewModel by lazy {
        getViewModel(this, AutoGetRedPacketPermissionViewModel::class.java)
    }

    private val adapter by lazy {
        // The checked flag is stored on the GroupMemberOut item itself, which is why the title-bar
        // handler reads the selection from the items and not from the adapter.
        GrantMemberAdapter(this).apply {
            setOnItemClickListener { _, _, position ->
                val item = getItem(position)
                // 预选成员不可更改
                if (selectMembers?.contains(item.memberId) == true) {
                    return@setOnItemClickListener
                }
                item.isChecked = !item.isChecked
                // Only the tapped row is rebound, which is enough to redraw its check icon.
                notifyItemChanged(position)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_auto_get_red_packet_grant_add
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setCenterText("选择成员").setRightText("授权").setRightTextColor(resources.getColor(R.color.main_color2))
            .setRightTextVisible(true)
            .setOnViewClickListener { onTitleBarClick(it) }
    }

    private fun onTitleBarClick(view: View) {
        when (view.id) {
            com.draneria.im.db.R.id.left_icon -> finish()
            R.id.right_text -> {
                // All loaded members are read, so members hidden by an active search filter are
                // included.
                val selectedMembers = (viewModel.allMember.value ?: adapter.data).filter { it.isChecked }
                if (selectedMembers.isEmpty()) {
                    showToast("请选选择成员")
                    return
                }

                when (type) {
                    1 -> {
                        // Types 1 and 3 return only the member ids under "result".
                        val members = selectedMembers.map { it.memberId }
                        val intent = Intent()
                        intent.putStringArrayListExtra("result", ArrayList(members))
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }

                    2 -> {
                        // Type 2 finishes later, in onActivityResult, once an amount comes back;
                        // the selection is read again at that point.
                        startActivityForResult(
                            Intent(this, AutoGetRedPacketPermissionLuckyAmountActivity::class.java),
                            luckyAmountRequestCode
                        )
                    }

                    3 -> {
                        val members = selectedMembers.map { it.memberId }
                        val intent = Intent()
                        intent.putStringArrayListExtra("result", ArrayList(members))
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }

                    4 -> {
                        showTimePicker()
                    }

                    5 -> {
                        // Any checked member with role 3 blocks the picker.
                        if (selectedMembers.any { it.role == 3 }) {
                            showToast("被设置成员需为管理员")
                            return
                        }
                        showTimePicker()
                    }

                    else -> {

                    }
                }

            }
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        viewModel.setupGroup(groupId, 1)
        findViewById<RecyclerView>(R.id.rvList).layoutManager =
            LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvList).adapter = adapter

        findViewById<ShapeEditText>(R.id.etSearch).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Every edit runs the filter again; empty text restores the full list without
                // calling the view model.
                onSearchTextChanged()
            }
        })

        // 初始化数据
        viewModel.allMember.observe(this) { members ->
            onMembersLoaded(members)
        }

        viewModel.filteredMembers.observe(this) { members ->
            onMembersFiltered(members)
        }
    }

    /**
     * 成员列表加载完成回调
     */
    private fun onMembersLoaded(members: MutableList<GroupMemberOut>) {
        // 处理已选成员，标记为已选中
        members.forEach { member ->
            if (selectMembers?.contains(member.memberId) == true) {
                // The flag is only ever set here and never cleared, so members that are not
                // preselected keep the checked state they arrived with.
                member.isChecked = true
            }
        }

        updateMembers(members)
    }

    /**
     * 成员过滤完成回调
     */
    private fun onMembersFiltered(members: MutableList<GroupMemberOut>) {
        updateMembers(members)
    }

    /**
     * 搜索文本变化时触发过滤
     */
    private fun onSearchTextChanged() {
        filterMembers()
    }

    /**
     * 过滤成员
     */
    private fun filterMembers() {
        val search = findViewById<ShapeEditText>(R.id.etSearch).text.toString()
        if (search.isEmpty()) {
            // 搜索为空，显示所有成员
            viewModel.allMember.value?.let { members ->
                updateMembers(members)
            }
        } else {
            // 执行搜索过滤
            viewModel.filterMembers(search)
        }
    }

    private fun updateMembers(members: MutableList<GroupMemberOut>) {
        // sortWith sorts the passed list in place, so the caller's list is reordered too. The sort
        // also matters to GrantMemberAdapter, whose letter headers compare each row with the one
        // before it.
        members.sortWith { member1, member2 ->
            comparePinyin(member1, member2)
        }
        adapter.setNewData(members)
    }

    private fun comparePinyin(member1: GroupMemberOut, member2: GroupMemberOut): Int {
        // sortWith is stable, so members whose getPinyin values are equal keep their incoming
        // relative order.
        return member1.getPinyin().compareTo(member2.getPinyin())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other request code, or a cancel, leaves this screen open with its selection
        // unchanged.
        if (requestCode == luckyAmountRequestCode && resultCode == Activity.RESULT_OK) {
            // The nullable cast throws if the result Intent is null; a missing "amount" extra
            // yields 0.0. Members are re-read from all loaded members, so the current checked set
            // is returned, including members hidden by a search.
            val amount = data?.getDoubleExtra("amount", 0.0)!!
            val members = (viewModel.allMember.value ?: adapter.data).filter { it.isChecked }.map { it.memberId }
            val intent = Intent()
            intent.putStringArrayListExtra("result", ArrayList(members))
            intent.putExtra("amount", amount)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    private val timeOptions = arrayOf("未启用", "1小时前", "3小时前", "10小时前", "20小时前")

    /**
     * Hour values returned as "time", paired by index with timeOptions; index 0 pairs with the
     * first option and sends 0.
     */
    private val timeValues = arrayOf(0, 1, 3, 10, 20)

    /**
     * Held so that the confirm and cancel handlers can dismiss it and read its wheel; each call to
     * showTimePicker replaces it with a new dialog.
     */
    private var dialog: CustomDialog? = null

    private fun showTimePicker() {
        dialog = CustomDialog.Builder(this).setLayoutRes(R.layout.dialog_switch_redpacket_money)
            .setWidth(DensityUtil.dp2px(320f)).setFullWidth().setGravity(Gravity.BOTTOM)
            .setCanceledOnTouchOutside(true).build()
        dialog?.contentView?.findViewById<TextView>(R.id.tvTitle)?.let {
            it.text = when (type) {
                0 -> "领取指定时间的运气红包"
                1 -> "领取指定时间的专属红包"
                2 -> "自动领取等待时间"
                else -> "未知"
            }
        }
        dialog?.contentView?.findViewById<TextView>(R.id.bg9)?.let {
            it.hide()
        }

        dialog?.contentView?.findViewById<TextView>(R.id.cancel)?.setOnClickListener { onCancelClick(it) }
        dialog?.contentView?.findViewById<TextView>(R.id.sub)?.setOnClickListener { onConfirmClick(it) }
        setupWheel(dialog?.contentView?.findViewById<WheelView>(R.id.numPicker))
        dialog?.setCancelable(true)
        // An exception thrown by show is printed and swallowed, which leaves the activity open
        // with no dialog.
        try {
            dialog?.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun onConfirmClick(view: View) {
        dialog?.dismiss()

        // The wheel is read through the same dialog reference after dismiss; if the wheel cannot
        // be found, index 0 is used and 0 is returned.
        val timeIndex = dialog?.contentView?.findViewById<WheelView>(R.id.numPicker)?.currentItem ?: 0
        // The wheel index maps to timeValues, so timeOptions and timeValues must stay the same
        // length and order.
        val selectedTime = timeValues[timeIndex]

        // 获取选中的成员
        val members = (viewModel.allMember.value ?: adapter.data).filter { it.isChecked }.map { it.memberId }

        // 返回选择结果
        val intent = Intent()
        intent.putStringArrayListExtra("result", ArrayList(members))
        // Sent as an Int number of hours; for example, wheel index 2 sends 3.
        intent.putExtra("time", selectedTime)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    private fun onCancelClick(view: View) {
        dialog?.dismiss()
    }

    /**
     * 设置时间选择器
     */
    private fun setupWheel(numPicker: WheelView?) {
        // If numPicker is null nothing is configured, and confirming then falls back to index 0.
        numPicker?.apply {
            // 设置文字大小
            setTextSize(18f)

            // 设置是否循环
            setCyclic(false)

            // 设置分割线颜色为透明
            setDividerColor(ColorUtil.getColor(R.color.transparent))

            // 设置可见项数量
            setItemsVisibleCount(5)

            // 设置当前选中项
            currentItem = 0

            // The adapter reads timeOptions directly, so the wheel's item count always matches the
            // options array.
            adapter = object : WheelAdapter<String> {
                override fun getItemsCount(): Int = timeOptions.size

                override fun indexOf(item: String?): Int {
                    return timeOptions.indexOf(item)
                }

                override fun getItem(position: Int): String {
                    return timeOptions[position]
                }
            }
        }
    }

}
