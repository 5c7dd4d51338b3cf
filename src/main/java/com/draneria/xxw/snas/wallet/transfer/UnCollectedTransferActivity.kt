/*
 * Lists the transfers still waiting to be collected between the signed-in user and the user whose
 * id arrives in the "userId" extra, and opens a confirm screen for a tapped row. initViews
 * connects the RecyclerView to the adapter, observes the view model's list LiveData and starts the
 * first load. Each emitted list replaces the adapter's rows. An OK result from
 * AffirmReceiveTransferActivity, under the same request code, runs the load again.
 */
package com.draneria.xxw.snas.wallet.transfer

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.draneria.im.xxcore.util.UserCache
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.UnCollectedTransferBean
import app.net.BaseTitleActivity
import app.net.UnCollectedTransferViewModel
import kotlinx.android.synthetic.main.activity_uncollected_transfer.*

class UnCollectedTransferActivity : BaseTitleActivity() {

    private var userId: String = ""

    override fun initViews(savedInstanceState: Bundle?) {
        // A missing extra becomes an empty id, and this same value is reused for every reload.
        userId = intent.getStringExtra("userId") ?: ""
        rvList.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        rvList.adapter = adapter
        viewModel.unCollectedLiveData.observe(this) { onListLoaded(it) }
        // The current user's id goes first and the counterpart's id second; a null cached id is
        // sent as an empty string.
        viewModel.loadUnCollectedTransfers(UserCache.instance.user.userId ?: "", userId)
        initListener()
    }

    override fun getLayoutId(): Int = R.layout.activity_uncollected_transfer
    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setCenterText(title.toString()).setOnViewClickListener {
            onBackClicked(it)
        }
    }

    fun onBackClicked(view: View) {
        onBackPressed()
    }

    private val requestCode: Int = 111
    private val viewModel by lazy {
        getViewModel(this, UnCollectedTransferViewModel::class.java)
    }
    private val adapter = UnCollectedTransferAdapter()

    private fun onListLoaded(list: List<UnCollectedTransferBean>?) {
        if (list != null) {
            // A null emission leaves the rows already shown; otherwise the list is copied into a
            // new mutable list, which replaces the adapter data.
            adapter.setNewData(list.toMutableList())
        }
    }

    private fun initListener() {
        adapter.addChildClickViewIds(R.id.relative_transfer)
        adapter.setOnItemChildClickListener { adapter, view, position ->
            onItemClick(adapter, view, position)
        }
    }

    private fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The lambda parameter shadows the adapter field, so this.adapter reaches the field;
        // position indexes its current data.
        val transferBean = this.adapter.data[position]

        val isMySend = UserCache.instance.user.userId == transferBean.userId

        val intent = Intent(this, AffirmReceiveTransferActivity::class.java)
        intent.putExtra("transferId", transferBean.tfrNo)
        // 0 when the current user sent the transfer, 1 otherwise
        intent.putExtra("type", if (isMySend) 0 else 1)
        startActivityForResult(intent, requestCode)

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == this.requestCode) {
                // Uses the same arguments as the first load, so the refreshed list reaches the
                // screen through the same observer.
                viewModel.loadUnCollectedTransfers(UserCache.instance.user.userId ?: "", userId)
            }
        }
    }

}
