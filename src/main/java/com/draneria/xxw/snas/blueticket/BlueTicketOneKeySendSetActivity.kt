/*
 * Builds a screen for one group's one-key ticket setting, with the group id taken from the
 * launching intent. initViews fills in the switch and the amount field from the cached group, and
 * the switch shows or hides the amount layout. The title bar's right button checks the amount and
 * sends it through GroupInvoicePresenter.updateInvoice. The flag sent is 1 with the amount when
 * the switch is on, and 0 with 0.0 when it is off.
 */
package com.draneria.xxw.snas.blueticket

import android.os.Bundle
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Switch
import app.net.BaseTitleActivity
import app.net.GroupInvoicePresenter
import app.net.ImageLoader
import com.draneria.im.im_core.model.CacheModel
import com.draneria.im.xxcore.bean.StateBarData
import com.draneria.im.xxcore.util.UserCache
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R

class BlueTicketOneKeySendSetActivity : BaseTitleActivity() {
    /**
     * Read on first access; a missing "targetId" extra gives an empty id, which is then used for
     * the cache lookup and the update calls.
     */
    private val groupIdLazy: Lazy<String> = lazy {
        intent.getStringExtra("targetId") ?: ""
    }

    private val groupId: String
        get() = groupIdLazy.value

    private val viewModelLazy: Lazy<GroupInvoicePresenter> = lazy {
        getViewModel(this, GroupInvoicePresenter::class.java)
    }

    private val viewModel: GroupInvoicePresenter
        get() = viewModelLazy.value

    override fun getLayoutId(): Int {
        return R.layout.activity_blueticket_onekey_set
    }

    override fun initStatusBarData(statusBarData: StateBarData) {
        super.initStatusBarData(statusBarData)
        statusBarData.swipeBack = true
    }

    override fun initViews(savedInstanceState: Bundle?) {
        findViewById<Switch>(R.id.switchCode).run {
            isChecked = !UserCache.getInstanceLazy().user.authCode.isNullOrEmpty()
        }
        findViewById<Switch>(R.id.switchCode).setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed) {
                setLayoutVisible(isChecked)
            }
        }
        val group = CacheModel.instance.getGroup(groupId)
        if (group != null) {
            findViewById<EditText>(R.id.etSetNum).setText(group.invoiceNum ?: "")
            findViewById<Switch>(R.id.switchCode).run {
                isChecked = group.invoiceSwitch == 1
            }
            // Runs only when the group is cached; otherwise the layout keeps its visibility from
            // the layout file.
            setLayoutVisible(findViewById<Switch>(R.id.switchCode).isChecked)
        }

    }

    // Shows the ticket count input only while the switch is on
    private fun setLayoutVisible(isChecked: Boolean) {
        ImageLoader.setVisible(
            findViewById<LinearLayout>(
                R.id.layout_set
            ), isChecked
        )
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setCenterText("一键发票设置")
            .setRightText("保存")
            .setRightTextVisible(true)
            .setRightTextColor(getResources().getColor(R.color.main_color2))
            .setOnViewClickListener { view ->
                when (view.id) {
                    // Both the left icon and the left text go back without saving.
                    com.draneria.im.db.R.id.left_icon, R.id.left_text -> onBackPressed()
                    R.id.right_text -> {
                        val isIsChecked = findViewById<Switch>(
                            R.id.switchCode
                        ).isChecked
                        if (isIsChecked) {
                            val s = findViewById<EditText>(R.id.etSetNum).text.toString()
                            if (s.isEmpty()) {
                                showToast("请输入礼包票数")
                                return@setOnViewClickListener
                            } else {
                                var sum = 0.0
                                try {
                                    sum = s.toDouble()
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                                if (sum == 0.0) {
                                    showToast("请输入正确的礼包票数")
                                    return@setOnViewClickListener
                                }
                                // This also rejects negatives: "-5" and "0.005" both fail here,
                                // while "2.5" goes on to updateInvoice(groupId, 2.5, 1).
                                if (sum < 0.01) {
                                    showToast("单个运气礼包票数不能小于0.01!")
                                    return@setOnViewClickListener
                                }
                                viewModel.updateInvoice(groupId, sum, 1)
                            }
                        } else {
                            // With the switch off, the amount field is not read; 0.0 and flag 0
                            // are sent.
                            viewModel.updateInvoice(groupId, 0.0, 0)
                        }
                    }
                }
            }
    }
}
