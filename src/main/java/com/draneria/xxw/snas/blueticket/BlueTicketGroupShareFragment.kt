/*
 * Lets the user send a blue ticket amount to one member of the current group. Typing in the count
 * field refreshes a two-decimal total. The receiver comes either from the view model's preset or
 * from the member picker, whose result is read from UserSession in onActivityResult. The send
 * button checks the amount and receiver, formats the amount, then calls sendTicket either at once
 * or after a password dialog, depending on a config flag. An activity-scoped SetViewModel can
 * prefill the count.
 */
package com.draneria.xxw.snas.blueticket

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.net.BaseFragment
import app.net.SetViewModel
import app.net.ToastUtil
import app.net.UserSession
import app.net.onSingleClick
import com.draneria.im.db.table.GroupMember
import com.draneria.im.xxcore.util.encodeText
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.group.SelectGroupMemberActivity
import com.draneria.xxw.snas.util.ConfigCache
import com.draneria.xxw.snas.util.DialogManager
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat

//群内专属份小蓝票
class BlueTicketGroupShareFragment : BaseFragment() {
    /**
     * Both view models are scoped to the activity, so state is shared with other fragments of that
     * activity; lazy delays requireActivity until first use after attach.
     */
    private val viewModel by lazy {
        getViewModel(requireActivity(), BlueTicketViewModel::class.java)
    }

    private val shareViewModel by lazy {
        getViewModel(requireActivity(), SetViewModel::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_blueticket_share
    }

    /**
     * Stays null until a preset or picker result sets it; sending is refused while it is null.
     */
    private var selectedMember: GroupMember? = null

    /**
     * Empty or unparsable text shows "0.00"; otherwise the value is shown with two decimals, e.g.
     * "3.456" becomes "3.46".
     */
    private fun updateTotalCount() {
        val countStr = view?.findViewById<EditText>(R.id.etCount)?.text?.toString() ?: ""
        try {
            if (countStr.isEmpty()) {
                view?.findViewById<TextView>(R.id.tvTotalCount)?.text = "0.00"
            } else {
                val count = countStr.toDouble()
                val formatter = DecimalFormat("0.00")
                view?.findViewById<TextView>(R.id.tvTotalCount)?.text = formatter.format(count)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            view?.findViewById<TextView>(R.id.tvTotalCount)?.text = "0.00"
        }
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // 显示人数
        view.findViewById<TextView>(R.id.member_count).text = "${viewModel.ticketLimit}人"

        // 添加数量改变监听
        view.findViewById<EditText>(R.id.etCount).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Runs after every edit, including the setText done by the blueTicketLive observer, so
            // the total follows prefilled amounts too.
            override fun afterTextChanged(s: Editable?) {
                updateTotalCount()
            }
        })

        // 选择接收人
        view.findViewById<TextView>(R.id.receiver).onSingleClick {
            // Request code 9009 is the one onActivityResult checks, and maxCount limits the picker
            // to a single member.
            SelectGroupMemberActivity.startActivityForSelection(
                requireActivity(), 9, 9009,
                viewModel.groupId, maxCount = 1, title = "选择群成员"
            )
        }

        view.findViewById<TextView>(R.id.btnSend).onSingleClick {
            val countStr = view.findViewById<EditText>(R.id.etCount).text.toString()
            if (countStr.isEmpty()) {
                showToast("请输入小蓝票数量")
                return@onSingleClick
            }

            // BigDecimal throws on text that is not a number, such as "." or "abc", so the user
            // gets a toast and nothing is sent.
            val count = try {
                BigDecimal(countStr)
            } catch (e: Exception) {
                ToastUtil.show("请输入正确的小蓝票数量")
                return@onSingleClick
            }

            // 验证数量不为0
            if (count.setScale(2, RoundingMode.HALF_EVEN).signum() == 0) {
                showToast("小蓝票数量不能为0")
                return@onSingleClick
            }

            // 添加接收者验证
            if (selectedMember == null) {
                showToast("请选择一个群成员")
                return@onSingleClick
            }

            val remark = view.findViewById<EditText>(R.id.editRemark).text.toString()
            val formatter = DecimalFormat("0.00")
            // The same two-decimal text is shown in the dialog and sent; DecimalFormat rounds
            // HALF_EVEN, so "2.345" becomes "2.34".
            val countText = formatter.format(count)

            // With the flag on, the password argument is null. Otherwise the dialog's password is
            // passed through encodeText before sending.
            if (ConfigCache.instance.unneedPwdGiftEnabled) {
                // 无需密码直接发送
                viewModel.sendTicket(
                    countText,
                    viewModel.groupId,
                    remark,
                    1,
                    2,
                    viewModel.groupId,
                    2,
                    null,
                    arrayOf(selectedMember?.memberId ?: ""),
                )
            } else {
                DialogManager.createBlueTicketPayDialog(
                    requireActivity(),
                    countText,
                    "小蓝票礼包"
                ) { pass ->
                    // 输入密码后发送
                    viewModel.sendTicket(
                        countText,
                        viewModel.groupId,
                        remark,
                        1,
                        2,
                        viewModel.groupId,
                        2,
                        pass.encodeText(),
                        arrayOf(selectedMember?.memberId ?: "")
                    )
                }
            }
        }

        // 设置专属用户
        if (viewModel.ticketContent.isNotEmpty()) {
            // A preset receiver is built from ticketContent as the member id and targetId as the
            // nickname, and getName supplies the text shown.
            val groupMember = GroupMember()
            groupMember.memberId = viewModel.ticketContent
            groupMember.nickName = viewModel.targetId
            selectedMember = groupMember

            // 显示昵称
            view?.findViewById<TextView>(R.id.receiver)?.text = selectedMember?.getName() ?: ""
        }

        shareViewModel.blueTicketLive.observe(this) {
           try {
               // The amount is only prefilled when it parses above zero; a parse failure is logged
               // and ignored.
               if (it.amount.toDouble() > 0) {
                   view.findViewById<EditText>(R.id.etCount).setText(it.amount)
               }
           } catch (e: Exception) {
               e.printStackTrace()
           }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful picker result for 9009 is used. The first stored member becomes the
        // receiver, and the session store is then cleared so the next read does not see it again.
        if (resultCode == RESULT_OK && requestCode == 9009) {
            if (UserSession.hasMembers()) {
                selectedMember = UserSession.getMembers().get(0)
                // 显示昵称
                view?.findViewById<TextView>(R.id.receiver)?.text = selectedMember?.getName() ?: ""

                // 清除已选成员
                UserSession.clearAll()
            }
        }
    }
}
