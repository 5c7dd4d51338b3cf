/*
 * Screen for a group's customer service settings, keyed by the "targetId" extra. It has one switch
 * for the online status, a second switch shown only to role 1, and a link to the customer list.
 * The view model must get the id through initGroupId before groupInfo is observed, because that
 * lazy live data queries the database with it. Both switch listeners act only while the switch is
 * pressed, so setting isChecked from observed data never sends an update back.
 */
package com.draneria.xxw.snas.group

import android.content.Intent
import android.os.Bundle
import android.view.View
import app.net.BaseTitleActivity
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.chat.GroupCustomerListActivity
import kotlinx.android.synthetic.main.activity_group_customer.*

class GroupCustomerActivity : BaseTitleActivity() {

    private val viewModel by lazy { getViewModel(this, GroupCustomerViewModel::class.java) }

    private lateinit var groupId: String


    override fun initViews(savedInstanceState: Bundle?) {
        // A missing extra becomes an empty string, which is still passed on to the view model and
        // the requests.
        groupId = intent.getStringExtra("targetId") ?: ""
        viewModel.initGroupId(groupId)
        viewModel.customerSwitch.observe(this) {
            switchCustomer.isChecked = it
        }
        viewModel.loadCustomerSwitch(groupId)
        switchCustomer.setOnCheckedChangeListener { buttonView, isChecked ->
            if (!buttonView.isPressed) return@setOnCheckedChangeListener
            viewModel.updateCustomerSwitch(if (isChecked) 1 else 0, groupId)
        }
        switchCustomerBtn.setOnCheckedChangeListener { buttonView, isChecked ->
            if (!buttonView.isPressed) return@setOnCheckedChangeListener
            viewModel.updateGroupCustomerSwitch(if (isChecked) 1 else 0)
        }
        viewModel.groupInfo.observe(this) {
            it ?: return@observe
            // Only role 1 reveals groupBtn and syncs the second switch, with 1 meaning on. Other
            // roles leave both as the layout sets them.
            if (it.groupUserRole == 1) {
                groupBtn.visibility = View.VISIBLE
                switchCustomerBtn.isChecked = it.groupCustomerServiceSwitch == 1
            }
        }
        tvCustomerList.setOnClickListener {
            val intent = Intent(this, GroupCustomerListActivity::class.java)
            intent.putExtra("targetId", groupId)
            startActivity(intent)
        }
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        // Any click on the title bar closes the screen, whichever view was hit.
        titleBar.setCenterText(this.title.toString()).setOnViewClickListener {
            finish()
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_group_customer

}
