/*
 * Renders one system-notice chat item, choosing per message type between a user-info card (avatar,
 * name, text, optional accept/refuse buttons and a detail or ID row) and a payment table of up to
 * eight title/value rows plus a wallet row. bindContent first resets visibility and click
 * listeners for the type's layout family. Then, for HelpWebMessage instances, it parses the
 * content into a type-specific info object and fills the views. Friend, group-join and
 * group-transfer requests read their handled state from the local database to choose button
 * labels. A button click updates the buttons at once, then sends the decision through FriendApi2
 * or GroupRepository on the io scheduler and observes the result on the main thread.
 */
package com.draneria.xxw.snas.chat.vh

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.net.AdapterUpdate
import app.net.BaseNetObserver
import app.net.FriendApi2
import app.net.GroupRepository
import app.net.ImageLoader
import app.net.MessageActionListener
import app.net.ToastUtil
import app.net.click
import com.draneria.im.db.DBClient
import com.draneria.im.db.bean.Message
import com.draneria.im.db.constant.MessageTypeEnum
import com.draneria.im.db.table.FriendInfo
import com.draneria.im.db.table.GroupTransInfo
import com.draneria.im.db.table.NewFriendInfo
import com.draneria.im.im_core.message.HelpWebMessage
import com.draneria.im.im_core.message.MessageUtil
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.util.formatAmount
import com.draneria.im.xxcore.util.formatDate
import com.draneria.im.xxcore.util.formatTime
import com.draneria.im.xxcore.util.gone
import com.draneria.im.xxcore.util.visible
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.chat.HelpNotifyDetailActivity
import com.draneria.xxw.snas.group.AddGroupMemberSetActivity
import com.draneria.xxw.snas.group.GroupTransActivity
import com.draneria.xxw.snas.set.MessageAppealActivity
import com.draneria.xxw.snas.version.VersionActivity
import com.hjq.shape.layout.ShapeConstraintLayout
import com.hjq.shape.view.ShapeTextView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Every bind path writes into the same fixed set of views, looked up once below. bindContent
 * therefore has to reset anything an earlier message left visible or clickable, since onNotify
 * binds this holder again.
 */
class HelpNotifyVH(
    itemView: View,
    listener: MessageActionListener,
) : BaseMsgVH(itemView, listener, false) {

    /**
     * User-info card: avatar, title, name and body text. It is shown for the notice types listed
     * in the first branch of bindContent.
     */
    private val layoutUserInfo: ShapeConstraintLayout = itemView.findViewById(R.id.layoutUserInfo)
    private val avatar: ImageView = itemView.findViewById(R.id.avatar)
    private val tvMsgTitle: TextView = itemView.findViewById(R.id.tvMsgTitle)
    private val tvMsgName: TextView = itemView.findViewById(R.id.tvMsgName)
    private val tvMsgContent: TextView = itemView.findViewById(R.id.tvMsgContent)
    /**
     * Accept/refuse buttons. The labels double as the handled-state display: 同意/拒绝 before
     * handling, 已同意 or 已拒绝 after. The same views therefore show either an action or a result.
     */
    private val layoutFriendHandle: LinearLayout = itemView.findViewById(R.id.layoutFriendHandle)
    private val tvRefuse: ShapeTextView = itemView.findViewById(R.id.tvRefuse)
    private val tvAccept: ShapeTextView = itemView.findViewById(R.id.tvAccept)

    /**
     * One row shared by two modes. showRemarkDetail turns it into a 查看详情 link with an arrow.
     * showIdRow turns it into an 'ID:' label, with the value in tvDetail and no arrow.
     */
    private val layoutRemarkDetail: ConstraintLayout = itemView.findViewById(R.id.layoutRemarkDetail)
    private val tvRemarkTitle: TextView = itemView.findViewById(R.id.tvRemarkTitle)
    private val tvDetail: TextView = itemView.findViewById(R.id.tvDetail)
    private val ivMore: ImageView = itemView.findViewById(R.id.ivMore)

    /**
     * Payment table of eight title/value pairs, filled by position from bindItems. Rows past the
     * length of the given arrays stay hidden.
     */
    private val layoutPayment: ConstraintLayout = itemView.findViewById(R.id.layoutPayment)
    private val tvItemTitle1: TextView = itemView.findViewById(R.id.tvItemTitle1)
    private val tvItemText1: TextView = itemView.findViewById(R.id.tvItemText1)
    private val tvItemTitle2: TextView = itemView.findViewById(R.id.tvItemTitle2)
    private val tvItemText2: TextView = itemView.findViewById(R.id.tvItemText2)
    private val tvItemTitle3: TextView = itemView.findViewById(R.id.tvItemTitle3)
    private val tvItemText3: TextView = itemView.findViewById(R.id.tvItemText3)
    private val tvItemTitle4: TextView = itemView.findViewById(R.id.tvItemTitle4)
    private val tvItemText4: TextView = itemView.findViewById(R.id.tvItemText4)
    private val tvItemTitle5: TextView = itemView.findViewById(R.id.tvItemTitle5)
    private val tvItemText5: TextView = itemView.findViewById(R.id.tvItemText5)
    private val tvItemTitle6: TextView = itemView.findViewById(R.id.tvItemTitle6)
    private val tvItemText6: TextView = itemView.findViewById(R.id.tvItemText6)
    private val tvItemTitle7: TextView = itemView.findViewById(R.id.tvItemTitle7)
    private val tvItemText7: TextView = itemView.findViewById(R.id.tvItemText7)
    private val tvItemTitle8: TextView = itemView.findViewById(R.id.tvItemTitle8)
    private val tvItemText8: TextView = itemView.findViewById(R.id.tvItemText8)

    /**
     * Wallet row under the table. bindItems hides it when no wallet name is given and picks its
     * icon from the name.
     */
    private val layoutPaymentWallet: ConstraintLayout = itemView.findViewById(R.id.layoutPaymentWallet)
    private val tvWallet: TextView = itemView.findViewById(R.id.tvWallet)

    /**
     * Binds in two passes. The first when decides which layout family is visible, and the second
     * fills it from the parsed content. Branches in the second pass may re-show views the first
     * one hid, such as layoutRemarkDetail or layoutFriendHandle, so the two passes must run in
     * this order.
     */
    override fun bindContent(position: Int, message: Message) {
        // Listed types use the user-info card. Every other type falls to the payment table,
        // including the recharge, withdraw, refund and transfer-back types handled below.
        // NOTICE_URL is listed here but has no branch in the second when, so it reaches that
        // when's final else.
        when(message.messageType) {
            MessageTypeEnum.NOTICE_TEXT,
            MessageTypeEnum.NOTICE_URL,
            MessageTypeEnum.NOTICE_GROUP_ADD_ASK,
            MessageTypeEnum.NOTICE_NEW_APP_VERSION,
            MessageTypeEnum.NOTICE_REPORT,
            MessageTypeEnum.NOTICE_REPORT_REJECT,
            MessageTypeEnum.NOTICE_REPORT_SUCCESS,
            MessageTypeEnum.NOTICE_FRIEND_ADD_ASK,
            MessageTypeEnum.NOTICE_GROUP_JOIN,
            MessageTypeEnum.NOTICE_PWD_MODIFY,
            MessageTypeEnum.GROUP_LONG_BLACK_MSG,
            MessageTypeEnum.GROUP_ASK_IN,
            MessageTypeEnum.GROUP_INVITE_JOIN,
            MessageTypeEnum.GROUP_CLONE_SUCCESS,
            MessageTypeEnum.GROUP_CLONE_AUTH,
            MessageTypeEnum.GROUP_TRANS,
            MessageTypeEnum.GROUP_ASK_IN_REJECT,
            MessageTypeEnum.GROUP_REFUND_TRANS,
            MessageTypeEnum.GROUP_AGREE_TRANS,
            MessageTypeEnum.GROUP_DISABLED,
            MessageTypeEnum.DISBAND_GROUP_CHAT,
            MessageTypeEnum.FRIEND_ASK_REJECT,
            MessageTypeEnum.FRIEND_CLONE_SUCCESS,
            MessageTypeEnum.MESSAGE_BLOCK -> {
                // The remark row starts hidden. Only branches that call showRemarkDetail or
                // showIdRow bring it back.
                gone(layoutFriendHandle)
                visible(layoutUserInfo)
                gone(layoutRemarkDetail)
                gone(layoutPayment)
                gone(layoutPaymentWallet)
            }

            else -> {
                // Payment types start with all sixteen table views hidden, so bindItems reveals
                // exactly as many rows as it is given. For example, a four-item recharge leaves
                // rows 5 to 8 hidden.
                gone(layoutFriendHandle)
                gone(layoutUserInfo)
                gone(layoutRemarkDetail)
                visible(layoutPayment)
                gone(tvItemTitle1)
                gone(tvItemText1)
                gone(tvItemTitle2)
                gone(tvItemText2)
                gone(tvItemTitle3)
                gone(tvItemText3)
                gone(tvItemTitle4)
                gone(tvItemText4)
                gone(tvItemTitle5)
                gone(tvItemText5)
                gone(tvItemTitle6)
                gone(tvItemText6)
                gone(tvItemTitle7)
                gone(tvItemText7)
                gone(tvItemTitle8)
                gone(tvItemText8)
                // Shown by default. bindItems hides it again when the wallet name is null or
                // empty, and NOTICE_TRANSFER_BACK hides it directly.
                visible(layoutPaymentWallet)
            }
        }
        // Drops listeners from an earlier binding of this holder, so a button can't act on another
        // message's request. Branches below attach new listeners only where the current state
        // allows an action.
        tvRefuse.setOnClickListener(null)
        tvAccept.setOnClickListener(null)
        layoutRemarkDetail.setOnClickListener(null)
        tvDetail.setOnClickListener(null)

        // Only HelpWebMessage carries the title and the typed content parsed below. Any other
        // Message gets only the visibility set above.
        if(message is HelpWebMessage) {
            tvMsgTitle.text = message.title
            when(message.messageType) {
                // Both recharge types share one four-row layout: amount, method, time and remark.
                // A missing method, time or remark is shown as empty text.
                MessageTypeEnum.NEW_PAY_RECHARGE, MessageTypeEnum.ALI_PAY_RECHARGE -> {
                    MessageUtil.parseContent(message.content, HelpWebMessage.RechargeInfo::class.java).let {
                        bindItems(arrayOf("充值金额", "充值方式", "充值时间", "备注"),
                            arrayOf("￥${it.amount?.formatAmount()}", it.chargeType?:"", it.dateTime?.formatDate()?:"",
                                it.remark?:""), it.walletName)
                    }
                }
                // Withdraw notices fill all eight rows, and the info's type picks the wording.
                // Type 2 is shown as a refund: it is labelled 退款金额 and 退回时间, with the full cash
                // amount as the value. Other types show the arrival amount under 到账金额.
                MessageTypeEnum.NEW_PAY_WITHDRAW, MessageTypeEnum.ALI_PAY_WITHDRAW -> {
                    MessageUtil.parseContent(message.content, HelpWebMessage.WithdrawInfo::class.java).let {
                        // Amounts go through formatAmount with a ￥ prefix. The fee rate gets a %
                        // suffix and the channel fee a per-transaction suffix (/笔).
                        val systemChargeS = "￥${it.cashAmount?.formatAmount()}"
                        val arrivalAmountS = "￥${it.arrivalAmount?.formatAmount()}"
                        val rateS = "${it.feeRate?.formatAmount()}%"
                        val costS = "￥${it.channelFee?.formatAmount()}/笔"
                        val arrivalTimeS = it.dateTime?.formatDate()?:""
                        val delayS = "${it.delayTime}分钟到账"
                        val createTimeS = it.cashTime?.formatDate()?:""
                        val remarkS = it.remark?:""

                        // Row labels. Three of them depend on the info's type, so they are
                        // computed here before the arrays are built.
                        val szS = "提现金额"
                        val sfS = "手续费"
                        val tdS = "通道费"
                        val arrivalAmountNameS = if(it.type==2) "退款金额" else "到账金额"
                        val arrivalAmountValueS = if(it.type==2) systemChargeS else arrivalAmountS
                        val yhS = "收款银行"
                        val sjS = "提现时间"
                        val dzS = if(it.type==2) "退回时间" else "到账时间"
                        // Timing value: type 0 shows the delay, so delayTime 30 gives 30分钟到账. Any
                        // other type shows the formatted dateTime, or empty text when dateTime is
                        // null.
                        val dzValue = if(it.type==0) delayS else arrivalTimeS
                        val bzS = "备注"
                        // Titles and values must stay in the same order, because bindItems pairs
                        // them by index. The order is: withdraw amount, fee, channel fee, arrival
                        // or refund amount, bank card, withdraw time, arrival or return time,
                        // remark.
                        bindItems(arrayOf(szS,sfS,tdS, arrivalAmountNameS,yhS,sjS,dzS,bzS),
                            arrayOf(systemChargeS,rateS,costS,arrivalAmountValueS,it.cardNo?:"",createTimeS,dzValue,remarkS),
                            it.walletName)
                    }
                }
                // Ticket refunds count in units (张) instead of currency and pass an empty wallet
                // name, so the wallet row is hidden. Type 1 names the friend and any other type
                // names the group. A null remark falls back to the default 24-hour refund text.
                MessageTypeEnum.NOTICE_BLUETICKET_BACK -> {
                    MessageUtil.parseContent(message.content, HelpWebMessage.RedPacketInfo::class.java).let {
                        bindItems(arrayOf("退还张数", if(it.type==1)"好友信息" else "群聊信息", "退还时间", "备注"),
                            arrayOf("${it.amount?.formatAmount()}张", if(it.type==1)"${it.userName}(ID:${it.userUniqueId})" else "${it.groupName}(ID:${it.groupUniqueId})", formatTime(it.refundTime), it.remark?:"超过24小时未被领取，已退还"), "")
                    }
                }
                // Same rows as the ticket refund, but with a currency amount, and the wallet row
                // follows walletName.
                MessageTypeEnum.NOTICE_REDPACKAGE_BACK, MessageTypeEnum.NOTICE_REDPACKAGE_ERROR -> {
                    MessageUtil.parseContent(message.content, HelpWebMessage.RedPacketInfo::class.java).let {
                        bindItems(arrayOf("退还金额", if(it.type==1)"好友信息" else "群聊信息", "退还时间", "备注"),
                            arrayOf("￥${it.amount?.formatAmount()}", if(it.type==1)"${it.userName}(ID:${it.userUniqueId})" else "${it.groupName}(ID:${it.groupUniqueId})", formatTime(it.refundTime), it.remark?:"超过24小时未被领取，已退还"), it.walletName)
                    }
                }
                // These types have no extra content binding. Besides the title set above, only
                // the previous message's fields are cleared.
                MessageTypeEnum.NOTICE_TEXT -> {
                    avatar.setImageDrawable(null)
                    tvMsgName.text = ""
                    tvMsgContent.text = ""
                }
                MessageTypeEnum.NOTICE_NEW_APP_VERSION -> {
                    avatar.setImageDrawable(null)
                    tvMsgName.text = ""
                    tvMsgContent.text = ""
                }
                // No rows are bound for this type. The table keeps every row hidden from the first
                // pass, and the wallet row is hidden here as well.
                MessageTypeEnum.NOTICE_TRANSFER_BACK -> {
                    gone(layoutPaymentWallet)
                }
                // Without an inviter, the text names the joining user and their ID. With one, it
                // reads '<inviter>邀请<user>加入群聊'.
                MessageTypeEnum.NOTICE_GROUP_ADD_ASK -> {
                    MessageUtil.parseContent(message.content, HelpWebMessage.GroupJoinInfo::class.java).let {
                        ImageLoader.loadHeadImage(avatar, it.groupHeadUrl?:"")
                        tvMsgName.text = it.groupName
                        if (it.inviteUserName.isNullOrEmpty()) {
                            tvMsgContent.text = "${it.userName}(ID:${it.userUniqueId})加入群聊"
                        } else {
                            tvMsgContent.text = "${it.inviteUserName}邀请${it.userName}加入群聊"
                        }
                    }
                }
                // Report notices: type 1 confirms that the user's own report was submitted. Any
                // other type warns the user, quoting the reporter's name, ID and reason.
                MessageTypeEnum.NOTICE_REPORT -> {
                    MessageUtil.parseContent(message.content, HelpWebMessage.ReportInfo::class.java).let {
                        ImageLoader.loadHeadImage(avatar, it.targetHeadUrl?:"")
                        tvMsgName.text = it.targetName
                        if (it.targetType == 1) {
                            if (it.type == 1) {
                                tvMsgContent.text = "投诉成功，等待审核。"
                            } else {
                                tvMsgContent.text = "${it.operaUserName}(ID:${it.operaUserUniqueId})投诉: ${it.reportReason}。" +
                                        "若有投诉中的违规现象，请立即停止违规行为，待平台核实后可能会采取封禁群聊等操作。"
                            }
                        } else {
                            if (it.type == 1) {
                                tvMsgContent.text = "投诉成功，等待审核。"
                            } else {
                                tvMsgContent.text = "${it.operaUserName}(ID:${it.operaUserUniqueId})投诉: ${it.reportReason}。" +
                                        "若有投诉中的违规现象，请立即停止违规行为，待平台核实后可能会采取封禁群聊等操作。"
                            }
                        }

                        // The detail link passes the whole parsed info as the 'info' extra, so the
                        // detail screen receives every parsed field rather than an id. The report,
                        // group-disable, blacklist and message-block notices all use this pattern.
                        showRemarkDetail()
                        layoutRemarkDetail.click { _ ->
                            itemView.context.startActivity(
                                Intent(itemView.context, HelpNotifyDetailActivity::class.java).putExtra("info", it))
                        }
                    }
                }
                // A rejected report shows the rejection reason and the same detail link as
                // NOTICE_REPORT.
                MessageTypeEnum.NOTICE_REPORT_REJECT -> {
                    MessageUtil.parseContent(message.content, HelpWebMessage.ReportInfo::class.java).let {
                        ImageLoader.loadHeadImage(avatar, it.targetHeadUrl?:"")
                        tvMsgName.text = it.targetName
                        if (it.targetType == 1) {
                            tvMsgContent.text = "已驳回， 理由:${it.reportReason}"
                        } else {
                            tvMsgContent.text = "已驳回， 理由:${it.reportReason}"
                        }

                        showRemarkDetail()
                        layoutRemarkDetail.click { _ ->
                            itemView.context.startActivity(
                                Intent(itemView.context, HelpNotifyDetailActivity::class.java).putExtra("info", it))
                        }
                    }
                }
                // Type 1 tells the reporter that the target was banned; other types tell the user
                // that their own account or group was found in violation. targetType 1 words this
                // for an account and other values for a group.
                MessageTypeEnum.NOTICE_REPORT_SUCCESS -> {
                    MessageUtil.parseContent(message.content, HelpWebMessage.ReportInfo::class.java).let {
                        ImageLoader.loadHeadImage(avatar, it.targetHeadUrl?:"")
                        tvMsgName.text = it.targetName
                        if (it.targetType == 1) {
                            if (it.type == 1) {
                                tvMsgContent.text = "经核实您投诉的${it.targetName}(ID:${it.targetUniqueId})存在违规行为，系统已做出封禁处理。"
                            } else {
                                tvMsgContent.text = "经核实您的账号存在${it.operaUserName}(ID:${it.operaUserUniqueId})投诉的违规行为，系统即将对您的账号进行封禁处理。"
                            }
                        } else {
                            if (it.type == 1) {
                                tvMsgContent.text = "经核实您投诉的群聊${it.targetName}(ID:${it.targetUniqueId})存在违规行为，系统已做出封禁群聊以及群主账号的处理。由于您的账号也参与了违规群聊，系统即将对您的账号进行封禁。"
                            } else {
                                tvMsgContent.text = "经核实当前群聊存在${it.operaUserName}(ID:${it.operaUserUniqueId})投诉的违规行为，系统已做出封禁群聊以及群主账号的处理。"
                            }
                        }

                        showRemarkDetail()
                        layoutRemarkDetail.click { _ ->
                            itemView.context.startActivity(
                                Intent(itemView.context, HelpNotifyDetailActivity::class.java).putExtra("info", it))
                        }
                    }
                }
                // The request message is shown, or a default request text when reqMsg is null. The
                // sender's unique ID is passed on, and the ID row shows it once the request is
                // handled.
                MessageTypeEnum.NOTICE_FRIEND_ADD_ASK -> {
                    MessageUtil.parseContent(message.content, HelpWebMessage.FriendAddAskInfo::class.java).let {
                        ImageLoader.loadHeadImage(avatar, it.sendUserHeadUrl?:"")
                        tvMsgName.text = it.sendUserName
                        tvMsgContent.text = it.reqMsg?:"请求添加您为好友"

                        bindFriendHandle(message.messageType, message.msgId, it.sendUserUniqueId)
                    }
                }
                // Invitation to a group: shows the inviter only, with no buttons bound for this
                // type.
                MessageTypeEnum.NOTICE_GROUP_JOIN -> {
                    MessageUtil.parseContent(message.content, HelpWebMessage.GroupJoinInfo::class.java).let {
                        ImageLoader.loadHeadImage(avatar, it.groupHeadUrl?:"")
                        tvMsgName.text = it.groupName
                        tvMsgContent.text = "${it.inviteUserName}邀请您加入群聊"
                    }
                }
                // Type 0 is the login password and type 1 the payment password. Any other value is
                // the ticket password, which reuses the second icon.
                MessageTypeEnum.NOTICE_PWD_MODIFY -> {
                    MessageUtil.parseContent(message.content, HelpWebMessage.PwdModifyInfo::class.java).let {
                        if(it.type==0) {
                            avatar.setImageResource(R.mipmap.ic_notify_pwm_1)
                            tvMsgName.text = "登录密码已修改"
                        } else if(it.type==1) {
                            avatar.setImageResource(R.mipmap.ic_notify_pwm_2)
                            tvMsgName.text = "支付密码已修改"
                        } else {
                            avatar.setImageResource(R.mipmap.ic_notify_pwm_2)
                            tvMsgName.text = "小蓝票密码已修改"
                        }
                        tvMsgContent.text = "若非本人操作请及时找回，谨防密码泄漏"
                    }
                }
                // Group blacklist notice: shows the target's ID in the body and a detail link
                // carrying the parsed info.
                MessageTypeEnum.GROUP_LONG_BLACK_MSG -> {
                    MessageUtil.parseContent(message.content, HelpWebMessage.GroupBlackInfo::class.java).let {
                        ImageLoader.loadHeadImage(avatar, it.targetHeadUrl?:"")
                        tvMsgName.text = it.targetName
                        tvMsgContent.text = "ID:${it.targetUniqueId}"

                        showRemarkDetail()
                        layoutRemarkDetail.click { _ ->
                            itemView.context.startActivity(
                                Intent(itemView.context, HelpNotifyDetailActivity::class.java).putExtra("info", it))
                        }
                    }
                }
                // Join request: uses the same text rule as NOTICE_GROUP_ADD_ASK, plus
                // accept/refuse handling keyed on the message id. The group's unique ID goes to
                // the ID row.
                MessageTypeEnum.GROUP_ASK_IN -> {
                    MessageUtil.parseContent(message.content, HelpWebMessage.GroupInviteJoinInfo::class.java).let {
                        ImageLoader.loadHeadImage(avatar, it.groupHeadUrl?:"")
                        tvMsgName.text = it.groupName
                        if (it.inviteUserName.isNullOrEmpty()) {
                            tvMsgContent.text = "${it.userName}(ID:${it.userUniqueId})加入群聊"
                        } else {
                            tvMsgContent.text = "${it.inviteUserName}邀请${it.userName}加入群聊"
                        }

                        bindFriendHandle(message.messageType, message.msgId, it.groupUniqueId)
                    }
                }
                // Invitation that needs the user's answer. It is handled through bindFriendHandle
                // like GROUP_ASK_IN, with the group's unique ID for the ID row.
                MessageTypeEnum.GROUP_INVITE_JOIN -> {
                    MessageUtil.parseContent(message.content, HelpWebMessage.GroupInviteJoinInfo::class.java).let {
                        ImageLoader.loadHeadImage(avatar, it.groupHeadUrl?:"")
                        tvMsgName.text = it.groupName
                        tvMsgContent.text = "${it.inviteUserName}邀请您加入群聊"

                        bindFriendHandle(message.messageType, message.msgId, it.groupUniqueId)
                    }
                }
                // Type 0 means the user was cloned into the new group; other types mean the user
                // cloned it. Both show the new group's ID.
                MessageTypeEnum.GROUP_CLONE_SUCCESS -> {
                    MessageUtil.parseContent(message.content, HelpWebMessage.GroupCloneInfo::class.java).let {
                        ImageLoader.loadHeadImage(avatar, it.headUrl?:"")
                        tvMsgName.text = "${it.groupName}(ID:${it.uniqueId})"
                        if(it.type==0) {
                            tvMsgContent.text = "您已被克隆至新群聊，新群聊ID:${it.newUniqueId}"
                        } else {
                            tvMsgContent.text = "您已成功克隆该群聊，新群聊ID:${it.newUniqueId}"
                        }
                    }
                }
                // Type 0 addresses the member whose clone permission changed, and other types the
                // one who changed it. Status 0 is a grant and any other status a revoke.
                MessageTypeEnum.GROUP_CLONE_AUTH -> {
                    MessageUtil.parseContent(message.content, HelpWebMessage.GroupCloneAuthInfo::class.java).let {
                        ImageLoader.loadHeadImage(avatar, it.headUrl?:"")
                        tvMsgName.text = "${it.groupName}(ID:${it.uniqueId})"
                        if(it.type==0) {
                            if(it.status==0) {
                                tvMsgContent.text = "您已被授予该群聊的群克隆权限"
                            } else {
                                tvMsgContent.text = "您已被解除该群聊的群克隆权限"
                            }
                        } else {
                            if(it.status==0) {
                                tvMsgContent.text = "已授权成员${it.nickName}群克隆权限"
                            } else {
                                tvMsgContent.text = "已解除成员昵称${it.nickName}群克隆权限"
                            }
                        }
                    }
                }
                // Group transfer offer. The button state comes from the local transfer record
                // found by transferId, not from the message, so it reflects whatever that record
                // holds at bind time. A null transferId is looked up as an empty string.
                MessageTypeEnum.GROUP_TRANS -> {
                    MessageUtil.parseContent(message.content, HelpWebMessage.GroupTransInfo::class.java).let { info ->
                        val db = DBClient.getInstance().getDatabase().atInfoDao()
                        val transInfo = db.findByTransferId(info.transferId?:"")

                        ImageLoader.loadHeadImage(avatar, info.groupHeadUrl?:"")
                        tvMsgName.text = info.groupName
                        tvMsgContent.text = "${info.operaUserName}申请将该群聊转让给您"
                        // The ID row is shown before the state switch. In the pending state,
                        // tvDetail (holding the group ID) also becomes a link to the transfer
                        // page.
                        showIdRow(info.groupUniqueId)
                        visible(layoutFriendHandle)

                        // State 0 is pending and offers both buttons. States 1 and 2 are the
                        // accepted and refused values that respondGroupTrans sends. No record, or
                        // any other state, hides the buttons.
                        when(transInfo?.state) {
                            0 -> {
                                visible(tvRefuse)
                                visible(tvAccept)
                                tvAccept.text = "同意"
                                // Listeners are attached only in the pending state. transInfo is
                                // non-null here, because its state matched 0.
                                tvRefuse.setOnClickListener {
                                    onRejectTransClick(transInfo, it)
                                }
                                tvAccept.setOnClickListener {
                                    onAcceptTransClick(transInfo, it)
                                }
                                visible(tvDetail)
                                // tvDetail was already made visible by showIdRow; this makes the
                                // ID text open GroupTransActivity.
                                tvDetail.click {
                                    openGroupTransPage()
                                }
                            }
                            1 -> {
                                gone(tvRefuse)
                                visible(tvAccept)
                                tvAccept.text = "已同意"
                            }
                            2 -> {
                                gone(tvRefuse)
                                visible(tvAccept)
                                tvAccept.text = "已拒绝"
                            }
                            else -> {
                                // With no local record or an unknown state, the whole button row
                                // is hidden while the ID row stays.
                                gone(layoutFriendHandle)
                            }
                        }
                    }
                }
                // Rejection of the user's join request: text and ID row only.
                MessageTypeEnum.GROUP_ASK_IN_REJECT -> {
                    MessageUtil.parseContent(message.content, HelpWebMessage.GroupTransInfo::class.java).let {
                        ImageLoader.loadHeadImage(avatar, it.groupHeadUrl?:"")
                        tvMsgName.text = it.groupName
                        tvMsgContent.text = "${it.operaUserName}管理员拒绝了您的加群申请"
                        showIdRow(it.groupUniqueId)
                    }
                }
                // The other party refused the user's transfer request: text and ID row only.
                MessageTypeEnum.GROUP_REFUND_TRANS -> {
                    MessageUtil.parseContent(message.content, HelpWebMessage.GroupTransInfo::class.java).let {
                        ImageLoader.loadHeadImage(avatar, it.groupHeadUrl?:"")
                        tvMsgName.text = it.groupName
                        tvMsgContent.text = "${it.operaUserName}拒绝了您的转让群聊请求"
                        showIdRow(it.groupUniqueId)
                    }
                }
                // Type 0 means the user accepted someone's transfer. Other types mean the
                // receiving user accepted the user's request.
                MessageTypeEnum.GROUP_AGREE_TRANS -> {
                    MessageUtil.parseContent(message.content, HelpWebMessage.GroupTransInfo::class.java).let {
                        ImageLoader.loadHeadImage(avatar, it.groupHeadUrl?:"")
                        tvMsgName.text = it.groupName
                        if(it.type==0) {
                            tvMsgContent.text = "您同意了${it.operaUserName}的转让群聊请求"
                        } else {
                            tvMsgContent.text = "${it.userName}同意了您的转让群聊请求"
                        }
                        showIdRow(it.groupUniqueId)
                    }
                }
                // Type 1 addresses the reporter, whose account is also restricted. Other types
                // address group members and name the reporter.
                MessageTypeEnum.GROUP_DISABLED -> {
                    MessageUtil.parseContent(message.content, HelpWebMessage.GroupDisableInfo::class.java).let {
                        ImageLoader.loadHeadImage(avatar, it.groupHeadUrl?:"")
                        tvMsgName.text = it.groupName
                        if (it.type == 1) {
                            tvMsgContent.text = "您投诉的群聊经平台核实，确认存在违规行为，现已做封禁处理。感谢您的反馈！由于您的账号也参与违规群聊，平台已封禁您账号消息功能，请您规范使用账号。"
                        } else {
                            tvMsgContent.text = "经核实当前群聊存在${it.operaUserName}(ID:${it.operaUserUniqueId})投诉的违规行为，系统已做出封禁群聊以及群主账号的处理。"
                        }
                        showRemarkDetail()
                        layoutRemarkDetail.click { _ ->
                            itemView.context.startActivity(
                                Intent(itemView.context, HelpNotifyDetailActivity::class.java).putExtra("info", it))
                        }
                    }
                }
                // Disbanded group: text and the group's ID row only.
                MessageTypeEnum.DISBAND_GROUP_CHAT -> {
                    MessageUtil.parseContent(message.content, HelpWebMessage.GroupInfo::class.java).let {
                        ImageLoader.loadHeadImage(avatar, it.groupHeadUrl?:"")
                        tvMsgName.text = it.groupName
                        tvMsgContent.text = "群主解散了群聊"
                        showIdRow(it.groupUniqueId)
                    }
                }
                // The ID row shows the other user's unique ID, taken from the sender fields of the
                // parsed info.
                MessageTypeEnum.FRIEND_ASK_REJECT -> {
                    MessageUtil.parseContent(message.content, HelpWebMessage.FriendAddAskInfo::class.java).let {
                        ImageLoader.loadHeadImage(avatar, it.sendUserHeadUrl?:"")
                        tvMsgName.text = it.sendUserName
                        tvMsgContent.text = "对方拒绝了您的好友请求"
                        showIdRow(it.sendUserUniqueId)
                    }
                }
                // Type 1 means the user copied friends to the target account, which is shown.
                // Other types show the operator: type 0 means friends were copied to the user, and
                // any other value that the user was copied to the target.
                MessageTypeEnum.FRIEND_CLONE_SUCCESS -> {
                    MessageUtil.parseContent(message.content, HelpWebMessage.FriendCloneInfo::class.java).let {
                        if(it.type==1) {
                            ImageLoader.loadHeadImage(avatar, it.targetUserHeadUrl?:"")
                            tvMsgName.text = "${it.targetUserName}(ID:${it.targetUserUniqueId})"
                            tvMsgContent.text = "您已复制${it.friendSize}位好友到该账号"
                        } else {
                            ImageLoader.loadHeadImage(avatar, it.operaUserHeadUrl?:"")
                            tvMsgName.text = "${it.operaUserName}(ID:${it.operaUserUniqueId})"
                            if(it.type==0) {
                                tvMsgContent.text = "为您复制了${it.friendSize}位好友"
                            } else {
                                tvMsgContent.text = "将您复制到${it.targetUserName}(ID:${it.targetUserUniqueId})"
                            }
                        }
                    }
                }
                MessageTypeEnum.MESSAGE_BLOCK -> {
                    MessageUtil.parseContent(message.content, HelpWebMessage.MessageBlackInfo::class.java).let {
                        avatar.setImageResource(R.mipmap.ic_notify_msg_black)
                        // Overwrites the parsed startTime with the local receive time before the
                        // info is handed to the detail screen.
                        it.startTime = message.receiveTime
                        // Type 1 is a ban. It shows the remark or a default text, and turns the
                        // accept button into an appeal link with the refuse button hidden. Any
                        // other type shows the unban text with no buttons.
                        if(it.type==1) {
                            tvMsgName.text = "消息封禁"
                            tvMsgContent.text = it.remark?:"系统检测到您的账号存在违规行为，已禁用您的消息功能。如需自助申诉，您可以点击下方按钮"

                            // The first pass hid the button row; only the ban case shows it again.
                            visible(layoutFriendHandle)
                            gone(tvRefuse)
                            visible(tvAccept)
                            tvAccept.text = "去申诉"
                            tvAccept.click {
                                openAppealPage()
                            }
                        } else {
                            tvMsgName.text = "消息解封"
                            tvMsgContent.text = it.remark?:"已解封您的消息功能"
                        }

                        showRemarkDetail()
                        layoutRemarkDetail.click { _ ->
                            itemView.context.startActivity(
                                Intent(itemView.context, HelpNotifyDetailActivity::class.java).putExtra("info", it))
                        }
                    }
                }
                else -> {
                    // Types with no branch here, including NOTICE_URL, keep the buttons hidden.
                    gone(layoutFriendHandle)
                }
            }
        }
    }

    /**
     * Left empty, so the item keeps its layout background whatever the alignment.
     */
    override fun setBubbleBackground(isAlignRight: Boolean) {

    }

    /**
     * Ignores the update payload and rebinds everything. This re-reads the request and transfer
     * states from the database, which refreshes the button labels.
     */
    override fun onNotify(position: Int, message: Message, update: AdapterUpdate) {
        bindContent(position, message)
    }

    /**
     * Switches the buttons to the refused state before the request is sent, and clears both
     * listeners so a second tap can't send it again. bindFriendHandle is only called for the three
     * types checked here.
     */
    private fun onRefuseClick(messageType: MessageTypeEnum, info: NewFriendInfo, tv: View) {
        tvRefuse.setOnClickListener(null)
        tvAccept.setOnClickListener(null)
        gone(tvRefuse)
        visible(tvAccept)
        tvAccept.text = "已拒绝"

        if(messageType == MessageTypeEnum.NOTICE_FRIEND_ADD_ASK) {
            refuseFriendApply(info)
        } else if(messageType == MessageTypeEnum.GROUP_ASK_IN) {
            handleGroupAsk(info, false)
        } else if(messageType == MessageTypeEnum.GROUP_INVITE_JOIN) {
            handleGroupInvite(info, false)
        }
    }

    /**
     * Clears both listeners first, so the choice can be made only once per binding. Friend
     * requests and group invitations switch to 已同意 at once. A join request instead opens the
     * member-setup screen, and its labels stay unchanged until the item is bound again.
     */
    private fun onAgreeClick(messageType: MessageTypeEnum, info: NewFriendInfo, msgId: String, tv: View) {
        tvRefuse.setOnClickListener(null)
        tvAccept.setOnClickListener(null)
        if(messageType == MessageTypeEnum.NOTICE_FRIEND_ADD_ASK) {
            // A null newFriendId is sent as an empty string.
            acceptFriendRequest(info.newFriendId?:"", msgId)
            tvAccept.text = "已同意"
            gone(tvRefuse)
            visible(tvAccept)
        } else if(messageType == MessageTypeEnum.GROUP_ASK_IN) {
            handleGroupAsk(info, true)
        } else if(messageType == MessageTypeEnum.GROUP_INVITE_JOIN){
            handleGroupInvite(info, true)
            tvAccept.text = "已同意"
            gone(tvRefuse)
            visible(tvAccept)
        }
    }

    /**
     * The button shows 已同意 before the server answers. State 1 is the accepted value that the
     * GROUP_TRANS binding reads back.
     */
    private fun onAcceptTransClick(info: GroupTransInfo?, tv: View) {
        tvRefuse.setOnClickListener(null)
        tvAccept.setOnClickListener(null)
        gone(tvRefuse)
        visible(tvAccept)
        tvAccept.text = "已同意"
        respondGroupTrans(info, 1)
    }

    /**
     * Same as the accept path but with state 2, matching the refused state in the GROUP_TRANS
     * binding.
     */
    private fun onRejectTransClick(info: GroupTransInfo?, tv: View) {
        tvRefuse.setOnClickListener(null)
        tvAccept.setOnClickListener(null)
        gone(tvRefuse)
        visible(tvAccept)
        tvAccept.text = "已拒绝"
        respondGroupTrans(info, 2)
    }

    /**
     * On success, the local new-friend record for this message is marked as passed, so a later
     * rebind shows 已同意 instead of the buttons. doOnSuccess sits upstream of observeOn, so this
     * write happens before the result reaches the main thread.
     */
    private fun acceptFriendRequest(userId: String, msgId: String) {
        FriendApi2.acceptFriend(userId)
            .doOnSuccess { bean ->
                markMessageRead(msgId, bean)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(AgreeFriendCallback())
    }

    /**
     * groupId and newFriendId must be non-null, because the !! operators throw otherwise. The
     * outcome goes to FriendRequestResponseCallback together with the decision and the record.
     */
    private fun handleGroupInvite(info: NewFriendInfo, isAgree: Boolean) {
        GroupRepository.auditInvite(info.id, info.groupId!!, info.newFriendId!!, isAgree, info.inviteUserId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(FriendRequestResponseCallback(isAgree, info))
    }

    /**
     * Accepting does not call the server here. It opens AddGroupMemberSetActivity with the
     * applicant as the only selected friend, the group id as targetId and the record id as
     * NEW_FRIEND_ID. Refusing calls auditJoin directly with no extra settings.
     */
    private fun handleGroupAsk(info: NewFriendInfo, isAgreeIn: Boolean) {
        if(isAgreeIn) {
            val context = itemView.context
            val intent = Intent(itemView.context, AddGroupMemberSetActivity::class.java)
            // The FriendInfo is built from the request record; a missing id, avatar or name
            // becomes an empty string.
            intent.putParcelableArrayListExtra("select_all_friend", arrayListOf(FriendInfo().apply {
                friendId = info.newFriendId?:""
                headUrl = info.newFriendUrl?:""
                nickName = info.newFriendName?:""
                inviteUserId = info.inviteUserId
            }))
            intent.putExtra("targetId", info.groupId)
            intent.putExtra("NEW_FRIEND_ID", info.id)
            context.startActivity(intent)
        } else {
            // The same !! rule applies: a null groupId or newFriendId throws before the call is
            // made.
            GroupRepository.auditJoin( info.id, info.groupId!!, info.newFriendId!!, false, null, null, null, info.inviteUserId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RejectGroupJoinCallback(info))
        }

    }

    /**
     * The refuse path for friend applications; it only shows a toast on success.
     */
    private fun refuseFriendApply(info: NewFriendInfo) {
        FriendApi2.refuseFriendRequest(info)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>() {
                override fun onSuccess(t: BaseNetBean<Any>) {
                    ToastUtil.show(itemView.context.getString(R.string.refuse_frdapply_success))
                }
            })
    }

    private fun openVersionPage() {
        itemView.context.startActivity(Intent(itemView.context, VersionActivity::class.java))
    }

    /**
     * Target of the appeal button on a ban notice.
     */
    private fun openAppealPage() {
        itemView.context.startActivity(Intent(itemView.context, MessageAppealActivity::class.java))
    }

    /**
     * Unlike the other detail links, this passes only the message id under 'msgId' rather than a
     * parsed info object.
     */
    private fun openHelpNotifyDetail(msgId: String) {
        val context = itemView.context
        val intent = Intent(itemView.context, HelpNotifyDetailActivity::class.java)
        intent.putExtra("msgId", msgId)
        context.startActivity(intent)
    }

    /**
     * Opens the transfer page with no extras; it is reached from the ID text of a pending
     * transfer.
     */
    private fun openGroupTransPage() {
        itemView.context.startActivity(Intent(itemView.context, GroupTransActivity::class.java))
    }

    /**
     * A null info returns before anything is sent, even though the caller has already switched the
     * buttons.
     */
    private fun respondGroupTrans(info: GroupTransInfo?, state: Int) {
        GroupRepository.handleTransfer(info ?: return, state)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(OperationSuccessCallback())
    }

    /**
     * Turns the shared row into a detail link; callers attach the click target themselves.
     */
    private fun showRemarkDetail() {
        visible(layoutRemarkDetail)
        tvRemarkTitle.text = "查看详情"
        gone(tvDetail)
        visible(ivMore)
    }

    /**
     * Turns the shared row into an ID display. A null id leaves tvDetail empty.
     */
    private fun showIdRow(id: String?) {
        visible(layoutRemarkDetail)
        tvRemarkTitle.text = "ID:"
        visible(tvDetail)
        tvDetail.text = id
        gone(ivMore)
    }

    /**
     * Shows the accept/refuse state of a request notice, using the latest new-friend record with
     * this message id. isPassState false means still pending and true means accepted. Anything
     * else, including no record at all, is shown as refused.
     */
    private fun bindFriendHandle(messageType: MessageTypeEnum, msgId: String, id: String?) {
        visible(layoutFriendHandle)
        val dao = DBClient.getInstance().getDatabase().newFriendDao()
        val info = dao.findLatestByMsgId(msgId)
        // isPassState is compared to false and to true explicitly, so a missing record or a null
        // state falls through to the final branch.
        if(info?.isPassState == false) {
            //尚未处理
            visible(tvRefuse)
            visible(tvAccept)
            tvRefuse.text = "拒绝"
            tvAccept.text = "同意"

            tvRefuse.setOnClickListener {
                onRefuseClick(messageType,  info, it)
            }

            tvAccept.setOnClickListener {
                onAgreeClick(messageType, info, msgId, it)
            }

            // Pending friend requests get a detail link instead of the ID; group requests show the
            // ID at once.
            if(messageType==MessageTypeEnum.NOTICE_FRIEND_ADD_ASK) {
                showRemarkDetail()
                layoutRemarkDetail.click {
                    openHelpNotifyDetail(msgId)
                }
            } else {
                showIdRow(id)
            }
        } else if(info?.isPassState == true) {
            //已同意
            gone(tvRefuse)
            visible(tvAccept)
            tvAccept.text = "已同意"

            showIdRow(id)
        } else {
            //已拒绝
            gone(tvRefuse)
            visible(tvAccept)
            tvAccept.text = "已拒绝"

            showIdRow(id)
        }
    }

    /**
     * Writes titles and values into the table by position and makes each written view visible.
     * Only indexes 0 to 7 have a slot, so longer arrays are cut to eight rows. The two arrays are
     * walked separately, so a shorter value array leaves titles without values. Rows that are not
     * written stay hidden from the first pass.
     */
    private fun bindItems(titleS: Array<String>, valueS: Array<String>, walletName: String?) {
        titleS.forEachIndexed { index, valueS ->
            when(index) {
                0-> {
                    visible(tvItemTitle1)
                    tvItemTitle1.text = valueS
                }
                1-> {
                    visible(tvItemTitle2)
                    tvItemTitle2.text = valueS
                }
                2-> {
                    visible(tvItemTitle3)
                    tvItemTitle3.text = valueS
                }
                3-> {
                    visible(tvItemTitle4)
                    tvItemTitle4.text = valueS
                }
                4-> {
                    visible(tvItemTitle5)
                    tvItemTitle5.text = valueS
                }
                5-> {
                    visible(tvItemTitle6)
                    tvItemTitle6.text = valueS
                }
                6-> {
                    visible(tvItemTitle7)
                    tvItemTitle7.text = valueS
                }
                7-> {
                    visible(tvItemTitle8)
                    tvItemTitle8.text = valueS
                }
            }
        }

        valueS.forEachIndexed { index, value ->
            when(index) {
                0-> {
                    visible(tvItemText1)
                    tvItemText1.text = value
                }
                1-> {
                    visible(tvItemText2)
                    tvItemText2.text = value
                }
                2-> {
                    visible(tvItemText3)
                    tvItemText3.text = value
                }
                3-> {
                    visible(tvItemText4)
                    tvItemText4.text = value
                }
                4-> {
                    visible(tvItemText5)
                    tvItemText5.text = value
                }
                5-> {
                    visible(tvItemText6)
                    tvItemText6.text = value
                }
                6-> {
                    visible(tvItemText7)
                    tvItemText7.text = value
                }
                7-> {
                    visible(tvItemText8)
                    tvItemText8.text = value
                }
            }
        }

        // A null or empty name hides the wallet row; the ticket refund, for example, passes an
        // empty string and shows none.
        if(walletName.isNullOrEmpty()) {
            gone(layoutPaymentWallet)
        } else {
            visible(layoutPaymentWallet)
            tvWallet.text = walletName
            // The icon is picked by exact name match. The first and second wallet names each get
            // their own icon, and any other name falls back to the third.
            if (walletName == "第一钱包") {
                tvWallet.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_xzs_wallet_1, 0, 0, 0)
            } else if (walletName == "第二钱包") {
                tvWallet.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_xzs_wallet_2, 0, 0, 0)
            } else {
                tvWallet.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_xzs_wallet_3, 0, 0, 0)
            }
        }
    }

    companion object {
        /**
         * Sets the pass state of the new-friend record for msgId to true; the response bean is not
         * read.
         */
        private fun markMessageRead(msgId: String, bean: BaseNetBean<*>) {
            DBClient.getInstance().getDatabase().newFriendDao().updatePassState(msgId, true)
        }
    }
}
