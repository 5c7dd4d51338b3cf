/*
 * Shows the blocked friends in a list kept in step with the database through LiveData. Tapping a
 * row starts FriendDetailActivity with that friend's id as the "userId" extra.
 */
package com.draneria.xxw.snas.friend

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.net.BaseTitleActivity
import app.net.BlacklistAdapter
import com.draneria.im.db.DBClient
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R

/** The blacklist (privacy settings): the friends stored as blocked; a row opens the friend's details. */
class BlackListActivity : BaseTitleActivity() {

    /**
     * Created with the activity, so the click listener and the observer below both work on this
     * one instance.
     */
    private val adapter = BlacklistAdapter()

    override fun getLayoutId() = R.layout.activity_black_list

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setCenterText("黑名单").setOnViewClickListener { onBackPressed() }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        findViewById<RecyclerView>(R.id.rvBlackList).apply {
            layoutManager = LinearLayoutManager(this@BlackListActivity)
            // Qualified because inside `apply` a bare `adapter` would be the RecyclerView's own
            // property.
            adapter = this@BlackListActivity.adapter
        }
        adapter.setOnItemClickListener { _, _, position ->
            startActivity(Intent(this, FriendDetailActivity::class.java).putExtra("userId", adapter.getItem(position).friendId))
        }
        // Tied to the activity's lifecycle. Each emission replaces the whole list, with null
        // entries dropped first.
        DBClient.getInstance().getDatabase().friendDao().observeBlacklistedFriends().observe(this) { list ->
            adapter.setList(list.filterNotNull())
        }
    }
}
