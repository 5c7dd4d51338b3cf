/*
 * Drives a group red-packet sending screen with three tabs: luck packets, an exclusive packet for
 * one chosen member, and a "bomb" that sends several luck packets at a set interval. The tab index
 * lives in walletViewModel.selectedIndex. Tab clicks write it, and its observer swaps the visible
 * layouts through onSelectedIndexChanged. Wallets are reloaded on every resume, and an empty list
 * prompts the user to open a wallet. On send, the inputs are checked and turned into one request
 * map, or one map per packet for the bomb; a password dialog then collects the password and wallet
 * before the view model submits them. Bomb rows live in BoomRedPacketAdapter, and each edit there
 * calls back into updateTotals.
 */
package com.draneria.xxw.snas.wallet.redpacket

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.animation.OvershootInterpolator
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.contrarywind.view.WheelView
import com.draneria.im.im_core.model.CacheModel
import com.draneria.im.xxcore.util.encodeText
import com.draneria.im.xxcore.util.formatAmount
import com.draneria.im.xxcore.util.hide
import com.draneria.im.xxcore.util.show
import com.draneria.im.xxcore.widget.FoucsLinearLayoutManager
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.BoomRedPacketItemBean
import com.draneria.xxw.snas.bean.Wallet
import com.draneria.xxw.snas.group.SelectGroupMemberActivity
import com.draneria.xxw.snas.util.DialogManager
import com.draneria.xxw.snas.wallet_new.NewRechargeActivity
import com.draneria.xxw.snas.wallet_new.NewWalletActivity

import kotlinx.android.synthetic.main.activity_newv_send_redpacket.*

import app.net.BaseTitleActivity
import app.net.CommonNavigator
import app.net.CommonNavigatorAdapter
import app.net.CustomDialog
import app.net.DensityUtil
import app.net.ColorUtil
import app.net.GroupSettingViewModel
import app.net.ViewportListener
import com.contrarywind.adapter.WheelAdapter
import app.net.KeyboardUtil
import app.net.FragmentContainerHelper
import app.net.LinePagerIndicator
import app.net.PagerIndicator
import app.net.SimplePagerTitleView
import app.net.UIUtil
import app.net.UserSession
import app.net.WalletViewModel
import app.net.setSingleClickListener

class NewVSendRedPacketActivity : BaseTitleActivity() {

    /**
     * Send interval in seconds for bomb packets. It starts at 5, which matches index 0 of
     * intervalValues, and only onIntervalConfirm changes it.
     */
    private var selectedInterval = 5
    /**
     * Request code used when starting member selection; onActivityResult acts only on results that
     * carry it.
     */
    private val requestCodeSelectMember = 107
    private var intervalDialog: CustomDialog? = null
    /**
     * Group id from the launching intent. startSelectMember and the group-setting load both read
     * it with !!, so the screen expects it to be present.
     */
    private val targetId by lazy { intent.getStringExtra("targetId") }
    private val memberId by lazy { intent.getStringExtra("memberId") }
    private val nickName by lazy { intent.getStringExtra("nickName") }
    /**
     * Defaults to 0 when the extra is absent. In that case the count watchers reset any typed
     * number above 0 back to "0".
     */
    private val memberCount by lazy { intent.getLongExtra("memberCount", 0) }
    private val groupSettingViewModel by lazy {
        getViewModel(this, GroupSettingViewModel::class.java)
    }
    private val walletViewModel by lazy {
        getViewModel(this, WalletViewModel::class.java)
    }
    /**
     * Labels and values are parallel arrays: the wheel shows the label at an index and
     * onIntervalConfirm stores the value at the same index, so index 3 gives "1分钟" and 60 seconds.
     */
    private val intervalLabels = arrayOf("5秒", "10秒", "20秒", "1分钟", "3分钟", "5分钟")
    private val intervalValues = arrayOf(5, 10, 20, 60, 180, 300)

    /**
     * Starts with one empty bomb row. The add button caps the list at three rows and the delete
     * button keeps at least one.
     */
    private val adapter by lazy {
        BoomRedPacketAdapter(
            this,
            mutableListOf(BoomRedPacketItemBean())
        )
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        // The title bar's click handler simply closes the screen.
        titleBar.setCenterText("群红包").setOnViewClickListener {
            finish()
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_newv_send_redpacket

    override fun initViews(savedInstanceState: Bundle?) {
        // Tapping the background hides the soft keyboard.
        rootLayout.setSingleClickListener {
            KeyboardUtil.hideKeyboard(
                this@NewVSendRedPacketActivity,
                rootLayout
            )
        }

        val group = CacheModel.instance.getGroup(targetId)
        group?.let {
            // 群人数开关打开或角色值小于3时显示群人数
            if (group.groupNumberSwitch == 1 || group.groupUserRole < 3) {
                member_count.text = "群人数：$memberCount"
                member_count.show()
                tvGroupMemberCount.text = "群人数：$memberCount"
                tvGroupMemberCount.show()
            } else {
                member_count.text = ""
                member_count.hide()
                tvGroupMemberCount.text = ""
                tvGroupMemberCount.hide()
            }
        }

        // Tab switching goes only through this LiveData: tab clicks and the single-member preset
        // both write it, and this observer updates the layouts.
        walletViewModel.selectedIndex.observe(this) {
            onSelectedIndexChanged(it)
        }
        walletViewModel.wallets.observe(this) {
            onWalletsLoaded(it)
        }

        // 选人监听
        receiver.setSingleClickListener {
            startSelectMember()
        }

        // 发送红包监听
        tvSend.setSingleClickListener {
            sendRedPacket()
        }

        // 红包炸弹领取人数监听
        etBoomRedpkgPeopleCount.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // A cleared field is left empty and is not clamped.
                if (s.isNullOrEmpty()) {
                    return
                }
                // The bomb's people count is clamped to the group size. With memberCount 50,
                // typing 80 resets the text to "50"; that re-enters this watcher, but the value
                // then passes.
                if (s.toString().toInt() > memberCount) {
                    etBoomRedpkgPeopleCount.setText("${memberCount}")
                }
            }

        })
        // 普通红包
        editNum.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                if (s.isNullOrEmpty()) {
                    return
                }
                // Same clamp for the luck-packet count field, so a count can never exceed
                // memberCount.
                if (s.toString().toInt() > memberCount) {
                    editNum.setText("${memberCount}")
                }
            }

        })
        editMoney.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Mirrors the typed amount into the big total label. An empty field shows ￥0.00, and
            // text that does not parse leaves the label unchanged.
            override fun afterTextChanged(s: Editable?) {
                val str = s?.toString()
                if (str.isNullOrEmpty()) {   // String 判空用 isNullOrEmpty
                    tvMoney.text = "￥0.00"
                    return
                }
                try {
                    val amount = str.toDouble()   // 先转 Double
                    val formatted = formatAmount(amount)   // Double → String
                    tvMoney.text = "￥$formatted"
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })

        // 红包规格列表
        rvList.run {
            // Vertical scrolling is disabled, so the at most three rows are laid out without
            // scrolling of their own inside the page.
            layoutManager = object : FoucsLinearLayoutManager(this@NewVSendRedPacketActivity) {
                override fun canScrollVertically() = false
            }
            adapter = this@NewVSendRedPacketActivity.adapter
        }
        rvListAdd.setSingleClickListener {
            // 添加一个新红包
            if (adapter.data.size < 3) {
                // After a row is appended, totals are recomputed so the count and total amount
                // labels include it.
                adapter.addData(
                    BoomRedPacketItemBean()
                )
                updateTotals()
            } else {
                showToast("最多添加3个不同红包金额")
            }
        }

        // The interval field opens the wheel dialog instead of taking typed input.
        etBoomRedpkgInterval.setSingleClickListener {
            showIntervalDialog()
        }

        ivBoomDesc.setSingleClickListener {
            val boomDesc = "您可设置一次发送多个运气红包，且自由设置每个红包的金额和个数以及发送每个红包的间隔时间。"
            DialogManager.createConfirmDialog(
                this@NewVSendRedPacketActivity,
                "关于红包炸弹",
                boomDesc,
                null,
                "关闭"
            ) {
            }
        }

        rvListDesc.setSingleClickListener {

            val desc = "您可点击“添加不同红包金额”后的“+”并填写其他金额和个数，发送多个不同金额的红包。"
            val ssb = SpannableStringBuilder(desc)

            // 用图标替换“+”
            val addTopLeftIcon = ImageSpan(
                this@NewVSendRedPacketActivity,
                R.mipmap.ic_boom_redpacket_add
            )
            ssb.setSpan(addTopLeftIcon, 17, 18, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // Offsets 5 to 13 colour the quoted label 添加不同红包金额, and the range 17 to 18 used above
            // is the "+" character. Any change to desc requires moving both ranges.
            ssb.setSpan(
                ForegroundColorSpan(resources.getColor(R.color.main_color2)),
                5,
                13,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            DialogManager.createConfirmDialog(
                this@NewVSendRedPacketActivity,
                "添加不同红包金额",
                ssb,
                null,
                "关闭"
            ) {}
        }

        ivTotalAmountDesc.setSingleClickListener {
            // Uses the hint when the people field is empty, the same fallback sendRedPacket uses.
            val peopleCount = if (!etBoomRedpkgPeopleCount.text.isNullOrEmpty()) {
                etBoomRedpkgPeopleCount.text.toString().trim()
            } else {
                etBoomRedpkgPeopleCount.hint.toString().trim()
            }
            val _desc = StringBuilder()
            adapter.data.forEach {
                // Adds one line per row. For example, a row with count 3 and amount 2.0 and a
                // people count of 5 reads "3个2.0元，5人可领取的运气红包".
                _desc.append("${it.count}个${it.amount}元，${peopleCount}人可领取的运气红包\n")
            }
            val ssb = SpannableStringBuilder(_desc.toString())
            // The span stops one character short of the end, so the trailing newline is left
            // uncoloured.
            ssb.setSpan(
                ForegroundColorSpan(Color.parseColor("#FA9E3F")),
                0,
                _desc.toString().length - 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            DialogManager.createConfirmDialog(
                this@NewVSendRedPacketActivity,
                "炸弹红包统计",
                ssb,
                null,
                "关闭"
            ) {}
        }

        // Group setting results act as a saved draft of amount and count and fill the luck-packet
        // fields.
        groupSettingViewModel.groupSettingLiveData.observe(this) {
            restoreDraft(it)
        }
        initIndicator()

        // 单人红包
        if (!memberId.isNullOrEmpty()) {
            // When launched for a specific member, the screen opens straight on the exclusive tab
            // with that receiver preset. Group settings are not loaded, so no draft is restored at
            // this point.
            walletViewModel.selectedIndex.value = 1
            walletViewModel.exclusiveReceiverId = memberId
            receiver.text = nickName
        } else {
            // The result arrives through the groupSettingLiveData observer registered above.
            groupSettingViewModel.loadGroupSetting(targetId!!)
        }
    }

    override fun onResume() {
        super.onResume()
        // Because wallets reload on every resume, a wallet opened elsewhere is picked up when the
        // user comes back, and the empty-wallet prompt can appear again.
        walletViewModel.loadWallets()
    }

    /**
     * tvMoney is shared by all tabs, so each branch either resets it or recomputes it.
     */
    private fun onSelectedIndexChanged(it: Int?) {
        when (it) {
            0 -> {
                layout1.show()
                layout2.hide()
                totalAmountDescLayout.hide()
                num_layout.show()
                receiver_layout.hide()
                member_count.show()
                // Switching back to the luck tab refills the draft from the last loaded group
                // setting, or clears the fields when none was loaded.
                restoreDraft(groupSettingViewModel.groupSettingLiveData.value)
                indicator.onPageSelected(0)
                ivBoomDesc.hide()
            }

            1 -> {
                layout1.show()
                layout2.hide()
                totalAmountDescLayout.hide()
                num_layout.hide()
                receiver_layout.show()
                member_count.hide()
                // The exclusive tab clears count and amount, so values typed on the luck tab are
                // not carried over.
                editNum.setText("")
                editMoney.setText("")
                tvMoney.text = "￥0.00"
                indicator.onPageSelected(1)
                ivBoomDesc.hide()
            }

            2 -> {
                layout1.hide()
                layout2.show()
                totalAmountDescLayout.show()
                // The bomb tab shows the sum of its rows rather than the single amount field.
                updateTotals()
                ivBoomDesc.show()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed selection leaves the current receiver unchanged.
        if (resultCode != RESULT_OK) {
            return
        }
        if (requestCode == requestCodeSelectMember) {
            if (UserSession.hasMembers()) {
                // Only the last member held in UserSession is used. clearAll then empties it, so a
                // later selection starts fresh.
                val user = UserSession.getLastMember()
                walletViewModel.exclusiveReceiverId = user.memberId
                receiver.text = user.getName()
                UserSession.clearAll()
            }
        }
    }

    private fun initIndicator() {
        val tabTitles: MutableList<String> = mutableListOf(
            "运气红包",
            "专属红包",
            "红包炸弹"
        )
        // The helper animates the indicator with an overshoot over 300 ms when a tab is selected.
        val fragmentContainerHelper = FragmentContainerHelper(indicator)
        fragmentContainerHelper.setInterpolator(
            OvershootInterpolator(2.0f)
        )
        fragmentContainerHelper.setDuration(300)
        val commonNavigator = CommonNavigator(this)
        val tabAdapter = TabAdapter(tabTitles, fragmentContainerHelper, this)
        commonNavigator.setAdapter(tabAdapter)
        indicator.setNavigator(commonNavigator)
    }

    private fun onWalletsLoaded(it: List<Wallet>?) {
        it?.let {
            // A null list (not loaded yet) is ignored; only an empty loaded list triggers the
            // prompt.
            if (it.isEmpty()) {
                DialogManager.createConfirmDialog(
                    this@NewVSendRedPacketActivity,
                    "提示",
                    "请开通钱包后使用红包功能",
                    "取消",
                    "去开通"
                ) {
                    // Confirming starts the wallet attestation flow and closes this screen.
                    NewWalletActivity.Launcher.checkAttestation(this@NewVSendRedPacketActivity)
                    finish()
                }
            }
        }
    }

    /**
     * Supplies the titles, the underline indicator and the title views for the three tabs. Its
     * click handlers write into the activity's view model.
     */
    class TabAdapter(
        private val titles: List<String>,
        private val helper: FragmentContainerHelper,
        private val activity: NewVSendRedPacketActivity
    ) : CommonNavigatorAdapter() {
        override fun getCount(): Int = titles.size

        override fun getIndicator(context: Context): PagerIndicator {
            val indicator = LinePagerIndicator(context)
            indicator.mode = 1
            // Draws a 5 dp line in the accent colour under the selected title.
            indicator.lineHeight = UIUtil.dip2px(context, 5.0).toFloat()
            indicator.setColors(Color.parseColor("#FA9E3F"))
            return indicator
        }

        override fun getTitleView(context: Context, index: Int): ViewportListener {
            val titleView: TabTitleView = TabTitleView(context)
            titleView.setGravity(Gravity.CENTER)
            titleView.normalColor = Color.parseColor("#BBBBBB")
            titleView.selectedColor = Color.parseColor("#FA9E3F")
            titleView.text = titles[index]
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
            val finalIndex = index
            // A click both animates the indicator through the helper and sets selectedIndex, whose
            // observer then changes the layout.
            titleView.setOnClickListener(View.OnClickListener {
                helper.handlePageSelected(finalIndex)
                activity.walletViewModel.selectedIndex.value = finalIndex
            })
            return titleView
        }

        /**
         * onMove shows the title at 18 dp bold, and onMoveEnd returns it to 16 dp normal.
         */
        class TabTitleView(context: Context) : SimplePagerTitleView(context) {
            override fun onMoveEnd(index: Int, totalCount: Int) {
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
                typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            }

            override fun onMove(index: Int, totalCount: Int) {
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f)
                typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            }
        }
    }

    /**
     * Fills the wheel with the interval labels: not cyclic, five visible rows, a transparent
     * divider, and the first entry selected.
     */
    private fun setupNumberPicker(picker: WheelView?) {
        picker?.run {
            setTextSize(18f)
            setCyclic(false)
            setDividerColor(ColorUtil.getColor(R.color.transparent))
            setItemsVisibleCount(5)
            currentItem = 0
            adapter = object : WheelAdapter<String> {
                override fun getItemsCount() = intervalLabels.size
                override fun getItem(index: Int) = intervalLabels[index]
                override fun indexOf(o: String?) = intervalLabels.indexOf(o)

            }
        }
    }

    private fun showIntervalDialog() {
        // The dialog and its wheel are built once and cached, so reopening shows the wheel at the
        // last chosen position.
        if (intervalDialog == null) {
            val dialog = CustomDialog.Builder(this)
                .setLayout(R.layout.dialog_switch_redpacket_money)
                .setWidth(DensityUtil.dpToPx(320f))
                .setFullWidth()
                .setGravity(Gravity.BOTTOM)
                .setCanceledOnTouchOutside(true)
                .build()

            val view = dialog.contentView
            view?.findViewById<TextView>(R.id.tvTitle)?.text = "选择发送间隔时间"
            view?.findViewById<TextView>(R.id.bg9)?.hide()
            view?.findViewById<TextView>(R.id.cancel)?.setOnClickListener { onIntervalCancel() }
            view?.findViewById<TextView>(R.id.sub)?.setOnClickListener { onIntervalConfirm() }
            val picker = view?.findViewById<WheelView>(R.id.numPicker)
            setupNumberPicker(picker)
            dialog.setCancelable(true)
            intervalDialog = dialog
        }
        intervalDialog?.run {
            // show is skipped when the dialog is already visible, and any exception from show is
            // caught and printed.
            if (!isShowing)
                try {
                    show()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
        }
    }

    private fun onIntervalCancel() {
        intervalDialog?.dismiss()
    }

    /**
     * Reads the wheel's current index, falling back to 0 when the view is not found. It then
     * stores both the seconds value and the matching label.
     */
    private fun onIntervalConfirm() {
        intervalDialog?.dismiss()
        val picker = intervalDialog?.contentView?.findViewById<WheelView>(R.id.numPicker)
        val newIndex = picker?.currentItem ?: 0
        selectedInterval = intervalValues[newIndex]
        etBoomRedpkgInterval.text = intervalLabels[intervalDialog?.contentView?.findViewById<WheelView>(R.id.numPicker)?.currentItem?:0]
    }

    private fun startSelectMember() {
        // The result returns to onActivityResult with requestCodeSelectMember.
        SelectGroupMemberActivity.startSelectForRemove(
            this,
            targetId!!,
            requestCodeSelectMember
        )
    }

    /**
     * Null or empty settings clear both luck fields. Otherwise "amount" is used unless it is
     * missing or zero. The count is forced to 1 when the cached group's redDefaultSwitch is 1; if
     * not, it comes from "rpktCount" unless missing or zero. Setting editMoney also updates
     * tvMoney through its watcher.
     */
    private fun restoreDraft(it: Map<String, String>?) {
        if (it.isNullOrEmpty()) {
            editNum.text.clear()
            editMoney.text.clear()
        } else {
            val rpktMoney = it["amount"]
            if (!rpktMoney.isNullOrEmpty() && rpktMoney.toDouble() != 0.0) {
                editMoney.setText(rpktMoney)
                // Places the cursor after the restored text.
                editMoney.setSelection(rpktMoney.length)
            } else {
                editMoney.text.clear()
            }
            val group = CacheModel.instance.getGroup(targetId)
            if (group?.redDefaultSwitch == 1) {
                editNum.setText("1")
            } else {
                val count = it["rpktCount"]
                if (!count.isNullOrEmpty() && count.toInt() != 0) {
                    editNum.setText(count)
                    editNum.setSelection(count.length)
                } else {
                    editNum.text.clear()
                }
            }
        }
    }

    private fun sendRedPacket() {
        // Tabs 0 and 1 build one request; tab 2 builds one request per bomb packet.
        when (walletViewModel.selectedIndex.value) {
            0, 1 -> {
                val data = mutableMapOf<String, Any?>()
                // On the exclusive tab only a chosen receiver is needed. The count is fixed at 1
                // and the receiver id goes into a one-element list.
                if (walletViewModel.selectedIndex.value != 0) {
                    val receiver = walletViewModel.exclusiveReceiverId
                    if (receiver.isNullOrEmpty()) {
                        showToast("请选择专属人")
                        return
                    }
                    data["rpktType"] = 2 // 专属红包
                    data["rpktCount"] = 1
                    data["specifyIds"] = mutableListOf(receiver)
                } else {
                    if (editNum.text.toString().trim().isEmpty()) {
                        showToast("请输入红包个数")
                        return
                    }
                    if (editMoney.text.toString().trim().toDoubleOrNull() == null) {
                        showToast("请输入红包金额")
                        return
                    }

                    val amount = editMoney.text.toString().trim().toDouble()
                    val count = editNum.text.toString().trim().toInt()
                    if (count <= 0) {
                        showToast("请输入红包个数")
                        return
                    }
                    // Each packet must average at least 0.01; for example, amount 1.00 with count
                    // 200 gives 0.005 and is rejected.
                    val avgAmount = amount / count
                    if (avgAmount < 0.01) {
                        showToast("单个红包不可低于0.01")
                        return
                    }
                    data["rpktType"] = 0
                    // The count is stored as the trimmed text, not as the parsed Int.
                    data["rpktCount"] = editNum.text.toString().trim()
                }
                // This amount check also covers the exclusive tab, which skips the luck-tab checks
                // above.
                if (editMoney.text.toString().trim().toDoubleOrNull() == null) {
                    showToast("请输入红包金额")
                    return
                }
                data["targetId"] = targetId
                data["targetType"] = 2
                var content = editRemark.text.toString().trim()
                if (content.isEmpty()) {
                    // Falls back to the remark hint when nothing is typed.
                    content = editRemark.hint.toString().trim()
                }
                data["rpktContent"] = content
                data["amount"] = editMoney.text.toString().trim().toDouble()
                // Send does nothing until loadWallets has delivered a wallet list.
                val wallets = walletViewModel.wallets.value ?: return
                // Once the password dialog returns the password and wallet, the password is
                // encoded and the request is submitted. The lambda given to submitPayment opens
                // the recharge screen for that wallet type; when it runs is decided by the view
                // model.
                DialogManager.createRedPacketPayPasswordDialog(
                    this@NewVSendRedPacketActivity,
                    data["amount"].toString(),
                    wallets,
                    "群红包"
                ) { pwd, wallet ->
                    data["walletPwd"] = pwd.encodeText()
                    data["walletType"] = wallet?.walletType
                    walletViewModel.submitPayment(data as Map<String, Any>) {
                        this.startActivity(
                            Intent(
                                this@NewVSendRedPacketActivity,
                                NewRechargeActivity::class.java
                            )
                                .putExtra(
                                    "walletType",
                                    wallet?.walletType
                                )
                        )
                    }
                }
            }

            2 -> {
                // 校验金额
                if (adapter.data.any { it.amount == 0.0 }) {
                    showToast("单个红包金额不能为0")
                    return
                }
                // 校验总数量
                if (adapter.data.sumOf { it.count } > 10) {
                    showToast("红包炸弹总数量不能超过10个")
                    return
                }
                // 校验人数
                val peopleInput = etBoomRedpkgPeopleCount
                // An empty people field falls back to the hint, parsed as a number.
                val peopleCount = if (!peopleInput.text.isNullOrEmpty())
                    peopleInput.text.toString().trim().toInt()
                else
                    peopleInput.hint.toString().trim().toInt()
                if (peopleCount <= 0) {
                    showToast("请输入有效领取数量")
                    return
                }

                // Each row is expanded into count separate requests that share the interval,
                // remark and people count. For example, rows (2.00 × 3) and (5.00 × 1) give four
                // requests with a total of 11.00.
                val list = mutableListOf<MutableMap<String, Any?>>()
                adapter.data.forEach { bean ->
                    repeat(bean.count) {
                        val data = mutableMapOf<String, Any?>()
                        data["amount"] = bean.amount
                        data["interval"] = selectedInterval // 发送间隔（秒）
                        var content = editRemark.text.toString().trim()
                        if (content.isEmpty()) {
                            content = editRemark.hint.toString().trim()
                        }
                        data["rpktContent"] = content
                        // Here rpktCount is the number of people who can grab each packet, not the
                        // number of packets.
                        data["rpktCount"] = peopleCount
                        data["rpktType"] = 0
                        data["targetId"] = targetId
                        data["targetType"] = 2
                        list.add(data)
                    }
                }
                val totalAmount = adapter.data.sumOf { it.amount * it.count }
                val formatted = formatAmount(totalAmount)
                // As in the single-packet path, nothing happens until the wallet list has loaded.
                val wallets = walletViewModel.wallets.value ?: return
                DialogManager.createRedPacketPayPasswordDialog(
                    this@NewVSendRedPacketActivity,
                    formatted,
                    wallets,
                    "红包炸弹"
                ) { pwd, wallet ->
                    list.forEach {
                        // The password and wallet type are written into every request before the
                        // batch is submitted.
                        it["walletPwd"] = pwd.encodeText()
                        it["walletType"] = wallet?.walletType
                    }
                    walletViewModel.submitPaymentBatch(list as List<Map<String, Any>>) {
                        this.startActivity(
                            Intent(
                                this@NewVSendRedPacketActivity,
                                NewRechargeActivity::class.java
                            )
                                .putExtra(
                                    "walletType",
                                    wallet?.walletType
                                )
                        )
                    }
                }
            }


        }
    }

    /**
     * 重新计算红包总个数和总金额
     */
    private fun updateTotals() {
        // 更新红包个数
        val totalCount = adapter.data.sumOf { it.count }
        // Called after any row change and on entering the bomb tab. For example, rows (2.5 × 3)
        // and (1 × 2) show 5个 and ￥9.50.
        tvTotalCount.text = "$totalCount" + "个"
        tvTotalAmountDesc.text =
            "共计 $totalCount 个红包炸弹总金额为："

        // 更新红包总金额
        val totalAmount = adapter.data.sumOf { it.amount * it.count }

        // Formats with two decimals through String.format, while the other amount paths use
        // formatAmount.
        tvMoney.text = "￥" + totalAmount.let {
            String.format("%.2f", it)
        }
    }

    /**
     * Binds the bomb rows. Edits write count and amount straight into the row beans, which
     * updateTotals and sendRedPacket then read.
     */
    class BoomRedPacketAdapter(
        private val activity: NewVSendRedPacketActivity,
        list: MutableList<BoomRedPacketItemBean>
    ) :
        BaseQuickAdapter<BoomRedPacketItemBean, BaseViewHolder>(R.layout.item_boom_redpacket, list) {
        override fun convert(holder: BaseViewHolder, item: BoomRedPacketItemBean) {
            // The hints show the row bean's current amount and count.
            holder.itemView.findViewById<EditText>(R.id.etBoomAmount).hint =
                "￥${formatAmount(item.amount)}"
            holder.itemView.findViewById<EditText>(R.id.etBoomCount).hint = "${item.count}"
            holder.itemView.findViewById<EditText>(R.id.etBoomCount).addTextChangedListener(object :
                TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }

                // Looks up the bean by the holder's layoutPosition at edit time, so the edit
                // follows the row after removals. Empty text sets the count to 2, and text that
                // does not parse sets it to 0.
                override fun afterTextChanged(s: Editable?) {
                    val str = s?.toString()
                    if (str.isNullOrEmpty()) {
                        getItem(holder.layoutPosition).count = 2
                    } else {
                        try {
                            getItem(holder.layoutPosition).count = str.toInt()
                        } catch (e: Exception) {
                            getItem(holder.layoutPosition).count = 0
                        }

                    }
                    activity.updateTotals()
                }

            })
            holder.itemView.findViewById<EditText>(R.id.etBoomAmount).addTextChangedListener(object :
                TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }

                // Empty text sets the row amount to 0.0, which sendRedPacket refuses. tvMoney is
                // written here, but updateTotals then replaces it with the total of all rows.
                override fun afterTextChanged(s: Editable?) {
                    val str = s?.toString()
                    if (str.isNullOrEmpty()) {   // String 判空用 isNullOrEmpty
                        activity.findViewById<TextView>(R.id.tvMoney).text = "￥0.00"
                        getItem(holder.layoutPosition).amount = 0.0
                    } else {
                        try {
                            val amount = str.toDouble()   // 先转 Double
                            val formatted = formatAmount(amount)   // Double → String
                            activity.findViewById<TextView>(R.id.tvMoney).text =
                                "￥$formatted"
                            getItem(holder.layoutPosition).amount = amount
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    activity.updateTotals()
                }

            })
            val ivDel = holder.itemView.findViewById<ImageView>(R.id.ivDel)
            ivDel.setSingleClickListener {
                // Deletion keeps at least one row and recomputes totals afterwards.
                if (data.size > 1) {
                    removeAt(holder.layoutPosition)
                    activity.updateTotals()
                } else {
                    activity.showToast("至少添加一个红包金额")
                }
            }

        }
    }
}
