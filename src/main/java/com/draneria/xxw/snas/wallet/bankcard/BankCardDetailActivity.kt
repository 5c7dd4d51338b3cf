/*
 * Shows one bank card received from the list screen and offers to unbind it. The card text and
 * background come from the launching intent. The unbind button opens a confirmation dialog whose
 * action calls the view model. When DataLoadViewModel.resultLiveData emits true, the screen shows
 * a toast and returns RESULT_OK. MyBankCardActivity reacts to that by reloading its list.
 */
package com.draneria.xxw.snas.wallet.bankcard

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import app.net.BaseTitleActivity
import app.net.DataLoadViewModel
import app.net.ToastUtil
import app.net.setClickListener
import com.draneria.im.xxcore.bean.StateBarData
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.BankCard
import com.draneria.xxw.snas.util.CommDialog
import kotlinx.android.synthetic.main.activity_bankcard_detail.*

class BankCardDetailActivity : BaseTitleActivity(), View.OnClickListener {

    private val viewModel: DataLoadViewModel by lazy {
        getViewModel(this, DataLoadViewModel::class.java)
    }

    // Null when the intent has no "bankCard" extra; the card number view then shows an empty
    // string.
    var bankCard: BankCard? = null

    // The card's index in the list screen, used only to pick one of three backgrounds.
    private var bankCardPos = 0

    override fun initViews(savedInstanceState: Bundle?) {
        bankCard = intent.getParcelableExtra("bankCard")
        bankCardPos = intent.getIntExtra("bankCardPos", 0)
        // The position cycles through three backgrounds: position 4 gives 4 % 3 = 1, which is
        // bank_bg2. A negative position yields a negative remainder, matches no branch, and leaves
        // the layout's own background.
        when(bankCardPos % 3) {
            0 -> {
                bankLayout.setBackgroundResource(R.drawable.bank_bg1)
            }
            1 -> {
                bankLayout.setBackgroundResource(R.drawable.bank_bg2)
            }
            2 -> {
                bankLayout.setBackgroundResource(R.drawable.bank_bg3)
            }
        }
        tvBankNum.text = bankCard?.cardNo ?: ""
        btnUnBind.setClickListener(this)
        // A false emission is ignored, so the screen stays open and sets no result.
        viewModel.resultLiveData.observe(this) {
            if (it) {
                ToastUtil.show("解绑成功")
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }

    override fun initStatusBarData(statusBarData: StateBarData) {
        // Sets the status bar to the same color the title bar uses below.
        statusBarData.apply {
            swipeBack = true
            statusBarColor = ContextCompat.getColor(this@BankCardDetailActivity, R.color.color_f4f4f4)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_bankcard_detail
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        // The title text comes from the activity's title.
        titleBar.apply {
            setBackgroundColor(ContextCompat.getColor(this@BankCardDetailActivity, R.color.color_f4f4f4))
            setCenterText(this@BankCardDetailActivity.title.toString())
                .setOnViewClickListener {
                    finish()
                }
        }
    }

    override fun onClick(v: View?) {
        when(v){
            btnUnBind -> {
                CommDialog.showPromptDialog(this@BankCardDetailActivity,
                        "提示", "是否解绑当前银行卡？", "暂不解绑", "立即解绑", {
                    viewModel.login()
                }).show()
            }
            else -> {

            }
        }
    }
}
