/*
 * Builds the personal "me" screen of the app: a four-column grid menu, the user's avatar, name and
 * ID, four goods counters, and two wallet entries. User data comes from
 * UserCache.userInfoLiveData, which rebuilds the menu and binds the header and counter views to
 * onClick. The counters come from MeViewModel and are reloaded on every onResume. Grid taps are
 * routed by MenuType in the item click listener, which opens activities, dialogs or view-model
 * actions. The "contact customer" item only asks CustomerViewModel for data, and the chat screen
 * opens later when customerInfo emits.
 */
package com.draneria.xxw.snas.me

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.db.table.FriendInfo
import com.draneria.im.xxcore.util.SwitchAccount
import com.draneria.im.xxcore.util.UserCache
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.attestation.AttestationInfoActivity
import com.draneria.xxw.snas.bean.MenuItem
import com.draneria.xxw.snas.bean.MenuType
import com.draneria.xxw.snas.chat.ChatActivity
import com.draneria.xxw.snas.code.QRCodeActivity
import com.draneria.xxw.snas.login.SwitchAccountActivity
import com.draneria.xxw.snas.register.FirstSetPwdActivity
import com.draneria.xxw.snas.set.AboutActivity
import com.draneria.xxw.snas.set.AccountSafeActivity
import com.draneria.xxw.snas.set.DndModeActivity
import com.draneria.xxw.snas.set.FeedBackActivity
import com.draneria.xxw.snas.set.SetActivity
import com.draneria.xxw.snas.store.AddressManagerActivity
import com.draneria.xxw.snas.store.GoodsOrderListActivity
import com.draneria.xxw.snas.store.MyGoodsActivity
import com.draneria.xxw.snas.store.PublicGoodsActivity
import com.draneria.xxw.snas.util.DialogManager
import com.draneria.xxw.snas.util.WalletEnum
import com.draneria.xxw.snas.wallet.MyWalletActivity
import com.draneria.xxw.snas.wallet.openwallet.OpenNewPayWalletActivity

import p.a.y.e.a.s.e.net.BaseFragment
import p.a.y.e.a.s.e.net.CustomDialog
import p.a.y.e.a.s.e.net.CustomerViewModel
import p.a.y.e.a.s.e.net.MeMenuAdapter
import p.a.y.e.a.s.e.net.MeViewModel
import p.a.y.e.a.s.e.net.SwitchAccountViewModel
import p.a.y.e.a.s.e.net.UserInfo
import p.a.y.e.a.s.e.net.UserViewModel
import p.a.y.e.a.s.e.net.ZdServiceBuilder
import p.a.y.e.a.s.e.net.bindClick
import p.a.y.e.a.s.e.net.loadImage
import p.a.y.e.a.s.e.net.onClick

/**
 * Acts as the click listener for the header, counter and wallet views, so one onClick method tells
 * them apart by comparing the clicked view against views looked up from the fragment's root.
 */
class MeFragment : BaseFragment(), View.OnClickListener {


    override fun getLayoutId() = R.layout.fragment_me

    /**
     * Created on first access and shared by initView, which attaches it to the RecyclerView and
     * reads its data on taps, and by initMenu, which fills it.
     */
    private val adapter by lazy {
        MeMenuAdapter()
    }
    /**
     * Column count for the menu grid, so the eleven items from initMenu fill three rows: 4 + 4 +
     * 3.
     */
    val spanCount = 4
    /**
     * Built lazily, only when a TYPE_CODE menu item is tapped.
     */
    private val zdService by lazy { ZdServiceBuilder().build() }
    /**
     * Each view model is obtained through getViewModel with this fragment as owner, on first use.
     */
    private val customerViewModel: CustomerViewModel by lazy { getViewModel(this, CustomerViewModel::class.java) }
    private val vm: UserViewModel by lazy { getViewModel(this, UserViewModel::class.java) }
    private val swithAccountViewModel: SwitchAccountViewModel by lazy { getViewModel(this, SwitchAccountViewModel::class.java) }
    private val meVm: MeViewModel by lazy { getViewModel(this, MeViewModel::class.java) }


    /**
     * Builds the fixed list of eleven menu entries in display order; the userInfo argument does
     * not change the list.
     */
    private fun initMenu(userInfo: UserInfo?) {
        val menuList = ArrayList<MenuItem>()
        menuList.add(MenuItem(R.mipmap.icon_me_customer, "联系客服", MenuType.TYPE_CONTACT_CUSTOMER))
        menuList.add(MenuItem(R.mipmap.icon_down_address, "下载通道", MenuType.TYPE_DOWNLOAD_ADDRESS))
        menuList.add(MenuItem(R.mipmap.icon_me_set, "通用设置", MenuType.TYPE_SET))
        menuList.add(MenuItem(R.mipmap.icon_me_safe, "安全设置", MenuType.TYPE_SAFE))
        menuList.add(MenuItem(R.mipmap.icon_me_about, "关于我们", MenuType.TYPE_ABOUT, "版本号1.0.8"))
        menuList.add(MenuItem(R.mipmap.icon_srinfo, "实名认证", MenuType.TYPE_REAL_AUTH))
        menuList.add(MenuItem(R.mipmap.icon_me_public, "发布商品", MenuType.TYPE_PUBLIC_GOODS))
        menuList.add(MenuItem(R.mipmap.icon_me_address, "地址管理", MenuType.TYPE_ADDRESS_MANAGER))
        menuList.add(MenuItem(R.mipmap.icon_me_feedback, "我的反馈", MenuType.TYPE_FEEDBACK))
        menuList.add(MenuItem(R.mipmap.icon_me_switch_account, "切换账号", MenuType.TYPE_SWITCH_ACCOUNT))
        menuList.add(MenuItem(R.mipmap.icon_logout, "退出登录", MenuType.TYPE_LOGOUT))
        // Hands the finished list to the adapter, replacing whatever list it held before, since
        // this runs again on every user info emission.
        adapter.o000Oo0o(menuList)
    }

    /**
     * Scans the cached user's activeWallets for the given type and returns the itOpen flag of the
     * last matching entry, so [type 1 open, type 1 closed] gives false; a null list or no match
     * gives false.
     */
    private fun isWalletOpen(walletType: Int): Boolean {
        var isOpen = false
        UserCache.getInstance().userInfo.activeWallets?.forEach {
            if (it.walletType == walletType) {
                isOpen = it.itOpen
            }
        }
        return isOpen
    }



    /**
     * Asks for confirmation first; only the positive button calls vm.logout(), and nothing is
     * shown if the fragment is detached from its activity.
     */
    private fun loginOut() {
        activity?.let {
            DialogManager.showTipDialog(
                activity = it,
                title = "亲，确定要退出登录吗?",
                positiveButtonText = "退出登录",
                positive = {
                    vm.logout()
                },
                negativeButtonText = "取消",
            )
        }
    }
    /**
     * Writes the four counters in fixed order: published, sold, bought and favourites.
     * requireView() throws if the fragment's view is not created yet.
     */
    private fun setCountTexts(
        commodityCount: String,
        sellGoodsCount: String,
        buyGoodsCount: String,
        favoriteCount: String
    ) {
        requireView().findViewById<TextView>(R.id.tvMePublic)
            .setText(commodityCount)
        requireView().findViewById<TextView>(R.id.tvMeSell)
            .setText(sellGoodsCount)
        requireView().findViewById<TextView>(R.id.tvMeBuy)
            .setText(buyGoodsCount)
        requireView().findViewById<TextView>(R.id.tvMeCollection)
            .setText(favoriteCount)
    }

    /**
     * Single-button notice shown by the switch-account branch when there is no account list or the
     * current user is not in it.
     */
    private fun showPasswordHintDialog() {
        activity?.let {
            DialogManager.showTipDialog(
                activity = it,
                title = "请用密码登录后，再使用切换账号功能！",
                positiveButtonText = "确定",
            )
        }
    }

    /**
     * Reuses the dialog_sign_out layout as a "set a password" prompt: it shows the title and both
     * buttons, relabels the logout button as set-password, and hides the body text.
     */
    private fun showSetPasswordDialog() {
        activity?.let {
            CustomDialog.Builder(it)
                .setLayout(
                    R.layout.dialog_sign_out,
                )
                .applyStyle().setCancelable(true)
                .build().let { setPwdTipsDialog ->
                    setPwdTipsDialog.contentView.findViewById<TextView>(R.id.topTitleTips)
                        .visibility = View.VISIBLE
                    setPwdTipsDialog.contentView.findViewById<TextView>(R.id.topTitleTips)
                        .text = getString(R.string.no_set_pwd)

                    setPwdTipsDialog.contentView.findViewById<TextView>(R.id.cancelBtnTv)
                        .visibility = View.VISIBLE
                    setPwdTipsDialog.contentView.findViewById<TextView>(R.id.cancelBtnTv)
                        .text = getString(R.string.cancel)

                    setPwdTipsDialog.contentView.findViewById<TextView>(R.id.toLogoutBtnTv)
                        .visibility = View.VISIBLE
                    setPwdTipsDialog.contentView.findViewById<TextView>(R.id.toLogoutBtnTv)
                        .text = getString(R.string.set_pwd)

                    setPwdTipsDialog.contentView.findViewById<TextView>(R.id.contentTv)
                        .visibility = View.GONE

                    // Cancel only dismisses; the dialog is also cancellable by back or outside
                    // touch through setCancelable(true).
                    setPwdTipsDialog.contentView.findViewById<TextView>(R.id.cancelBtnTv)
                        .onClick {
                            setPwdTipsDialog.dismiss()
                        }
                    // Dismisses before navigating so the dialog does not stay over the fragment
                    // when the user returns from the password screen.
                    setPwdTipsDialog.contentView.findViewById<TextView>(R.id.toLogoutBtnTv)
                        .onClick {
                            setPwdTipsDialog.dismiss()
                            Intent(activity, FirstSetPwdActivity::class.java)
                                .let {
                                    startActivity(it)
                                }
                        }
                    setPwdTipsDialog.show()
                }
        }
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // The observer does nothing with the list, but keeping it subscribed lets the
        // switch-account branch below read accountList.value directly.
        swithAccountViewModel.accountList.observe(this) { accounts ->
            onAccountsChanged(accounts)
        }


        // Shows zeros until the first count result arrives from loadMeInfoCount in onResume.
        setCountTexts("0", "0", "0", "0")
        // Each null count shows as "0", so commodityCount 5 with favoriteCount null shows "5" and
        // "0".
        meVm.meInfoCount.observe(this) { counts ->
            setCountTexts(
                counts.commodityCount?.toString() ?: "0",
                counts.sellGoodsCount?.toString() ?: "0",
                counts.buyGoodsCount?.toString() ?: "0",
                counts.favoriteCount?.toString() ?: "0"  // 处理 null 的情况
            )
        }


        // Attaches the grid layout and the shared adapter; the items arrive later through
        // updateUserInfo -> initMenu.
        requireView().findViewById<RecyclerView>(R.id.rvList).apply {
            layoutManager = GridLayoutManager(activity, spanCount)
            adapter = this@MeFragment.adapter
        }
        // Every user info emission rebuilds the menu and refreshes the header, so a nickname or
        // avatar change shows without reopening the screen.
        UserCache.getInstance().userInfoLiveData.observe(this) {
            updateUserInfo(it)
        }
        // contactCustomer() in the menu branch triggers this: each emitted FriendInfo opens a chat
        // with that friend.
        customerViewModel.customerInfo.observe(this) {
            openChat(it)
        }
        // Routes by the type of the tapped item, read from the adapter's current data at that
        // position; types not listed fall to the empty else branch.
        adapter.setOnItemClickListener { _, _, position ->
            when (adapter.data[position].type) {
                MenuType.TYPE_COLLECT -> startActivity(
                    Intent(
                        activity,
                        CollectActivity::class.java
                    )
                )
                MenuType.TYPE_PRIVACY -> startActivity(
                    Intent(
                        activity,
                        PrivacyActivity::class.java
                    )
                )
                MenuType.TYPE_SET -> startActivity(
                    Intent(
                        activity,
                        SetActivity::class.java
                    )
                )
                MenuType.TYPE_DISTUB -> startActivity(
                    Intent(
                        activity,
                        DndModeActivity::class.java
                    )
                )
                MenuType.TYPE_SAFE -> startActivity(
                    Intent(
                        activity,
                        AccountSafeActivity::class.java
                    )
                )
                MenuType.TYPE_ABOUT -> startActivity(
                    Intent(
                        activity,
                        AboutActivity::class.java
                    )
                )
                MenuType.TYPE_HELP -> startActivity(
                    Intent(
                        activity,
                        FeedBackActivity::class.java
                    )
                )
                // Delegates to the lazily built service object with the host activity instead of
                // starting an activity here.
                MenuType.TYPE_CODE -> zdService.open(activity)
                MenuType.TYPE_REAL_AUTH -> startActivity(
                    Intent(
                        activity,
                        AttestationInfoActivity::class.java
                    )
                )
                MenuType.TYPE_DOWNLOAD_ADDRESS -> Intent(
                    activity,
                    DownloadUrlActivity::class.java
                )
                    .let {
                        startActivity(it)
                    }
                MenuType.TYPE_PUBLIC_GOODS -> startActivity(
                    Intent(
                        activity,
                        PublicGoodsActivity::class.java
                    )
                )
                MenuType.TYPE_ADDRESS_MANAGER -> startActivity(
                    Intent(
                        activity,
                        AddressManagerActivity::class.java
                    )
                )
                MenuType.TYPE_FEEDBACK -> startActivity(
                    Intent(
                        activity,
                        FeedBackActivity::class.java
                    )
                )

                // Logging out needs a password state other than 0; with pwdState 0 the user is
                // offered the set-password dialog instead of the logout confirmation.
                MenuType.TYPE_LOGOUT -> {


                    if (UserCache.getInstance().userInfo.pwdState != 0) {
                        loginOut()
                    } else {

                        showSetPasswordDialog()
                    }
                }
                MenuType.TYPE_CONTACT_CUSTOMER -> customerViewModel.contactCustomer()
                // Checks run in this order: an empty or missing list shows the hint dialog before
                // pwdState is looked at, so a user with no password and no list sees the dialog,
                // not the toast.
                MenuType.TYPE_SWITCH_ACCOUNT -> {
                    // 从 swithAccountViewModel 获取切换的账号数据

                    val accounts =
                        swithAccountViewModel.accountList.value
                    // 如果没有切换的账号数据，或者列表为空，显示密码提示弹窗
                    if (accounts.isNullOrEmpty()) {
                        showPasswordHintDialog()
                    } else {
                        // 当前登录的用户
                        val userInfo = UserCache.getInstance().userInfo
                        // Becomes true when any saved account has the same userId as the current
                        // user, which is the condition for opening the switch screen.
                        var currentUserLoggedInViaPassword = false
                        accounts.forEach { account ->
                            if (account.userId == userInfo.userId) {
                                currentUserLoggedInViaPassword = true
                            }
                        }
                        // With a list present, pwdState 0 blocks the feature with a toast whether
                        // or not the user is in the list.
                        if (userInfo.pwdState == 0) {
                            showToast("你还没设置登录密码，不能使用此功能")
                        } else {
                            if (currentUserLoggedInViaPassword) {
                                startActivity(
                                    Intent(
                                        activity,
                                        SwitchAccountActivity::class.java
                                    )
                                )
                            } else {
                                showPasswordHintDialog()
                            }
                        }

                    }
                }
                else -> {}
            }
        }
    }

    /**
     * Matches the clicked view by reference against views from the root, in order: QR code, then
     * name, ID or avatar, then the four counter layouts, then the two wallet layouts; anything
     * else is ignored.
     */
    override fun onClick(v: View?) {

        if (v == requireView().findViewById<ImageView>(R.id.ivCode)) {
            startActivity(Intent(activity, QRCodeActivity::class.java))
        } else if (v == requireView().findViewById<TextView>(R.id.tvName) ||
            v == requireView().findViewById<TextView>(R.id.tvId) ||
            v == requireView().findViewById<ImageView>(R.id.ivHead)
        ) {
            startActivity(Intent(activity, PersonInfoActivity::class.java))
        } else if (v == requireView().findViewById<LinearLayout>(R.id.tvMePublicLayout)) {
            startActivity(Intent(activity, MyGoodsActivity::class.java))
        } else if (v == requireView().findViewById<LinearLayout>(R.id.tvMeSellLayout)) {

            // Sold and bought counters open the same order list, told apart only by the isBuy
            // extra: false for sold, true for bought.
            Intent(activity, GoodsOrderListActivity::class.java)
                .apply {
                    putExtra("isBuy", false)
                }
                .let { startActivity(it) }


        } else if (v == requireView().findViewById<LinearLayout>(R.id.tvMeBuyLayout)) {
            Intent(activity, GoodsOrderListActivity::class.java)
                .apply {
                    putExtra("isBuy", true)
                }
                .let {
                    startActivity(it)
                }

        } else if (v == requireView().findViewById<LinearLayout>(R.id.tvMeCollectionLayout)) {

            startActivity(Intent(activity, CollectActivity::class.java))
        } else if (v == requireView().findViewById<ConstraintLayout>(R.id.walletLayout)) {
            // The wallet tile uses WALLET_ALIPAY: an open wallet goes to MyWalletActivity,
            // otherwise to OpenNewPayWalletActivity. The enum itself travels as the walletType
            // extra.
            if (isWalletOpen(WalletEnum.WALLET_ALIPAY.id)) {
                Intent(activity, MyWalletActivity::class.java)
                    .apply {
                        putExtra("walletType", WalletEnum.WALLET_ALIPAY)

                    }
                    .let { it ->
                        startActivity(it)
                    }
            } else {
                Intent(activity, OpenNewPayWalletActivity::class.java)
                    .apply {
                        putExtra("walletType", WalletEnum.WALLET_ALIPAY)
                    }
                    .let { it ->
                        startActivity(it)
                    }
            }
        } else if (v == requireView().findViewById<ConstraintLayout>(R.id.idleBeans)) {

            // Same branch as the wallet tile but for WALLET_NEW_PAY, so both tiles share the two
            // target screens and differ only in the enum passed.
            if (isWalletOpen(WalletEnum.WALLET_NEW_PAY.id)) {
                Intent(activity, MyWalletActivity::class.java)
                    .apply {
                        putExtra("walletType", WalletEnum.WALLET_NEW_PAY)
                    }
                    .let { it ->
                        startActivity(it)
                    }
            } else {
                Intent(activity, OpenNewPayWalletActivity::class.java)
                    .apply {
                        putExtra("walletType", WalletEnum.WALLET_NEW_PAY)
                    }
                    .let { it ->
                        startActivity(it)
                    }
            }
        }
    }

    /**
     * Runs on every return to the fragment, so counts changed on other screens, such as publishing
     * or buying goods, show when the user comes back.
     */
    override fun onResume() {
        super.onResume()
        // 每次 Fragment 恢复时刷新个人统计数据
        meVm.loadMeInfoCount()
    }

    /**
     * Called for each accountList emission; it is left empty on purpose because the list is read
     * on demand when switch-account is tapped.
     */
    private fun onAccountsChanged(accounts: List<SwitchAccount>?) {
        // 账号列表只需保持订阅，此处不做处理
    }

    /**
     * Runs for every user info emission, including null: the menu is always rebuilt, but the
     * header text, avatar and click bindings are only updated when userInfo is non-null.
     */
    private fun updateUserInfo(userInfo: UserInfo?) {
        // 更新 MenuItem 列表
        initMenu(userInfo)
        // 如果用户信息不为空，更新相关 UI 元素
        if (userInfo != null) {
            // A null avatar is passed as an empty string, leaving the image result to loadImage.
            requireView().findViewById<ImageView>(R.id.ivHead)
                .let {
                    it.loadImage(userInfo.avatar ?: "")
                }
            requireView().findViewById<TextView>(R.id.tvName).text = userInfo.nickName
            // Shows the numeric id after a fixed prefix, for example "ID: 10086".
            requireView().findViewById<TextView>(R.id.tvId).text = "ID: ${userInfo.userId}"

            // 设置各个控件的点击事件监听器

            requireView().findViewById<ImageView>(R.id.ivCode)
                .let {
                    // All ten views bind to this fragment's onClick, which is why onClick must
                    // tell them apart by view identity.
                    it.bindClick(this)
                }
            requireView().findViewById<ImageView>(R.id.ivHead)
                .let {
                    it.bindClick(this)
                }
            requireView().findViewById<TextView>(R.id.tvName)
                .let {
                    it.bindClick(this)
                }
            requireView().findViewById<TextView>(R.id.tvId)
                .let {
                    it.bindClick(this)
                }
            requireView().findViewById<LinearLayout>(R.id.tvMePublicLayout)
                .let {
                    it.bindClick(this)
                }
            requireView().findViewById<LinearLayout>(R.id.tvMeSellLayout)
                .let {
                    it.bindClick(this)
                }
            requireView().findViewById<LinearLayout>(R.id.tvMeBuyLayout)
                .let {
                    it.bindClick(this)
                }
            requireView().findViewById<LinearLayout>(R.id.tvMeCollectionLayout)
                .let {
                    it.bindClick(this)
                }
            requireView().findViewById<ConstraintLayout>(R.id.walletLayout)
                .let {
                    it.bindClick(this)
                }
            requireView().findViewById<ConstraintLayout>(R.id.idleBeans)
                .let {
                    it.bindClick(this)
                }
        }
    }


    /**
     * Opens the chat screen for the friend from customerInfo, passing the friendId as targetId and
     * MsgTargetTypeEnum.MAM as targetType.
     */
    private fun openChat(friendInfo: FriendInfo) {
        val intent = Intent(activity, ChatActivity::class.java)
        intent.putExtra("targetId", friendInfo.friendId)
        intent.putExtra("targetType", MsgTargetTypeEnum.MAM)
        startActivity(intent)
    }
}
