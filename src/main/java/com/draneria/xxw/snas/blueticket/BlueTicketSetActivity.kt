/*
 * Drives a settings screen for a group's blue-ticket gift options, turning group data from
 * BlueTicketSetViewModel into GroupMenuItem rows shown by GroupManagerAdapter. Three LiveData
 * streams feed the list. Group info rebuilds every row, while the regularly data and the result
 * map only rewrite the text of two cached rows and refresh the adapter. Switch rows report changes
 * through the adapter's ResultCallback, which forwards them to view-model setters, and value rows
 * open bottom wheel dialogs or other activities. Group info is reloaded in each onResume, so edits
 * made on child screens show once the user comes back.
 */
package com.draneria.xxw.snas.blueticket

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.contrarywind.view.WheelView
import com.draneria.im.db.table.Group
import com.draneria.im.xxcore.util.formatAmount
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.RegularlyBean
import com.draneria.xxw.snas.util.GroupMenuEnum
import com.draneria.xxw.snas.wallet.redpacket.RedPacketDefaultSetActivity

import java.text.NumberFormat
import java.text.ParsePosition

import kotlinx.android.synthetic.main.activity_group_manager.*

import app.net.BaseTitleActivity
import app.net.ColorUtil
import app.net.CustomDialog
import app.net.DensityUtil
import app.net.GroupManagerAdapter
import app.net.GroupMenuItem
import com.contrarywind.adapter.WheelAdapter
import app.net.ResultCallback
import app.net.UserSession
import app.net.ViewClickUtil

class BlueTicketSetActivity : BaseTitleActivity() {

    var limitDialog: CustomDialog? = null
    private var moneyDialog: CustomDialog? = null

    /**
     * Group id passed in the targetId extra, or an empty string when the extra is absent; every
     * view-model call and child screen receives this same value.
     */
    private val groupId by lazy {
        intent.getStringExtra("targetId") ?: ""
    }

    private val adapter by lazy {
        GroupManagerAdapter()
    }
    private val viewModel by lazy {
        getViewModel(this, BlueTicketSetViewModel::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_group_manager
    }

    override fun initViews(savedInstanceState: Bundle?) {
        rvManager.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rvManager.adapter = adapter
        // Rows with a text value open an editor when tapped. Position i indexes the adapter's
        // current data, so a tap follows the list last passed to setNewData. Categories not listed
        // ignore taps.
        adapter.setOnItemClickListener { baseQuickAdapter, view, i ->
            val item = adapter.data[i]
            when (item.category) {
                GroupMenuEnum.TYPE_GROUP_PIN_REDPACKET_XE -> {//红包限额
                    showMoneyDialog()
                }

                GroupMenuEnum.TYPE_GROUP_MEMBER_RED_PACK_LIMIT -> {
                    showMemberLimitDialog()
                }

                GroupMenuEnum.TYPE_GROUP_REDPACKET_DEFAULT_P -> {
                    // This child screen reads the id under GROUP_ID_KEY and also gets type 1,
                    // while the one-key screen below gets the id under targetId.
                    var intent = Intent(this, RedPacketDefaultSetActivity::class.java)
                    intent.putExtra("GROUP_ID_KEY", groupId)
                    intent.putExtra("type", 1)
                    startActivity(intent)
                }

                GroupMenuEnum.TYPE_GROUP_BLUETICKET_ONEKEY_SET->{
                    var intent = Intent(this, BlueTicketOneKeySendSetActivity::class.java)
                    intent.putExtra("targetId", groupId)
                    startActivity(intent)
                }
                else -> {}

            }
        }
        // Switch rows report their new state here. Some branches pass state on as 1 or 0. Others
        // call a toggle on the view model and ignore state, so the view model picks the new value
        // from its own data.
        adapter.listener = (object : ResultCallback {
            override fun onResult(position: Int, state: Boolean) {
                val data = adapter.data[position]
                when (data.category) {
                    GroupMenuEnum.TYPE_GROUP_SHOW_PINREDPACKET_AMOUNT -> {
                        viewModel.toggleViewGiftAmount(groupId)
                    }

                    GroupMenuEnum.TYPE_GROUP_REDPACKET_DEFAULT_SET -> {
                        viewModel.setGroupRedpacketDefault(groupId)
                    }

                    GroupMenuEnum.TYPE_GROUP_SHOW_PINREDPACKET_COUNT -> {
                        // Passes the current count switch from the cached group info, using 1 when
                        // that info or the field is null.
                        viewModel.toggleLuckyGiftCountSwitch(groupId, viewModel.groupInfo.value?.luckyGiftCountSwitch?:1)
                    }
                    GroupMenuEnum.TYPE_GROUP_SHOW_EXCLUSIVEREDPACKET -> {
                        viewModel.toggleShowExclusiveGift(groupId)
                    }

                    GroupMenuEnum.TYPE_GROUP_MEMBER_SHOW_PINREDPACKET -> {
                        viewModel.toggleShowRandomGift(groupId)
                    }

                    GroupMenuEnum.TYPE_GROUP_ZS_REDPACKET -> {
                        viewModel.setGiftAdminOpenSrp(if (state) 1 else 0)
                    }

                    GroupMenuEnum.TYPE_GROUP_SHOW_NOTGETREDPACKET -> {
                        viewModel.setViewUnclaimedGift(if (state) 1 else 0)
                    }

                    GroupMenuEnum.TYPE_GROUP_GET_NOTGETREDPACKET -> {
                        viewModel.setLuckyGiftSwitch(if (state) 1 else 0)
                    }

                    GroupMenuEnum.TYPE_GROUP_SHOW_REDPACKET_GETINFO -> {
                        viewModel.setViewGiftMessageSwitch(if (state) 1 else 0)
                    }

                    GroupMenuEnum.TYPE_GROUP_PINREDPACKET_SWITCH -> {
                        viewModel.setRedSendSwitch(groupId, if (state) 1 else 0)
                    }
                    GroupMenuEnum.TYPE_GROUP_GIFT_REMARK -> {
                        viewModel.setGiftRemarkSwitch(groupId, if (state) 1 else 0)
                    }
                    else -> {}

                }
            }
        })

        // The id reaches the view model before the observers are attached and before
        // loadRegularly, which takes no id of its own. Group info itself is requested in onResume,
        // which runs after this setup.
        viewModel.updateGroupId(groupId)
        viewModel.groupInfo.observe(
            this@BlueTicketSetActivity,
            androidx.lifecycle.Observer(::onGroupChanged)
        )
        viewModel.regularlyInfo.observe(
            this@BlueTicketSetActivity,
            androidx.lifecycle.Observer(::onLimitChanged)
        )
        viewModel.resultMap.observe(
            this@BlueTicketSetActivity,
            androidx.lifecycle.Observer(::onAmountChanged)
        )
        viewModel.loadRegularly()
    }

    /**
     * Here amount is formatted as an amount and ticketCount is shown raw. This matches the initial
     * text built in loadMenuItems.
     */
    private fun onAmountChanged(map: Map<String, String>?) {
        // Only the cached row's text changes. If loadMenuItems has not built that row yet, the
        // update is dropped, and the row later takes its text from resultMap.value instead.
        if (map != null) {
            luckyTicketItem?.value = "${map["amount"]?.toDouble()?.formatAmount()}/${map["ticketCount"]}"
            adapter.notifyDataSetChanged()
        }
    }

    private fun onLimitChanged(bean: RegularlyBean?) {
        // This can run before the first group load, so it creates the row itself; loadMenuItems
        // then reuses this instance instead of building another.
        if (memberLimitItem == null) {
            memberLimitItem = GroupMenuItem(
                GroupMenuEnum.TYPE_GROUP_MEMBER_RED_PACK_LIMIT,
                "领取频率",
                3,
                desc = "限制成员指定时间内领取红包的个数",
            )
        }
        // A limit is shown only when both number and time are above zero, e.g. time 5 and number 2
        // give "5分2个". A null bean, null fields, zero or negative values show the no-limit text.
        memberLimitItem?.value = (
            if (bean != null && (bean.number ?: 0) > 0 && (bean.time ?: 0) > 0) {
                "${bean.time}分${bean.number}个"
            } else {
                "无限制"
            }
        )
        adapter.notifyDataSetChanged()
    }

    /**
     * Cached rows whose text is also written by onAmountChanged and onLimitChanged. They are kept
     * across rebuilds, so that text survives each new group info.
     */
    private var luckyTicketItem: GroupMenuItem? = null

    private var memberLimitItem: GroupMenuItem? = null
    private fun onGroupChanged(groupInfo: Group?) {
        groupInfo?.let { loadMenuItems(it) }
    }

    /**
     * Builds a fresh list on every group info emission, in a fixed order that sets the positions
     * the click and switch callbacks index into. Type 2 rows carry their switch state as the
     * string "true" or "false", and type 3 rows show a text value. A null group yields an empty
     * list.
     */
    private fun loadMenuItems(groupInfo: Group?) {
        val items = arrayListOf<GroupMenuItem>()
        groupInfo?.let {
            // Shows invoiceNum with the ticket unit only when invoiceSwitch is 1; any other value
            // shows the off text.
            val blueTicketOneKeySend = GroupMenuItem(
                GroupMenuEnum.TYPE_GROUP_BLUETICKET_ONEKEY_SET,
                "一键发票设置",
                0,
                if (it.invoiceSwitch==1) "${it.invoiceNum}张" else "关闭" ,
                desc = "开启后可一键发送设定数量的小蓝票礼包",
                valueColor = ContextCompat.getColor(this, R.color.main_color2)
            )
            items.add(
                blueTicketOneKeySend
            )

            if (memberLimitItem == null) {
                memberLimitItem = GroupMenuItem(
                    GroupMenuEnum.TYPE_GROUP_MEMBER_RED_PACK_LIMIT,
                    "领取频率",
                    3,
                    desc = "限制成员指定时间内领取礼包的个数",
                )
            }
            memberLimitItem?.let { it1 -> items.add(it1) }

            // The initial text comes from resultMap if it already holds data, in the same format
            // onAmountChanged uses; otherwise the text stays empty until onAmountChanged fills it.
            if (luckyTicketItem == null) {
                val mTempValue = viewModel.resultMap.value
                val tmpValue = if (mTempValue != null) {
                    "${mTempValue["amount"]?.toDouble()?.formatAmount()}/${mTempValue["ticketCount"]}"
                } else {
                    ""
                }
                luckyTicketItem = GroupMenuItem(
                    GroupMenuEnum.TYPE_GROUP_REDPACKET_DEFAULT_P,
                    "运气礼包默认票数与个数",
                    3,
                    tmpValue,
                    desc = "设置默认填充票数及个数"
                )
            }
            luckyTicketItem?.let { it1 -> items.add(it1) }

            items.add(
                GroupMenuItem(
                    GroupMenuEnum.TYPE_GROUP_REDPACKET_DEFAULT_SET,
                    "随机礼包默认个数",
                    2,
                    (it.giftDefaultSwitch == 1).toString(),
                    desc = "开启时默认个数为1，关闭则不限制",
                )
            )

            items.add(
                GroupMenuItem(
                    GroupMenuEnum.TYPE_GROUP_SHOW_NOTGETREDPACKET,
                    "未领取礼包成员可见",
                    2, (it.viewUnaccalimedGift == 1).toString(),
                    desc = "开启后成员可一键领取自己未领的礼包",
                )
            )
            items.add(
                GroupMenuItem(
                    GroupMenuEnum.TYPE_GROUP_GET_NOTGETREDPACKET,
                    "运气礼包成员可领取",
                    2, (it.luckyGiftSwitch == 1).toString(),
                    desc = "关闭后全部成员不可领取运气礼包",
                )
            )
            // A null, empty or "0.00" maximum shows the no-limit label. Any other value is shown
            // as given with the ticket unit, e.g. "50" becomes "50张".
            items.add(
                GroupMenuItem(
                    GroupMenuEnum.TYPE_GROUP_PIN_REDPACKET_XE,
                    "运气礼包票数",
                    3,
                    if ((null == it.luckyBlueTicketMaxAmount || it.luckyBlueTicketMaxAmount == "" || it.luckyBlueTicketMaxAmount == "0.00")) "不限额" else "${it.luckyBlueTicketMaxAmount}张",
                    desc = "设置运气礼包最大总票数"
                )
            )

            items.add(
                GroupMenuItem(
                    GroupMenuEnum.TYPE_GROUP_ZS_REDPACKET,
                    "专属礼包管理员可领取",
                    2,
                    (it.giftIsAdminOpenSrp == 1).toString(),
                    desc = "关闭后管理员无法领取其他成员的专属礼包",
                )
            )

            items.add(
                GroupMenuItem(
                    GroupMenuEnum.TYPE_GROUP_SHOW_REDPACKET_GETINFO,
                    "领取通知管理员可见",
                    2, (it.viewGiftMessageSwitch == 1).toString(),
                    desc = "开启后礼包领取详情将通知管理员",
                )
            )

            // viewGiftAmount is compared with the string "1", unlike the other switches, which
            // compare an integer with 1.
            items.add(
                GroupMenuItem(
                    GroupMenuEnum.TYPE_GROUP_SHOW_PINREDPACKET_AMOUNT,
                    "礼包表面显示票数",
                    2, (it.viewGiftAmount == "1").toString(),
                    desc = "开启后礼包封面显示包内票数",
                )
            )

            items.add(
                GroupMenuItem(
                    GroupMenuEnum.TYPE_GROUP_SHOW_PINREDPACKET_COUNT,
                    "封面显示个数",
                    2, (it.luckyGiftCountSwitch == 1).toString(),
                    desc = "开启后礼包封面显示礼包个数",
                )
            )

            items.add(
                GroupMenuItem(
                    GroupMenuEnum.TYPE_GROUP_PINREDPACKET_SWITCH,
                    "启用红包功能",
                    2, (it.redSendSwitch == 1).toString(),
                    desc = "开启后，该群聊发红包入口所有人可见",
                )
            )
            items.add(
                GroupMenuItem(
                    GroupMenuEnum.TYPE_GROUP_GIFT_REMARK,
                    "随机礼包备注展示",
                    2, (it.giftRemarkSwitch == 1).toString(),
                    desc = "开启后，礼包封面显示备注祝福语",
                )
            )
        }
        adapter.setNewData(items)
    }



    /**
     * Shows ticketOptions as strings, five rows at a time, not cyclic, starting at the first
     * entry. The wheel's currentItem is an index into ticketOptions, which callers map back to a
     * number.
     */
    private fun setupTicketWheel(wheelView: WheelView?) {
        wheelView ?: return
        wheelView.setTextSize(18F)
        wheelView.isCyclic = false
        wheelView.setDividerColor(ColorUtil.getColor(R.color.transparent))
        wheelView.setItemsVisibleCount(5)
        wheelView.currentItem = 0
        wheelView.adapter = object : WheelAdapter<String> {
            override fun getItemsCount() = ticketOptions.size
            override fun getItem(index: Int) = ticketOptions[index].toString()
            override fun indexOf(item: String?): Int {
                val nf = NumberFormat.getInstance()
                nf.isParseIntegerOnly = true
                return nf.parse(item ?: "0", ParsePosition(0))?.toInt() ?: 0
            }
        }
    }


    /**
     * Same wheel style as setupTicketWheel, but the rows are the given labels, and currentItem
     * indexes into ss.
     */
    private fun setupLabelWheel(wheelView: WheelView?, ss: Array<String>) {
        wheelView ?: return
        wheelView.setTextSize(18F)
        wheelView.isCyclic = false
        wheelView.setDividerColor(ColorUtil.getColor(R.color.transparent))
        wheelView.setItemsVisibleCount(5)
        wheelView.currentItem = 0
        wheelView.adapter = StringArrayWheelAdapter(ss)
    }

    /**
     * Labels for the ticket-limit wheel. The first entry means no limit and is sent as "0"; every
     * other entry is sent as its own text.
     */
    var amountLabels = arrayOf("不限制", "5", "10", "20", "50", "100", "200", "500", "1000", "2000")

    /**
     * Both wheels in the member limit dialog display ticketOptions, and the first wheel's index is
     * looked up here. The two arrays hold the same 19 values, so the result equals the number
     * shown.
     */
    private val countOptions = arrayOf(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 20, 30, 40, 50, 60, 70, 80, 90, 100)

    private val ticketOptions = arrayOf(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 20, 30, 40, 50, 60, 70, 80, 90, 100)

    private fun showMoneyDialog() {

        // Built once on first use and kept, so later openings reuse the views and the wheel keeps
        // its last selection.
        if (moneyDialog == null) {
            moneyDialog = CustomDialog.Builder(this)
                .setLayout(R.layout.dialog_switch_redpacket_money)
                .setWidth(DensityUtil.dp2px(320f))
                .setFullWidth()
                .setGravity(Gravity.BOTTOM)
                .setCancelable(true)
                .build()
            moneyDialog?.contentView?.findViewById<TextView>(R.id.bg9)?.text = "张"
            moneyDialog?.contentView?.findViewById<TextView>(R.id.tvTitle)?.text = "运气礼包票数限制"
            moneyDialog?.contentView?.findViewById<TextView>(R.id.cancel)
                ?.setOnClickListener { moneyDialog?.dismiss() }
            moneyDialog?.contentView?.findViewById<TextView>(R.id.sub)?.setOnClickListener {
                moneyDialog?.dismiss()
                // Reads the wheel index at confirm time, using 0 if the wheel is missing. For
                // example, index 0 sends "0" and index 3 sends "20".
                val value =
                    amountLabels[moneyDialog?.contentView?.findViewById<WheelView>(R.id.numPicker)?.currentItem
                        ?: 0]
                val amount = if (value == "不限制") "0" else value
                viewModel.setRedpacketAmount(amount, groupId)
            }
            setupLabelWheel(
                moneyDialog?.contentView?.findViewById<WheelView>(R.id.numPicker),
                amountLabels
            )
            moneyDialog?.setCancelable(true)
        }
        // The isShowing check stops repeated taps from showing the dialog twice; an exception from
        // show is printed and the screen carries on.
        moneyDialog?.let { dialog ->
            if (!dialog.isShowing) {
                try {
                    dialog.show()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

    }


    private fun showMemberLimitDialog() {
        if (limitDialog == null) {
            limitDialog = CustomDialog.Builder(this)
                .setLayout(R.layout.dialog_switch_red_pk_limit)
                .setWidth(DensityUtil.dp2px(388f))
                .setFullWidth()
                .setGravity(Gravity.BOTTOM)
                .setCancelable(true)
                .build()
            limitDialog?.getContentView()?.findViewById<TextView>(R.id.cancel)?.let { cancelView ->
                ViewClickUtil.onClick(cancelView) {
                    limitDialog?.dismiss()
                }
            }

            limitDialog?.getContentView()?.findViewById<TextView>(R.id.sub)?.let { subView ->
                ViewClickUtil.onClick(subView) {
                    // Both wheels are read by index. A first wheel at index 10 and a second at
                    // index 2 give value1 20 and value2 3, sent as setPickUpRegularly(groupId, 3,
                    // 20), with the second wheel's value first.
                    val value1 =
                        countOptions[limitDialog?.contentView?.findViewById<WheelView>(R.id.numPicker1)?.currentItem
                            ?: 0]
                    val value2 =
                        ticketOptions[limitDialog?.contentView?.findViewById<WheelView>(R.id.numPicker2)?.currentItem
                            ?: 0]
                    limitDialog?.dismiss()
                    viewModel.setPickUpRegularly(
                        groupId,
                        value2,
                        value1
                    )
                }
            }



            // Clearing the limit sends -1 for both values.
            limitDialog?.getContentView()?.findViewById<TextView>(R.id.cancelAll)?.let { cancelAllView ->
                ViewClickUtil.onClick(cancelAllView) {
                    limitDialog?.dismiss()
                    viewModel.setPickUpRegularly(
                        groupId,
                        -1,
                        -1
                    )
                }
            }

            setupTicketWheel(limitDialog?.contentView?.findViewById<WheelView>(R.id.numPicker1))
            setupTicketWheel(limitDialog?.contentView?.findViewById<WheelView>(R.id.numPicker2))
            limitDialog?.setCancelable(true)


        }
        limitDialog?.let { dialog ->
            if (!dialog.isShowing) {
                try {
                    dialog.show()
                } catch (e: Exception) {
                }
            }
        }

    }

    override fun initTitleBar(mTitleBar: MultipleTitleBar) {
        mTitleBar.setCenterText("小蓝票设置")
        mTitleBar.setOnViewClickListener { view -> finish() }
    }

    /**
     * On RESULT_OK, request 555 sends the members held in UserSession with flag 1 and request 556
     * sends them with flag 0. The session is cleared only after a send, and other codes or results
     * do nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                555 -> {
                    if (UserSession.hasMembers()) {
                        viewModel.setMembersProhibited(
                            UserSession.getMembers(),
                            1
                        )
                        UserSession.clearAll()
                    }
                }

                556 -> {
                    if (UserSession.hasMembers()) {
                        viewModel.setMembersProhibited(
                            UserSession.getMembers(),
                            0
                        )
                        UserSession.clearAll()
                    }
                }
            }

        }
    }

    /**
     * Reloading here refreshes groupInfo each time the screen returns to the front, which rebuilds
     * the list through onGroupChanged.
     */
    override fun onResume() {
        super.onResume()
        viewModel.loadGroupInfo(groupId)
    }


}
