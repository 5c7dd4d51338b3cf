/*
 * Runs a red-packet sending screen for a group target. It shows two fragments behind two tabs, one
 * random and one exclusive. It loads group members, the maximum amount and the payment methods
 * through view models, then routes each send through a payment choice. Fragments and other callers
 * use the public methods sendRedpacket, refreshPayTypes, selectMember and openSelectMemberPage.
 * sendRedpacket stores its parameter map in sendParams, which the pay-type listener later
 * completes and submits. Results reach LiveData observers that are registered in initViews, and
 * activity results with codes 106, 107 and 202 close the flow by finishing or by selecting a
 * member.
 */
package com.draneria.xxw.snas.wallet.redpacket

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment

import com.alipay.AliPayImpl
import com.alipay.OnAliPayListener
import com.bean.AuthResult
import com.bean.PayResult
import com.draneria.im.db.R as DbR
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.xxcore.bean.NewPayTypeBean
import com.draneria.im.xxcore.bean.StateBarData
import com.draneria.im.xxcore.util.encodeText
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.NewAliPayBean
import com.draneria.xxw.snas.bean.RedpacketMaxMoneyBean
import com.draneria.xxw.snas.friend.FriendDetailActivity
import com.draneria.xxw.snas.group.SelectGroupMemberActivity
import com.draneria.xxw.snas.register.RegisterAgreementActivity
import com.draneria.xxw.snas.util.NewPayTypeEnum
import com.draneria.xxw.snas.util.NewPayValidateType
import com.draneria.xxw.snas.wallet.MyWalletViewModel
import com.draneria.xxw.snas.wallet.bankcard.ValidateBankPhoneActivity

import app.net.BaseTitleActivity
import app.net.ColorUtil
import app.net.DesUtil
import app.net.DataSource2
import app.net.ExclusiveRedpacketFragment
import app.net.GroupSettingViewModel
import app.net.PayChooseDialog
import app.net.PayDialogManager
import app.net.SendRedPacketFragment
import app.net.ToastUtil
import app.net.UserSession

/**
 * Registers itself as the click listener for both tab views, and its public fields expose the
 * state that the fragments' refresh calls depend on.
 */
class NewSendRedpacketActivity : BaseTitleActivity(), View.OnClickListener {
    private var titleBar: MultipleTitleBar? = null
    private val walletViewModel: MyWalletViewModel by lazy {
        getViewModel(this, MyWalletViewModel::class.java)
    }
    private val viewModel: NewSendRedpacketViewMode by lazy {
        getViewModel(this, NewSendRedpacketViewMode::class.java)
    }
    private val defalutViewModel: GroupSettingViewModel by lazy {
        getViewModel(this, GroupSettingViewModel::class.java)
    }
    /**
     * Each fragment is created once on first use and reused afterwards, so switchTab can test
     * isAdded on the same instance.
     */
    private val randomFragment by lazy { SendRedPacketFragment() }
    private val exclusiveFragment by lazy { ExclusiveRedpacketFragment() }
    private lateinit var targetId: String
    /**
     * Comes from the "limitUserId" extra; it is forwarded as "userId" when the title bar's right
     * icon opens FriendDetailActivity.
     */
    var limitUserId: String? = null
    var memberCount: Long = 0
    /**
     * Filled by the groupSettingLiveData observer; while it is null or empty, attaching the random
     * tab requests the group detail again.
     */
    var memberMap: Map<String, String>? = null
    /**
     * Stays null until redpacketMaxMoney delivers a value, and every switchTab refetches it while
     * it is null.
     */
    var maxMoneyBean: RedpacketMaxMoneyBean? = null
    private var externalDataSource: DataSource2? = null
    /**
     * sendRedpacket only overwrites externalDataSource when it receives a non-null source, but it
     * resets this flag on every call, so the flag decides the submit path.
     */
    private var hasExternalDataSource = false
    /**
     * Stays null until sendRedpacket runs, and every listener branch does nothing while it is
     * null. The same map is changed in place, so keys such as walletPwd from an earlier attempt
     * stay in it.
     */
    private var sendParams: MutableMap<String, Any>? = null
    var selectedPayType: NewPayTypeBean? = null
    private val payTypeListener = object : PayDialogManager.PayChooseListener {
        override fun onPayTypeSelected(payTypeBean: NewPayTypeBean) {
            // For a bank card, sendingType 1 goes either to submitThroughService or to
            // loadPayValidation, whose validateData result opens ValidateBankPhoneActivity.
            if (payTypeBean.id == NewPayTypeEnum.TYPE_BANKCARD.id) {
                sendParams?.let { params ->
                    params["targetId"] = targetId
                    // A bean without a walletType is sent as wallet type 0.
                    params["walletType"] = payTypeBean.walletType ?: 0
                    params["sendingType"] = 1
                    if (hasExternalDataSource) {
                        externalDataSource?.let { viewModel.submitThroughService(it, params) }
                    } else {
                        viewModel.loadPayValidation(params)
                    }
                }
            } else if (payTypeBean.id == NewPayTypeEnum.TYPE_ALIPAY_CUSTOM.id) {
                sendParams?.let { params ->
                    params["targetId"] = targetId
                    params["walletType"] = payTypeBean.walletType ?: 0
                    params["sendingType"] = 0
                    viewModel.loadAliPayInfo(params)
                }
            }
        }

        override fun onPayWithPassword(pwd: String, payTypeBean: NewPayTypeBean) {
            // If the chosen method has no walletType, the password is dropped and nothing is
            // submitted.
            val wt = payTypeBean.walletType ?: return
            sendParams?.let { params ->
                params["targetId"] = targetId
                // The password goes into the map only after encodeText, never as typed.
                params["walletPwd"] = pwd.encodeText()
                params["walletType"] = wt
                params["sendingType"] = 0
                if (hasExternalDataSource) {
                    externalDataSource?.let { viewModel.submitThroughService(it, params) }
                } else {
                    viewModel.submitRedPacket(params)
                }
            }
        }
    }

    /**
     * Returns the last item whose isSelected is 1, or the first item if none is marked; for
     * example, flags [0,1,1] give the third item and [0,0] give the first. An empty list throws,
     * so every caller checks for emptiness first.
     */
    private fun pickSelectedPayType(list: List<NewPayTypeBean>): NewPayTypeBean {
        var selected = list[0]
        for (item in list) {
            if (item.isSelected == 1) selected = item
        }
        return selected
    }

    private fun showPayTypeDialog(list: List<NewPayTypeBean>) {
        val selected = pickSelectedPayType(list)
        PayDialogManager.showChoosePayMethod(
            supportFragmentManager,
            selected,
            list,
            object : PayChooseDialog.PayDialogListener {
                // Rewrites the flags so that only the chosen id holds 1, which makes the next
                // pickSelectedPayType return it. The beans belong to the cached payTypes value, so
                // the choice persists.
                override fun onItemSelected(item: NewPayTypeBean, dialog: DialogFragment) {
                    dialog.dismiss()
                    selectedPayType = item
                    randomFragment.restoreInputs()
                    exclusiveFragment.refreshHints()
                    for (p in list) {
                        p.isSelected = if (p.id == item.id) 1 else 0
                    }
                }

                override fun onDialogBack(dialog: DialogFragment) {
                    dialog.dismiss()
                }
            }
        )
    }

    private fun payByAliPay(bean: NewAliPayBean) {
        // When payType is 1, the SDK pays with the decoded order info and its result is pushed
        // into viewModel.payResult, so one observer handles both outcomes. Any other value opens
        // the agreement web page under request code 202.
        if (bean.payType == 1) {
            AliPayImpl(object : OnAliPayListener {
                override fun onPayResult(payResult: PayResult) {
                    viewModel.payResult.value = payResult
                }

                override fun onAuthResult(authResult: AuthResult) {}
                override fun onError(throwable: Throwable) {}
            }).pay(
                this, DesUtil.decode(
                    bean.orderInfoEncryption ?: "",
                    // DES key for the encrypted order info
                    "YOUR_DES_KEY"
                )
            )
        } else {
            startActivityForResult(
                Intent(this, RegisterAgreementActivity::class.java).apply {
                    putExtra("WebUrl", bean.payUrl ?: "")
                    putExtra("ALiPayRegOrderNo", bean.orderNo ?: "")
                    putExtra("type", 9)
                }, 202
            )
        }
    }

    /**
     * replace removes whatever fragment sits in flRoot, so the other tab's fragment is no longer
     * added and is put back with replace when its tab is chosen again.
     */
    private fun switchTab(tab: TAB_RED) {
        val tabExclusive = findViewById<TextView>(R.id.tvExclusiveTab)
        val tabRandom = findViewById<TextView>(R.id.tvRandomTab)

        val transaction = supportFragmentManager.beginTransaction()
        when (tab) {
            TAB_RED.TAB_RANDOM -> {
                tabRandom.isSelected = true
                tabExclusive.isSelected = false
                if (randomFragment.isAdded) {
                    transaction.show(randomFragment)
                } else {
                    transaction.replace(R.id.flRoot, randomFragment)
                    //若跟着tab第一次打开，且未拉取过群成员信息，需要请求
                    if (memberMap == null || memberMap!!.isEmpty()) {
                        defalutViewModel.loadGroupDetail(targetId, false)
                    }
                }
            }

            TAB_RED.TAB_EXCLUSIVE -> {
                tabExclusive.isSelected = true
                tabRandom.isSelected = false
                if (exclusiveFragment.isAdded) {
                    transaction.show(exclusiveFragment)
                } else {
                    transaction.replace(R.id.flRoot, exclusiveFragment)
                }
            }
        }
        if (maxMoneyBean == null) {
            walletViewModel.fetchRedpacketMaxMoney()
        }
        // The commit runs synchronously, so isAdded is already true when this returns, and it is
        // also allowed after the state has been saved.
        transaction.commitNowAllowingStateLoss()
    }

    /**
     * Reads the extras, opens the first tab, registers the observers and then starts the loads.
     * LiveData hands its latest value to observers that register late, so the ordering loses no
     * results.
     */
    override fun initViews(savedInstanceState: Bundle?) {
        targetId = intent.getStringExtra("targetId") ?: ""
        var tabRed = TAB_RED.TAB_RANDOM
        if (intent.hasExtra("tab")) {
            // The cast throws if the "tab" extra is not a TAB_RED.
            tabRed = intent.getSerializableExtra("tab") as TAB_RED
        }
        if (intent.hasExtra("memberCount")) {
            memberCount = intent.getLongExtra("memberCount", 0)
        }
        if (intent.hasExtra("limitUserId")) {
            limitUserId = intent.getStringExtra("limitUserId")
            titleBar?.setRightIconVisible(true)
        }

        switchTab(tabRed)
        val tabExclusive = findViewById<TextView>(R.id.tvExclusiveTab)
        val tabRandom = findViewById<TextView>(R.id.tvRandomTab)
        tabRandom.setOnClickListener(this)
        tabExclusive.setOnClickListener(this)

        defalutViewModel.groupSettingLiveData.observe(this) {
            memberMap = it
            randomFragment.restoreInputs()
        }
        defalutViewModel.loadGroupDetail(targetId)

        walletViewModel.redpacketMaxMoney.observe(this) {
            maxMoneyBean = it
            randomFragment.restoreInputs()
            exclusiveFragment.refreshHints()
        }
        walletViewModel.fetchRedpacketMaxMoney()

        // The first value of the pair says why the list was loaded. 0 continues a pending send
        // using sendParams, 1 opens the chooser, and 2 only records the default method and
        // refreshes the fragments.
        viewModel.payTypes.observe(this) { pair ->
            val sendTypeBack = pair.first
            // A null list stops here, and an empty list is skipped by the next check.
            val payTypes = pair.second ?: return@observe
            if (!payTypes.isNullOrEmpty()) {
                val selected = pickSelectedPayType(payTypes)
                when (sendTypeBack) {
                    0 -> sendParams?.let { params ->
                        if (PayDialogManager.requiresPassword(selected.id)) {
                            PayDialogManager.showSurePay(
                                supportFragmentManager,
                                params["amount"].toString(),
                                "红包",
                                selected,
                                payTypes,
                                payTypeListener
                            )
                        } else {
                            payTypeListener.onPayTypeSelected(selected)
                        }
                    }
                    1 -> showPayTypeDialog(payTypes)
                    2 -> {
                        selectedPayType = selected
                        randomFragment.restoreInputs()
                        exclusiveFragment.refreshHints()
                    }
                }
            }
        }

        // The only reaction is to close the confirmation dialog.
        viewModel.needOpenWallet.observe(this) {
            PayDialogManager.dismissSurePay()
        }

        // On success it shows a toast and closes the screen; otherwise it shows the memo from the
        // result.
        viewModel.payResult.observe(this) {
            if (it.isPaySuccess) {
                ToastUtil.showToast("操作成功!")
                finish()
            } else {
                ToastUtil.showToast(it.memo)
            }
        }

        viewModel.groupMember.observe(this@NewSendRedpacketActivity) { member ->
            exclusiveFragment.onMemberSelected(member)
        }

        // Passes both order ids in a bundle under "data", and a RESULT_OK for request code 106
        // closes this screen.
        viewModel.validateData.observe(this) {
            if (it != null) {
                val bundle = Bundle().apply {
                    putString("merOrderId", it.merOrderId)
                    putString("ncountOrderId", it.ncountOrderId)
                }
                val intent = Intent(
                    this@NewSendRedpacketActivity,
                    ValidateBankPhoneActivity::class.java
                ).apply {
                    putExtra("data", bundle)
                    putExtra("type", NewPayValidateType.TYPE_SEND_REDPACKET)
                }
                startActivityForResult(intent, bankValidateRequestCode)
            }
        }

        viewModel.aliPayData.observe(this) {
            if (it != null) payByAliPay(it)
        }

        // Type 2 requests the list only to learn the default method, as handled in the observer
        // above.
        viewModel.loadPayTypes(MsgTargetTypeEnum.GROUP.typeInt, 2)
    }

    override fun initStatusBarData(data: StateBarData) {
        super.initStatusBarData(data)
        data.swipeBack = true
        data.navigationBarColor = ColorUtil.getColor(R.color.im_color_F5F5F7)
        data.statusBarColor = Color.TRANSPARENT
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_new_send_redpacket
    }

    /**
     * With a cached list, it shows the confirmation dialog for the selected method directly, even
     * for a method that needs no password. Otherwise it loads the list and lets the payTypes
     * observer continue the send.
     */
    fun sendRedpacket(params: MutableMap<String, Any>, dataSource: DataSource2? = null) {
        dataSource?.let { externalDataSource = it }
        hasExternalDataSource = dataSource != null
        sendParams = params
        val payTypes = viewModel.payTypes.value?.second
        if (payTypes.isNullOrEmpty()) {
            viewModel.loadPayTypes(MsgTargetTypeEnum.GROUP.typeInt)
        } else {
            val selected = pickSelectedPayType(payTypes)
            PayDialogManager.showSurePay(
                supportFragmentManager,
                params["amount"].toString(),
                "红包",
                selected,
                payTypes,
                payTypeListener
            )
        }
    }

    /**
     * Uses the cached list when it has one; otherwise it loads with type 1, whose observer branch
     * opens the same chooser.
     */
    fun refreshPayTypes() {
        val payTypes = viewModel.payTypes.value?.second
        if (payTypes.isNullOrEmpty()) {
            viewModel.loadPayTypes(MsgTargetTypeEnum.GROUP.typeInt, 1)
        } else {
            showPayTypeDialog(payTypes)
        }
    }

    /**
     * The loaded member comes back through the groupMember observer and is handed to
     * exclusiveFragment.onMemberSelected.
     */
    fun selectMember(memberId: String) {
        viewModel.loadGroupMember(memberId, targetId)
    }

    /**
     * The pick returns through onActivityResult under request code 107.
     */
    fun openSelectMemberPage() {
        SelectGroupMemberActivity.LAUNCHER.startSelectForRemove(
            this, targetId, selectMemberRequestCode
        )
    }

    /**
     * Keeps the bar so initViews can show the right icon. The left icon finishes the screen, and
     * the right icon opens the group's detail page.
     */
    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent))
        titleBar.setCenterText("发红包").setRightIconResource(R.mipmap.more)
            .setOnViewClickListener {
                when (it.id) {
                    DbR.id.left_icon -> finish()
                    R.id.right_icon -> {
                        val intent = Intent(this, FriendDetailActivity::class.java)
                        intent.putExtra("targetId", targetId)
                        intent.putExtra("targetType", MsgTargetTypeEnum.GROUP)
                        intent.putExtra("userId", limitUserId)
                        startActivity(intent)
                    }
                }
            }
        this.titleBar = titleBar
    }

    private val selectMemberRequestCode = 107
    private val bankValidateRequestCode = 106
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == bankValidateRequestCode) {
            if (RESULT_OK == resultCode) {
                finish()
            }
        } else if (requestCode == selectMemberRequestCode) {
            // Takes the last member stored in UserSession and then clears the session, so a later
            // result cannot reuse a stale pick.
            if (UserSession.hasMembers()) {
                selectMember(UserSession.getLastMember().memberId)
                UserSession.clearAll()
            }
        } else if (requestCode == 202 && resultCode == RESULT_OK) {
            finish()
        }
    }

    /**
     * Finds the tab views again by id and compares them with the clicked view; any other view is
     * ignored.
     */
    override fun onClick(v: View?) {
        if (v == findViewById<TextView>(R.id.tvExclusiveTab)) {
            switchTab(TAB_RED.TAB_EXCLUSIVE)
        } else if (v == findViewById<TextView>(R.id.tvRandomTab)) {
            switchTab(TAB_RED.TAB_RANDOM)
        }
    }

    /**
     * Sent as the serializable "tab" extra to choose the first tab, and TAB_RANDOM is used when
     * the extra is absent.
     */
    enum class TAB_RED {
        TAB_RANDOM,
        TAB_EXCLUSIVE
    }
}
