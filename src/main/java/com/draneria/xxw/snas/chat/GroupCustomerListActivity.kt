/*
 * Shows the members of one group in a vertical list. initViews reads targetId from the intent,
 * attaches CustomerListAdapter to rvCustomerList, observes membersLiveData and then asks
 * GroupMembersViewModel to load that group. Each emitted list replaces the adapter's data.
 */
package com.draneria.xxw.snas.chat

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.net.BaseTitleActivity
import app.net.GroupMembersViewModel
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.im.db.R as IMDbR

class GroupCustomerListActivity : BaseTitleActivity() {

    private val viewModel by lazy { getViewModel(this, GroupMembersViewModel::class.java) }
    private val adapter by lazy { CustomerListAdapter() }

    override fun getLayoutId(): Int = R.layout.activity_group_customer_list

    override fun initViews(savedInstanceState: Bundle?) {

        // A missing extra becomes an empty string, which is still passed to loadGroupMembers.
        val targetId = intent.getStringExtra("targetId") ?: ""

        findViewById<RecyclerView>(R.id.rvCustomerList).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rvCustomerList).adapter = adapter

        // Registered before the load starts, so its result reaches the adapter; a null emission is
        // passed on as null.
        viewModel.membersLiveData.observe(this) { items ->
            adapter.setNewInstance(items?.toMutableList())
        }
        viewModel.loadGroupMembers(targetId)
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setCenterText(title.toString())
            .setOnViewClickListener { view ->
                when (view.id) {
                    IMDbR.id.left_icon -> {
                        finish()
                    }
                }
            }
    }

}
