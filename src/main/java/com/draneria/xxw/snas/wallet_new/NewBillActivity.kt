/*
 * Shows a wallet's bill list with pull-to-refresh, load-more paging, an all/income/output filter,
 * and a way to delete bills. The radio group and the refresh layout both ask the view model to
 * load data using the current walletType and filterType. The observed records LiveData then fills
 * the adapter and stops the refresh spinners. The title bar's right icon opens a bottom dialog
 * that can lead to BillDeleteVerifyActivity, either for all bills or for a time range picked on a
 * wheel. Each dialog is built once and reused after that.
 */
package com.draneria.xxw.snas.wallet_new

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.net.ArrayWheelAdapter
import app.net.BaseTitleActivity
import app.net.BillAdapter
import app.net.CustomDialog
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.scwang.smart.refresh.layout.api.RefreshLayout
import app.net.WalletViewModel4
import app.net.clicksFn
import com.contrarywind.view.WheelView
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.util.DialogManager
import kotlinx.android.synthetic.main.activity_new_bill.*

class NewBillActivity : BaseTitleActivity() {

    // The intent's -1 default marks a missing extra and becomes null, so refresh and nextPage may
    // receive a null wallet type.
    private val walletTypeLazy = lazy {
        val type = intent.getIntExtra("walletType",-1)
        if (type == -1){
            return@lazy null
        }
        type
    }

    private val viewModelLazy = lazy { getViewModel<WalletViewModel4>(this, WalletViewModel4::class.java) }

    private val adapterLazy = lazy { BillAdapter() }

    // The first number of each pair is sent as the "type" extra, and the second is the wheel
    // label. The wheel's row index maps straight to this list's index, so picking the third row
    // sends 3.
    private val dateDataLazy = lazy {
        mutableListOf(
            Pair(1,"1天前"),
            Pair(2,"3天前"),
            Pair(3,"1周前"),
            Pair(4,"1月前"),
            Pair(5,"半年前")
        )
    }

    private val walletType get() = walletTypeLazy.value
    private val billAdapter get() = adapterLazy.value

    private val dateList get() = dateDataLazy.value

    // null means no filter (the "all" radio), 1 means income and 0 means output. Every refresh and
    // load-more reads it.
    private var filterType : Int? = null

    private val viewModel get() = viewModelLazy.value

    private var moreDialog: CustomDialog? = null
    private fun showMoreDialog(){
        // The layout is inflated and listeners are wired only on the first call. Later calls reuse
        // the same dialog.
        if (moreDialog == null){
            moreDialog = CustomDialog.Builder(this)
                .setLayout(R.layout.dialog_delete_bill)
                .setWidthMatchParent()
                .setGravity(Gravity.BOTTOM)
                .setCancelOnTouchOutside(true)
                .create()
            val view = moreDialog!!.contentView
            view?.findViewById<TextView>(R.id.delete_choose)?.apply {
                clicksFn {
                    moreDialog!!.dismiss()
                    showChooseBillDialog()
                }
            }
            view?.findViewById<TextView>(R.id.delete_all)?.apply {
                clicksFn {
                    moreDialog!!.dismiss()
                    // Confirming opens the verify screen with type -1. That value sets "delete
                    // all" apart from the range codes 1 to 5 in dateList.
                    DialogManager.createConfirmDialog(this@NewBillActivity,"重要提示","是否确定删除全部账单？\n删除后无法找回，请谨慎操作!","取消","确认"){
                        startActivity(Intent(this@NewBillActivity,BillDeleteVerifyActivity::class.java)
                            .putExtra("walletType",walletType)
                            .putExtra("type",-1))
                    }
                    // Makes the click lambda return Unit instead of the result of
                    // createConfirmDialog.
                    Unit
                }
            }
            view.findViewById<TextView>(R.id.cancel).apply {
                clicksFn {
                    moreDialog!!.dismiss()
                }
            }
        }
        // The dialog is shown only when it is not already visible, so repeated taps do not stack
        // it.
        moreDialog?.let {
            if (!it.isShowing){
                try {
                    it.show()
                }catch (e:Exception){}
            }
        }
    }

    private var chooseBillDialog : CustomDialog?= null
    private fun showChooseBillDialog(){
        if (chooseBillDialog == null){
            chooseBillDialog = CustomDialog.Builder(this)
                .setLayout(R.layout.dialog_delete_bill_choose)
                .setWidthMatchParent()
                .setGravity(Gravity.BOTTOM)
                .setCancelOnTouchOutside(true)
                .create()
            val view = chooseBillDialog!!.contentView
            view.findViewById<TextView>(R.id.tvCancel).apply {
                clicksFn {
                    chooseBillDialog?.dismiss()
                }
            }
            view.findViewById<TextView>(R.id.tvConfirm).apply {
                clicksFn {
                    // This index is valid for dateList because the wheel's adapter is built from
                    // that same list in the same order.
                    val position = view.findViewById<WheelView>(R.id.pickerMonth).currentItem
                    val date = dateList[position]
                    startActivity(Intent(this@NewBillActivity,BillDeleteVerifyActivity::class.java)
                        .putExtra("walletType",walletType)
                        .putExtra("type",date.first))
                    chooseBillDialog?.dismiss()
                }
            }
            view.findViewById<WheelView>(R.id.pickerMonth).apply {
                // 样式配置
                setTextSize(15f)
                setLineSpacingMultiplier(3f) // 加大行距
                setItemsVisibleCount(5) // 显示 5 项
                setDividerColor(Color.parseColor("#EEEEEE")) // 浅灰分割线
                setTextColorCenter(resources.getColor(R.color.main_color2)) // 选中项高亮色
                setTextColorOut(resources.getColor(R.color.color_666666))

                val stringMonths = mutableListOf<String>()
                for (item in dateList){
                    stringMonths.add(item.second)
                }
                val adapter = ArrayWheelAdapter(stringMonths)
                setAdapter(adapter)
                // The wheel is set to the first row only when the dialog is built. It is not reset
                // here when the reused dialog opens again.
                currentItem = 0
            }
        }
        chooseBillDialog?.let {
            if (!it.isShowing){
                try {
                    it.show()
                }catch (e:Exception){}
            }
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        findViewById<RadioGroup>(R.id.radio_group).apply {
            // Each check change updates filterType before autoRefresh. This way onRefresh reloads
            // with the new filter.
            setOnCheckedChangeListener { group, checkedId ->
                when(checkedId){
                    com.draneria.im.db.R.id.all -> filterType = null
                    R.id.income -> filterType = 1
                    R.id.output -> filterType = 0
                }
                refresh.autoRefresh()
            }
        }
        // onRefresh restarts loading and onLoadMore asks for the next page. Both pass the
        // walletType and filterType current at that moment.
        refresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener{

            override fun onRefresh(refreshLayout: RefreshLayout) {
                viewModel.refresh(walletType,filterType)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                viewModel.nextPage(walletType,filterType)
            }
        })
        findViewById<RecyclerView>(R.id.rvList).apply {
            layoutManager = LinearLayoutManager(this@NewBillActivity)
            adapter = billAdapter
        }
        // Opens the detail screen with the id of the tapped bill.
        billAdapter.setOnItemClickListener { _, _, position ->
            startActivity(Intent(this@NewBillActivity,NewBillDetailActivity::class.java)
                .putExtra("id",billAdapter.getItem(position).id))
        }
        // Each emission replaces the whole adapter list. It also ends both the refresh and the
        // load-more animations, whichever one started the load.
        viewModel.recordsLiveData.observe(this){
            billAdapter.setList(it)
            refresh.finishRefresh()
            refresh.finishLoadMore()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_new_bill
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setCenterText("账单")
            .setRightIconVisible(true)
            .setRightIconResource(R.mipmap.ic_more_black)
            .setOnViewClickListener {
                // The left icon closes the screen and the right icon opens the delete options
                // dialog.
                when (it.id){
                    com.draneria.im.db.R.id.left_icon -> finish()
                    R.id.right_icon -> {
                        showMoreDialog()
                    }
                }
            }
    }

    override fun onResume() {
        super.onResume()
        // Runs on first start and again every time the screen returns to the foreground, such as
        // after the verify or detail screens. Each run reloads with the current filter.
        viewModel.refresh(walletType,filterType)
    }
}
