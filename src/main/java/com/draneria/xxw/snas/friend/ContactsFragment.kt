package com.draneria.xxw.snas.friend

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.net.BaseFragment
import app.net.FriendListAdapter
import app.net.FriendListViewModel
import com.draneria.im.db.DBClient
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.group.GroupActivity

/**
 * The contacts tab of MainActivity (position 1): the friends A–Z from the local database
 * (FriendListViewModel, FriendListAdapter), filtered by the search field, each row opening the friend's profile
 * (FriendDetailActivity), with the count of new-friend requests not yet passed on the new-friends entry, which opens
 * NewFriendActivity; the groups entry opens GroupActivity.
 */
class ContactsFragment : BaseFragment() {

    private val viewModel by lazy { getViewModel(this, FriendListViewModel::class.java) }

    private val adapter = FriendListAdapter()

    override fun getLayoutId(): Int = R.layout.fragment_contacts

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        rootView.findViewById<MultipleTitleBar>(R.id.toolbar).setCenterText(getString(R.string.contacts)).setLeftIconVisible(false)
        rootView.findViewById<RecyclerView>(R.id.recycler_view).also {
            it.layoutManager = LinearLayoutManager(context)
            it.adapter = adapter
        }
        adapter.setOnItemClickListener { _, _, position ->
            startActivity(Intent(context, FriendDetailActivity::class.java).putExtra("userId", adapter.getItem(position).friendId))
        }
        rootView.findViewById<View>(R.id.layoutNewFriend).setOnClickListener { startActivity(Intent(context, NewFriendActivity::class.java)) }
        rootView.findViewById<View>(R.id.tvGroup).setOnClickListener { startActivity(Intent(context, GroupActivity::class.java)) }
        val search = rootView.findViewById<EditText>(R.id.etSearch)
        search.doAfterTextChanged { viewModel.searchFriends(it.toString().trim()) }
        viewModel.getFriends().observe(viewLifecycleOwner) { adapter.setList(it) }
        // the stored friends, observed: a friend stored while the tab shows (the other side accepted) is listed at once
        DBClient.getInstance().getDatabase().friendDao().observeAllFriends().observe(viewLifecycleOwner) {
            viewModel.searchFriends(search.text.toString().trim())
        }
        DBClient.getInstance().getDatabase().newFriendDao().observeAll().observe(viewLifecycleOwner) { list ->
            val waiting = list.count { !it.isPassState }
            rootView.findViewById<TextView>(R.id.tvNewFriendCount).apply {
                text = waiting.toString()
                visibility = if (waiting > 0) View.VISIBLE else View.GONE
            }
        }
    }
}
