/*
 * Shows the addresses that AddressViewModel.loadAddresses puts into addressList. The observer is
 * registered before the first load, so the first list is displayed. The "choose" extra decides
 * whether a tap returns the address to the caller or opens the editor. Adding and editing both use
 * editRequestCode, and an OK result from either reloads the list.
 */
package com.draneria.xxw.snas.store

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.net.AddressViewModel
import app.net.BaseTitleActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.StoreAddress

/**
 * The user's store addresses (address/getUserAddressList). Opened with "choose" (SureOrderActivity),
 * a tapped address goes back as the "address" extra; else (MeFragment) it opens AddAddressActivity to
 * edit it. "新增" opens AddAddressActivity for a new one; the list reloads when either comes back OK.
 */
class AddressManagerActivity : BaseTitleActivity() {
    private val viewModel by lazy { getViewModel(this, AddressViewModel::class.java) }
    /**
     * Read once, lazily; the default false means the list opens in management mode.
     */
    private val choose by lazy { intent.getBooleanExtra("choose", false) }
    /**
     * Shared by add and edit, so the single check in onActivityResult covers both.
     */
    private val editRequestCode = 46

    private val adapter = object : BaseQuickAdapter<StoreAddress, BaseViewHolder>(R.layout.item_store_address) {
        override fun convert(holder: BaseViewHolder, item: StoreAddress) {
            // Name and phone share one line; area and detail are concatenated with no separator.
            holder.setText(R.id.tvName, "${item.name} ${item.telephone}")
                .setText(R.id.tvAddress, item.area + item.detailedInformation)
                .setGone(R.id.tvAddressDefault, item.defaultSelection != 1)
        }
    }

    override fun getLayoutId() = R.layout.activity_address_manager

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setCenterText("收货地址").setRightText("新增").setOnViewClickListener { onTitleBarClick(it) }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        findViewById<RecyclerView>(R.id.rvList).apply {
            layoutManager = LinearLayoutManager(this@AddressManagerActivity)
            adapter = this@AddressManagerActivity.adapter
        }
        adapter.setOnItemClickListener { _, _, position ->
            val address = adapter.getItem(position)
            if (choose) {
                // The tapped address goes back with RESULT_OK, and finishing hands it to the
                // caller's onActivityResult.
                setResult(Activity.RESULT_OK, Intent().putExtra("address", address))
                finish()
            } else {
                // Editing passes the tapped address as the extra; adding, from the title bar,
                // passes none.
                startActivityForResult(Intent(this, AddAddressActivity::class.java).putExtra("address", address), editRequestCode)
            }
        }
        viewModel.addressList.observe(this) { adapter.setList(it) }
        viewModel.loadAddresses()
    }

    private fun onTitleBarClick(v: View) {
        // Title bar clicks are told apart by view id: left_icon closes the screen and right_text
        // opens the add form.
        when (v.id) {
            R.id.left_icon -> finish()
            R.id.right_text -> startActivityForResult(Intent(this, AddAddressActivity::class.java), editRequestCode)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled edit or add leaves the current list as it is.
        if (requestCode == editRequestCode && resultCode == Activity.RESULT_OK) viewModel.loadAddresses()
    }
}
