/*
 * Lists the phone's contacts from the view model's LiveData. The tapped contact object is passed
 * as the "phoneContact" extra to PhoneContactDetailActivity. The load is started each time the
 * views are set up, so a recreated screen loads again.
 */
package com.draneria.xxw.snas.friend

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.net.BaseTitleActivity
import app.net.PhoneContactAdapter
import app.net.PhoneContactViewModel
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R

/** The phone's contacts (AddFriendActivity opens it once the contacts permission is granted); a row opens its detail. */
class PhoneContactsActivity : BaseTitleActivity() {
    private val viewModel by lazy { getViewModel(this, PhoneContactViewModel::class.java) }
    private val adapter by lazy { PhoneContactAdapter() }

    override fun getLayoutId(): Int = R.layout.activity_phone_contacts

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        // The title comes from the activity's own title, not from a fixed string.
        titleBar.setCenterText(title.toString()).setOnViewClickListener { finish() }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        findViewById<RecyclerView>(R.id.rvList).apply {
            layoutManager = LinearLayoutManager(this@PhoneContactsActivity)
            adapter = this@PhoneContactsActivity.adapter
        }
        // The item itself goes into the intent, so its type must be one `putExtra` accepts.
        adapter.setOnItemClickListener { _, _, position ->
            startActivity(Intent(this, PhoneContactDetailActivity::class.java).putExtra("phoneContact", adapter.getItem(position)))
        }
        viewModel.contactsLiveData.observe(this) { adapter.setList(it) }
        // The observer is registered just above, and LiveData hands the latest list to it whenever
        // one is set.
        viewModel.loadContacts(true)
    }
}
