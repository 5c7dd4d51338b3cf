/*
 * Lets the user pick a preset amount from a grid or type one, then starts a recharge for the
 * wallet passed in the intent. The next button only asks PayViewModel for a face-auth check. The
 * faceAuthResult observer then either opens the verification screen or calls submitRecharge, which
 * picks one of three flows by walletType. In the first, a token goes to the wallet SDK's recharge.
 * In the second, a validation result opens ValidateBankPhoneActivity for a result. In the third,
 * an order string is paid through AliPayImpl. The amount lives in money and is changed only
 * through setMoney, while adapter.selectedPosition is shared by the grid click handler and
 * moneyWatcher.
 */
package com.draneria.xxw.snas.wallet.recharge

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.AbsoluteSizeSpan
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.net.BaseTitleActivity
import app.net.ColorUtil
import app.net.DensityUtil
import app.net.ImageLoader
import app.net.KeyboardUtil
import app.net.LogUtil
import app.net.PayViewModel
import app.net.ToastUtil
import com.alipay.AliPayImpl
import com.alipay.OnAliPayListener
import com.bean.AuthResult
import com.bean.PayResult
import com.draneria.im.xxcore.bean.StateBarData
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.register.RegisterAgreementActivity
import com.draneria.xxw.snas.util.NewPayValidateType
import com.draneria.xxw.snas.util.WalletEnum
import com.draneria.xxw.snas.wallet.bankcard.AddBankCardActivity
import com.draneria.xxw.snas.wallet.bankcard.ValidateBankPhoneActivity
import com.draneria.xxw.snas.wallet.openwallet.OpenNewPayWalletActivity
import com.fenretix.sdk.CallBack
import com.fenretix.sdk.WalletApi
import com.fenretix.sdk.WalletApiFactory
import kotlinx.android.synthetic.main.activity_recharge.*

class RechargeActivity : BaseTitleActivity() {

    // Replaced in initViews by the "walletType" extra; it chooses the branch in submitRecharge,
    // and its id is sent to loadUserInfo.
    var walletType=WalletEnum.WALLET_SXY

    // Request code 2000 for ValidateBankPhoneActivity; onActivityResult compares against this
    // field through this.requestCode, because its parameter has the same name.
    val requestCode=2*1000

    private val viewModel: PayViewModel by lazy {
        getViewModel(this, PayViewModel::class.java)
    }

    // May be null, so the recharge and destory calls are made with safe calls and are skipped
    // then.
    private val walletApi: WalletApi? by lazy { WalletApiFactory.walletApi }

    override fun getLayoutId(): Int {
        return R.layout.activity_recharge
    }


    override fun initStatusBarData(statusBarData: StateBarData) {
        super.initStatusBarData(statusBarData)
        statusBarData.swipeBack = true
    }


    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setCenterText(title.toString()).setOnViewClickListener {
            onBackPressed()
        }
    }

    private val adapter: RechargeSampleAdapter by lazy {
        RechargeSampleAdapter(this)
    }

    // Column count shared by the GridLayoutManager and the item decoration, whose branches assume
    // exactly three columns.
    private val spanCount=3

    // Amount submitted to the view model; empty means no amount and keeps next disabled.
    private var money = ""

    override fun initViews(bundle: Bundle?) {

        // The caller must put a WalletEnum under "walletType"; the non-null cast throws otherwise.
        walletType = intent.getSerializableExtra("walletType") as WalletEnum
        next.isEnabled = false
        etMoney.addTextChangedListener(moneyWatcher)

        next.setOnClickListener {
            // Only the face-auth check runs here; the recharge itself is submitted from the
            // faceAuthResult observer.
            viewModel.loadFaceAuth()
        }


        rvList.layoutManager=GridLayoutManager(this,spanCount)
        rvList.adapter=adapter
        adapter.setList(mutableListOf("50","100","200","500","1000","2000"))
        // The watcher is detached so setText below does not run afterTextChanged, which would
        // reset selectedPosition to -1 right after it is set.
        adapter.setOnItemClickListener { _, _, position ->
            etMoney.removeTextChangedListener(moneyWatcher)
            val lastSelecte=adapter.selectedPosition
            // Tapping the tile that is already selected changes nothing.
            if(lastSelecte!=position){
                adapter.selectedPosition=position
                // -1 means no earlier selection, so there is no old tile to refresh.
                if(lastSelecte!=-1){
                    adapter.notifyItemChanged(lastSelecte)
                }
                adapter.notifyItemChanged(position)

                val str = adapter.getItem(position)
                etMoney.setText(str)
                try {
                    etMoney.setSelection(str.length)
                } catch (e: java.lang.Exception) {
                }
                // Called directly because the watcher is detached and will not do it.
                setMoney(str)
                KeyboardUtil.hideKeyboard(this,etMoney)
            }
            // Reattached on every path, including the same-tile case.
            etMoney.addTextChangedListener(moneyWatcher)
        }

        // Starts with the label at 0.00 and next disabled.
        setMoney("")

        rvList.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                val position = parent.getChildAdapterPosition(view)
                // Outer columns get 8dp on their inner side and the middle column 4dp on both
                // sides, so each gap is 8+4=12dp; for example, position 4 gives column 1.
                val itemPosition: Int = position % spanCount
                if (itemPosition == 0) {
                    outRect.right = DensityUtil.dp2px(8f)
                }
                if (itemPosition == 1) {
                    outRect.right = DensityUtil.dp2px(4f)
                    outRect.left = DensityUtil.dp2px(4f)
                }
                if (itemPosition == 2) {
                    outRect.left = DensityUtil.dp2px(8f)
                }
            }
        })




        viewModel.userInfoResult.observe(this){
            it?.let {
                // An empty amount shows 0.00 instead of displayAmount.
                tvBalance.text= if(it.amount.isNullOrEmpty()) "0.00" else it.displayAmount
            }
        }

        viewModel.loadUserInfo(walletType.id)
        viewModel.faceAuthResult.observe(this){
            // A null result opens OpenNewPayWalletActivity with the wallet type; any other value
            // submits the recharge.
            if(it==null){
                var intent= Intent(this,OpenNewPayWalletActivity::class.java)
                intent.putExtra("walletType",walletType)
                intent.putExtra("title","实名认证")
                startActivity(intent)
            }else{
                submitRecharge()
            }
        }
        // The emitted value is ignored; any emission opens AddBankCardActivity.
        viewModel.needSetPwd.observe(this){
            startActivity(Intent(this,AddBankCardActivity::class.java))
        }
        // Also fed by payByAliPay, so Alipay results end here with a toast and, on success,
        // finish.
        viewModel.payResult.observe(this){
            if(it.isPaySuccess){
                ToastUtil.showToast(getString(R.string.operate_success_help_hint))
                finish()
            }else
                ToastUtil.showToast(it.memo)
        }

        viewModel.validateResult.observe(this){
            // The two order ids travel in a bundle under "data"; success comes back through
            // onActivityResult.
            if(it!=null){
                var bundle=Bundle()
                bundle.putString("merOrderId",it.merOrderId)
                bundle.putString("ncountOrderId",it.ncountOrderId)

                var intent=Intent(this,ValidateBankPhoneActivity::class.java)
                intent.putExtra("data",bundle)
                intent.putExtra("type", NewPayValidateType.TYPE_RECHARGE)
                startActivityForResult(intent,requestCode)
            }
        }
        viewModel.tokenResult.observe(this){
            // Null merchantId, walletId and businessType are sent as empty strings. Success toasts
            // and finishes, an error shows its message if there is one, and cancel leaves the
            // screen as it is.
            walletApi?.recharge(this,mapOf(Pair("merchantId",it.merchantId?:""),Pair("walletId",it.walletId?:""),
                Pair("token",it.token),Pair("businessType",it.businessType?:"")),object :CallBack{
                override fun onSuccess() {
                    ToastUtil.showToast(getString(R.string.operate_success_help_hint))

                    finish()
                }

                override fun onError(message: String?) {
                    message?.let {
                        ToastUtil.showToast(it)
                    }

                }

                override fun onCancel() {
                }

            })
        }

        tvAgreement.setOnClickListener {
            var intent= Intent(this,RegisterAgreementActivity::class.java)
            intent.putExtra("type",4)
            startActivity(intent)
        }

        viewModel.rechargeOrder.observe(this){
            it?.let {
                LogUtil.logDebug("XMTest",it)
                payByAliPay(it)
            }
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result for this request code closes the screen; a cancelled validation keeps
        // it open.
        if(requestCode==this.requestCode&&resultCode==Activity.RESULT_OK){
            ToastUtil.showToast(getString(R.string.operate_success_help_hint))
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Reading walletApi here runs its lazy initializer if no recharge used it.
        walletApi?.destory()
    }

    private fun submitRecharge(){
        // Wallet types other than these three fall to else, and nothing is submitted.
        when(walletType){
            WalletEnum.WALLET_SXY ->{
                viewModel.loadPayToken(money)
            }
            WalletEnum.WALLET_NEW_PAY ->{
                viewModel.validatePay(money)
            }
            WalletEnum.WALLET_ALIPAY ->{
                viewModel.createRechargeOrder(money)
            }
            else -> {
            }
        }
    }


    // The result is posted to viewModel.payResult so the payResult observer handles it; auth and
    // error callbacks do nothing.
    private fun payByAliPay(orderString:String){
        val mAliPayImpl = AliPayImpl(object : OnAliPayListener {
            override fun onPayResult(payResult: PayResult) {
                viewModel.payResult.value = payResult
            }

            override fun onAuthResult(authResult: AuthResult) {
            }

            override fun onError(t: Throwable) {
            }
        })
        mAliPayImpl.pay(this, orderString ?: "")
    }


    // Keeps money and the enabled state of next in step.
    private fun setMoney(txt: String) {
        money = txt
        next.isEnabled = !TextUtils.isEmpty(money)
        // An empty amount displays 0.00 while money stays empty.
        val str = "支付金额￥" + (if (TextUtils.isEmpty(txt)) "0.00" else txt)
        val moneyText = ImageLoader.applyClickableSpan(
            tvRechargeMoney,
            str,
            ColorUtil.getColor(R.color.comm_text_color_FF0000),
            IntRange(4, str.length)
        )
        // The prefix has four characters, so index 4 is the currency sign; the sign and amount are
        // drawn at 30sp.
        moneyText.setSpan(
            AbsoluteSizeSpan(DensityUtil.sp2px(30f)),
            4,
            str.length,
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        )
        tvRechargeMoney.text = moneyText
    }

    // Drops a leading zero, prefixes a bare decimal point with "0" and keeps at most two decimals
    private val moneyWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(editable: Editable?) {
            // Clearing the field resets money but leaves the tile highlight as it is.
            if (editable == null || editable.isEmpty()) {
                setMoney("")
                return
            }
            val str = editable.toString()
            val index = str.indexOf(".")
            val startIndex = str.indexOf("0")
            // Only a two-character entry is caught, for example typing 0 then 5 gives "05", which
            // becomes "5".
            if (str.length == 2 && startIndex == 0 && index == -1) {
                editable.delete(0, 1)
            }
            val dotIndex = editable.toString().indexOf(".")
            if (dotIndex == 0) {
                // ".5" becomes "0.5"; the insert runs afterTextChanged again, which checks "0.5",
                // so this pass stops.
                editable.insert(0, "0")
                return
            }
            // With "12.345", dotIndex is 2 and three digits follow, so the character at index 5 is
            // removed, giving "12.34". Only one extra digit is dropped per pass.
            if (editable.length - dotIndex - 1 > 2 && dotIndex != -1) {
                editable.delete(dotIndex + 3, dotIndex + 4)
            }
            val text = editable.toString()
            if (!TextUtils.isEmpty(text)) {
                setMoney(text)
                // Any typed amount clears the tile highlight, since it may no longer match a
                // preset.
                val last = adapter.selectedPosition
                adapter.selectedPosition = -1
                adapter.notifyItemChanged(last)

            }
        }
    }

}
