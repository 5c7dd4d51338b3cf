/*
 * Shows a wallet screen whose title, balance hint, menu grid and balance lookup all depend on the
 * WalletEnum passed in the "walletType" extra, falling back to WALLET_ALIPAY. initStatusBarData
 * reads that extra, and buildMenuItems, the title bar and onResume read walletType, so they see
 * the default unless that read has already happened. Menu taps either start the item's own
 * destination or, for items without one, branch on the item's display name. The view model's
 * LiveData for attestation, pay token, balance and Alipay account drive navigation, wallet SDK
 * calls and text updates. Binding state is read from the cached user's activeWallets at click time
 * rather than kept here.
 */
package com.draneria.xxw.snas.wallet

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.bean.StateBarData
import com.draneria.im.xxcore.util.UserCache
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.AlipaySystemMenuItem
import com.draneria.xxw.snas.bean.Ready
import com.draneria.xxw.snas.bean.SystemMenuItem
import com.draneria.xxw.snas.password.PasswordActivity
import com.draneria.xxw.snas.register.FirstSetPwdActivity
import com.draneria.xxw.snas.util.PayBuinessType
import com.draneria.xxw.snas.util.WalletEnum
import com.draneria.xxw.snas.wallet.bankcard.MyBankCardActivity
import com.draneria.xxw.snas.wallet.bindaccount.BindThirdAccountActivity
import com.draneria.xxw.snas.wallet.bindaccount.BindWalletActivity
import com.draneria.xxw.snas.wallet.recharge.RechargeActivity
import com.draneria.xxw.snas.wallet.redpacket.RedPacketRecordActivity
import com.draneria.xxw.snas.wallet_new.NewBillActivity
import com.draneria.xxw.snas.wallet.withdraw.ApplyWithdrawActivity
import com.fenretix.sdk.WalletApi
import com.fenretix.sdk.WalletApiFactory
import com.evvemex.AttestationActivity

import io.reactivex.android.schedulers.AndroidSchedulers

import kotlinx.android.synthetic.main.activity_mywallet.*

import app.net.BaseNetObserver
import app.net.BaseTitleActivity
import app.net.ColorUtil
import app.net.DensityUtil
import app.net.DialogUtil
import app.net.UserRepository
import io.reactivex.schedulers.Schedulers

class MyWalletActivity : BaseTitleActivity() {
	private val viewModel by lazy { getViewModel(this, MyWalletViewModel::class.java) }
	/**
	 * May be null, so every SDK call below goes through ?. and is skipped when the factory
	 * provides no instance.
	 */
	private val walletApi: WalletApi? by lazy {
		WalletApiFactory.walletApi
	}
	private val user by lazy {
		UserCache.getInstanceLazy().user
	}
	
	/**
	 * Number of grid columns; the adapter also uses it to find each cell's column and whether the
	 * cell is in the first row.
	 */
	private val spanCount = 2
	
	/**
	 * Set only when the ALIPAY menu is built, so for other wallet types the alipayUserInfo
	 * observer has nothing to update and only refreshes the adapter.
	 */
	private var alipayMenuItem: AlipaySystemMenuItem? = null
	
	/**
	 * Request code for AttestationActivity, matched again in onActivityResult.
	 */
	private val faceRequestCode = 2001
	
	
	private var walletType: WalletEnum = WalletEnum.WALLET_ALIPAY
	override fun getLayoutId(): Int {
		return com.draneria.xxw.snas.R.layout.activity_mywallet
	}
	
	
	override fun initStatusBarData(statusBarData: StateBarData) {
		super.initStatusBarData(statusBarData)
		// If the extra is absent, walletType keeps its WALLET_ALIPAY default.
		if (intent.hasExtra("walletType")) {
			walletType = intent.getSerializableExtra("walletType") as WalletEnum
		}
		statusBarData.apply {
			fullscreen = false
			translucent = false
			fitSystemWindows = true
			dark = true
			swipeBack = true
		}
	}
	
	override fun initViews(savedInstanceState: Bundle?) {
		rvList.layoutManager = GridLayoutManager(this, spanCount)
		rvList.adapter = menuAdapter
		if (walletType == WalletEnum.WALLET_NEW_PAY) {
			tvAccountHint.text = "闲豆总数（个）"
		}
		// Runs on the io scheduler and delivers on the main thread; ReadySubscriber ignores the
		// payload.
		UserRepository.fetchReadyData().subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(ReadySubscriber())
		// Items with a dest start it, copying their bundle and using startActivityForResult only
		// when requestCode is set; in the menus built here only the red packet item has a dest.
		menuAdapter.setOnItemClickListener { _, _, position ->
			val menuItem = menuAdapter.getItem(position)
			if (menuItem.dest != null) {
				val intent = Intent(this, menuItem.dest)
				if (menuItem.bundle != null) {
					intent.putExtras(menuItem.bundle!!)
				}
				if (menuItem.requestCode != null) {
					startActivityForResult(intent, menuItem.requestCode!!)
				} else {
					startActivity(intent)
				}
			} else {
				// Items without a dest are told apart only by display text, so any name changed in
				// buildMenuItems must also be changed here or the tap does nothing.
				if (menuItem.name == "修改密码") {
					//判断是否设置过登录密码
					val isSetLoginPwd = UserCache.getInstanceLazy().user.isSetLoginPwd
					// Only an explicit 0 shows the set-password dialog; null or any other value
					// opens PasswordActivity with type 4.
					if (isSetLoginPwd != null && isSetLoginPwd == 0) {
						showSetPwdDialog()
					} else {
						val intent = Intent(this, PasswordActivity::class.java)
						intent.putExtra("type", 4)
						startActivity(intent)
					}
				} else if (menuItem.name == getString(R.string.safe_set)) {
					viewModel.fetchPayToken(PayBuinessType.ACCESS_SAFETY)
				} else if (menuItem.name == "银行卡" || menuItem.name == getString(R.string.my_bank_card)) {
					if (walletType == WalletEnum.WALLET_NEW_PAY) {
						// Scans the whole list, so the last entry matching walletType.id decides;
						// a null or empty list leaves it false.
						var isbind = false
						UserCache.getInstanceLazy().user.activeWallets?.takeIf { it != null && it.isNotEmpty() }
							?.run {
								for (entity in this) {
									if (walletType.id == entity.walletType) {
										isbind = entity.bind
									}
								}
							}
						if (!isbind) {
							// The needsAttestation observer decides whether face attestation or
							// the bind screen comes next.
							viewModel.fetchNeedsAttestation()
						} else {
							startActivity(Intent(this, MyBankCardActivity::class.java))
						}
					} else {
						// The resulting token arrives in the payToken observer, which opens the
						// SDK card list.
						viewModel.fetchPayToken(PayBuinessType.ACCESS_CARDlIST)
					}
					
				} else if (menuItem.name == "绑定/解绑支付宝") {
					if (isAlipayBound()) {
						startActivity(Intent(this, BindThirdAccountActivity::class.java).putExtra("bind", true))
					} else {
						val intent = Intent(this, BindWalletActivity::class.java)
						intent.putExtra("faceImageUrl", "")
						intent.putExtra("walletType", walletType)
						startActivity(intent)
					}
				} else if (menuItem.name == "账单明细") {
					val intent = Intent(this, NewBillActivity::class.java)
					intent.putExtra("walletType", walletType)
					startActivity(intent)
				}
			}
		}
		buildMenuItems()
		
		// Only true goes to attestation; false or null opens BindWalletActivity directly.
		viewModel.needsAttestation.observe(this, {
			if (it == true) {
				val intent = Intent(this, AttestationActivity::class.java)
				intent.putExtra("type", 2)
				intent.putExtra("isBind", true)
				startActivityForResult(intent, faceRequestCode)
			} else {
				val intent = Intent(this, BindWalletActivity::class.java)
				intent.putExtra("walletType", walletType)
				startActivity(intent)
			}
		})
		
		// Routes by comparing businessType with each enum's value; other business types are
		// ignored, and null merchantId or walletId is sent as an empty string.
		viewModel.payToken.observe(this, {
			if (it.businessType == PayBuinessType.ACCESS_SAFETY.value) {
				walletApi?.safeSet(
					this, mapOf(
						"merchantId" to (it.merchantId ?: ""),
						"walletId" to (it.walletId ?: ""),
						"token" to it.token,
						"businessType" to it.businessType
					)
				)
			} else if (it.businessType == PayBuinessType.ACCESS_CARDlIST.value) {
				walletApi?.myBankCard(
					this, mapOf(
						"merchantId" to (it.merchantId ?: ""),
						"walletId" to (it.walletId ?: ""),
						"token" to it.token,
						"businessType" to it.businessType
					)
				)
			}
		})
		viewModel.payUserInfo.observe(this, {
			if (it != null) {
				// Shows "--" when amount is null or empty, otherwise displayAmount; a null info
				// object leaves the text unchanged.
				tvMoney.text = if (it.amount.isNullOrEmpty())
					"--"
				else {
					it.displayAmount
				}
			}
		})
		
		
		// Recharge and withdraw share one binding check and differ only in the target screen.
		tvRecharge.setOnClickListener {
			openRechargeOrWithdraw(true)
		}
		
		tvWithdraw.setOnClickListener {
			openRechargeOrWithdraw(false)
		}
		// A null info object resets tip and url to empty strings, and the whole adapter is redrawn
		// either way.
		viewModel.alipayUserInfo.observe(this, {
			alipayMenuItem?.apply {
				tip = it?.getNickName() ?: ""
				url = it?.getAvatar() ?: ""
			}
			menuAdapter.notifyDataSetChanged()
		})
	}
	
	/**
	 * Always checks the ALIPAY entry regardless of walletType, and returns the first match, unlike
	 * the other loops, which keep the last.
	 */
	private fun isAlipayBound(): Boolean {
		UserCache.getInstanceLazy().user.activeWallets?.takeIf { it != null && it.isNotEmpty() }?.run {
			for (entity in this) {
				if (entity.walletType == WalletEnum.WALLET_ALIPAY.id) {
					return entity.bind
				}
			}
		}
		return false
	}
	
	/**
	 * The positive button dismisses the dialog before starting FirstSetPwdActivity; cancel has no
	 * listener here.
	 */
	private fun showSetPwdDialog() {
		DialogUtil.showDialog(
			context = this,
			icon = R.mipmap.logo116,
			title = getString(R.string.no_set_pwd),
			message = "确定要设置登录密码吗?",
			negativeText = getString(R.string.cancel),
			positiveText = getString(R.string.set_pwd),
			positiveListener = { dialog, _ ->
				dialog.dismiss()
				startActivity(Intent(this, FirstSetPwdActivity::class.java))
			}
		)
	}
	
	/**
	 * When unbound, ALIPAY goes straight to BindWalletActivity while other types first ask the
	 * view model whether attestation is needed; when bound, walletType is forwarded to the
	 * recharge or withdraw screen.
	 */
	private fun openRechargeOrWithdraw(isRecharge: Boolean) {
		var isbind = false
		UserCache.getInstanceLazy().user.activeWallets?.takeIf { it != null && it.isNotEmpty() }?.run {
			for (entity in this) {
				if (walletType.id == entity.walletType) {
					isbind = entity.bind
				}
			}
		}
		if (!isbind) {
			if (walletType == WalletEnum.WALLET_ALIPAY) {
				val intent = Intent(this, BindWalletActivity::class.java)
				intent.putExtra("walletType", walletType)
				startActivity(intent)
			} else {
				viewModel.fetchNeedsAttestation()
			}
		} else {
			if (isRecharge) {
				val intent = Intent(this, RechargeActivity::class.java)
				intent.putExtra("walletType", walletType)
				startActivity(intent)
			} else {
				val intent = Intent(this, ApplyWithdrawActivity::class.java)
				intent.putExtra("walletType", walletType)
				startActivity(intent)
			}
		}
		
	}
	
	/**
	 * NEW_PAY and ALIPAY get four items and SXY three; the list replaces whatever the adapter
	 * held.
	 */
	private fun buildMenuItems() {
		
		val menuItemList = ArrayList<SystemMenuItem>()
		when (walletType) {
			WalletEnum.WALLET_NEW_PAY -> {
				menuItemList.add(
					SystemMenuItem(
						R.mipmap.icon_wallet_bill, "账单明细"
					)
				)
				menuItemList.add(
					SystemMenuItem(
						R.mipmap.icon_wallet_redpacket, getString(R.string.redpacket_detail),
						RedPacketRecordActivity::class.java,
						bundle = buildWalletBundle()
					)
				)
				menuItemList.add(
					SystemMenuItem(
						R.mipmap.icon_wallet_lock, "修改密码"
					)
				)
				menuItemList.add(
					SystemMenuItem(
						R.mipmap.icon_wallet_bankcard, "银行卡"
					)
				)
			}
			WalletEnum.WALLET_SXY -> {
				val redpacketTitle = getString(R.string.redpacket_detail)
				menuItemList.add(
					SystemMenuItem(
						R.mipmap.icon_wallet_redpacket, redpacketTitle,
						RedPacketRecordActivity::class.java,
						bundle = buildWalletBundle()
					)
				)
				
				val cardTitle = getString(R.string.my_bank_card)
				menuItemList.add(
					SystemMenuItem(
						R.mipmap.my_bank_card, cardTitle
					)
				)
				val safeTitle = getString(R.string.safe_set)
				menuItemList.add(
					SystemMenuItem(
						R.mipmap.xiugaimima, safeTitle
					)
				)
			}
			WalletEnum.WALLET_ALIPAY -> {
				menuItemList.add(
					SystemMenuItem(
						R.mipmap.icon_wallet_bill, "账单明细"
					)
				)
				menuItemList.add(
					SystemMenuItem(
						R.mipmap.icon_wallet_redpacket, "红包明细",
						RedPacketRecordActivity::class.java,
						bundle = buildWalletBundle()
					)
				)
				menuItemList.add(
					SystemMenuItem(
						R.mipmap.icon_wallet_lock, "修改密码"
					)
				)
				// Kept in a field so the alipayUserInfo observer can write nickname and avatar
				// into this same instance.
				alipayMenuItem = AlipaySystemMenuItem(
					R.mipmap.icon_alipay_bind, "绑定/解绑支付宝"
				)
				menuItemList.add(alipayMenuItem!!)
			}
		}
		menuAdapter.setList(menuItemList)
	}
	
	/**
	 * Draws grid dividers purely from adapter position and spanCount, so changing spanCount
	 * changes which cells get lines and margins.
	 */
	private val menuAdapter =
		object : BaseQuickAdapter<SystemMenuItem, BaseViewHolder>(R.layout.item_mywallet) {
			override fun convert(
				holder: BaseViewHolder,
				item: SystemMenuItem
			) {
				// With spanCount 2, position 3 gives column 1 and position 2 gives column 0, whose
				// left divider is hidden.
				val column = holder.adapterPosition % this@MyWalletActivity.spanCount
				holder.setImageResource(
					com.draneria.im.db.R.id.ivIcon,
					item.iconResId
				)
					.setText(com.draneria.im.db.R.id.tvName, item.name)
					.setGone(com.snas.xianxwu.R.id.vLeftLine, column == 0)
				// Only the first row (positions 0 to spanCount-1) shows a bottom line; INVISIBLE
				// on later rows keeps their layout size unchanged.
				holder.itemView.findViewById<View>(R.id.vBottomLine)
					.visibility =
					if (holder.adapterPosition > this@MyWalletActivity.spanCount - 1)
						View.INVISIBLE
					else
						View.VISIBLE
				
				val lp = holder.itemView.findViewById<View>(R.id.vLeftLine)
					.layoutParams as ViewGroup.MarginLayoutParams
				// First-row left lines are inset 40dp from the top, later rows 40dp from the
				// bottom, so adjacent rows' vertical dividers don't meet.
				lp.topMargin =
					if (holder.adapterPosition < this@MyWalletActivity.spanCount)
						DensityUtil.dp2px(40f)
					else 0
				lp.bottomMargin =
					if (holder.adapterPosition < this@MyWalletActivity.spanCount)
						0
					else
						DensityUtil.dp2px(40f)
				holder.itemView.findViewById<View>(R.id.vLeftLine).layoutParams = lp
				val lp1 = holder.itemView.findViewById<View>(R.id.vBottomLine)
					.layoutParams as ViewGroup.MarginLayoutParams
				lp1.leftMargin = if (column == 0)
					DensityUtil.dp2px(60f)
				else
					0
				lp1.rightMargin = if (column != 0)
					DensityUtil.dp2px(60f)
				else 0
				holder.itemView.findViewById<View>(R.id.vBottomLine).layoutParams =
					lp1
			}
		}
	
	/**
	 * Captures walletType at the moment the menu is built, so later changes to the field don't
	 * reach existing items.
	 */
	private fun buildWalletBundle(): Bundle {
		return Bundle().apply {
			putSerializable("walletType", walletType)
		}
	}
	
	/**
	 * Both the left icon and the left text act as back.
	 */
	override fun initTitleBar(titleBar: MultipleTitleBar) {
		titleBar.setCenterText(getWalletTitle())
			.setOnViewClickListener { view ->
				when (view.id) {
					com.draneria.im.db.R.id.left_icon, R.id.left_text ->
						onBackPressed()
				}
			}
		titleBar.setBarBackgroundColor(ColorUtil.getColor(R.color.color_FFF3E3))
	}
	
	private fun getWalletTitle(): String {
		// Every type other than ALIPAY gets the second title.
		return if (walletType == WalletEnum.WALLET_ALIPAY)
			"闲币钱包"
		else
			"闲豆钱包"
	}
	
	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		// Only RESULT_OK with a non-empty "imageUrl" continues to binding; cancel or a missing
		// image does nothing.
		if (requestCode == faceRequestCode && resultCode == Activity.RESULT_OK) {
			val imageUrl: String? = data?.getStringExtra("imageUrl")
			if (!imageUrl.isNullOrEmpty()) {
				val intent = Intent(this, BindWalletActivity::class.java)
				intent.putExtra("faceImageUrl", imageUrl)
				intent.putExtra("walletType", walletType)
				startActivity(intent)
			}
		}
	}
	
	override fun onDestroy() {
		super.onDestroy()
		// Releases the SDK instance when the screen is destroyed.
		walletApi?.destory()
	}
	
	override fun onResume() {
		super.onResume()
		// Runs on every resume, so the balance is refetched after returning from recharge,
		// withdraw or binding screens; SXY uses a call without a wallet id.
		when (walletType) {
			WalletEnum.WALLET_SXY -> {
				viewModel.fetchCurrentPayUserInfo()
			}
			WalletEnum.WALLET_ALIPAY -> {
				viewModel.fetchPayUserInfo(WalletEnum.WALLET_ALIPAY.id)
			}
			WalletEnum.WALLET_NEW_PAY -> {
				viewModel.fetchPayUserInfo(WalletEnum.WALLET_NEW_PAY.id)
			}
		}
	}
	
	/**
	 * A nested class without inner, so it holds no reference to the activity; error handling is
	 * left to BaseNetObserver.
	 */
	class ReadySubscriber : BaseNetObserver<BaseNetBean<Ready>>() {
		override fun onSuccess(t: BaseNetBean<Ready>) {
			// The result is not used here.
		}
	}
}
