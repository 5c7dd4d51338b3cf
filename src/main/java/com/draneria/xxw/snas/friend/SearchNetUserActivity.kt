/*
 * Lets the user enter a keyword, searches users through SearchUserViewModel and lists the matches
 * in a RecyclerView fed by SearchFriendAdapter. The search button and the Enter key both lead to
 * performSearch, which sends the trimmed text to the view model. Results return through the
 * LiveData observed in initViews and are drawn by onSearchResults. Tapping a result opens
 * FriendDetailActivity for that user, unless the user is the signed-in one.
 */
package com.draneria.xxw.snas.friend

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.draneria.im.xxcore.util.LinearLayoutRepairBugManager
import com.draneria.im.xxcore.util.UserCache
import com.draneria.im.xxcore.util.hide
import com.draneria.im.xxcore.util.show
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.SearchUserBean

import app.net.BaseTitleActivity
import app.net.InputLimitUtil
import app.net.KeyboardUtil
import app.net.SearchFriendAdapter
import app.net.SearchUserViewModel
import app.net.ViewClickUtil

class SearchNetUserActivity : BaseTitleActivity(), View.OnClickListener {
    /**
     * Created on first use and then reused, so every search and the result observer share one view
     * model instance.
     */
    private val viewModel by lazy {
        getViewModel(this, SearchUserViewModel::class.java)
    }

    private val adapter by lazy { SearchFriendAdapter() }

    private fun initListener() {
        ViewClickUtil.singleClick(findViewById<TextView>(R.id.search), ::onClick)
        findViewById<EditText>(R.id.search_edit).setOnKeyListener { v, keyCode, event ->
            onSearchKey(v, keyCode, event)
        }

        adapter.setOnItemClickListener { adapter, view, position ->
            onItemClick(position)
        }
    }

    private fun onItemClick(position: Int) {
        val item = adapter.getItem(position)
        // Searching for oneself cannot lead to a friend request
        if (UserCache.getInstanceLazy().user.userId == item.userId) {
            showToast(resources.getString(R.string.conot_add_self_be_friend))
            return
        }
        // Passes the tapped user's id under the "userId" key.
        startActivity(Intent(this, FriendDetailActivity::class.java).apply {
            putExtra("userId", item.userId)
        })

    }

    private fun onSearchKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
        // Acting only on ACTION_DOWN runs one search per Enter press, because the matching
        // ACTION_UP falls through and returns false.
        if (KeyEvent.KEYCODE_ENTER == keyCode && event.action == KeyEvent.ACTION_DOWN) {
            performSearch()
            return true
        }
        return false
    }

    private fun onTitleBarClick(view: View) {
        if (view.id == R.id.left_icon) {
            onBackPressed()
        }
    }

    private fun performSearch() {
        // Trimming every char up to ' ' strips spaces and control characters at both ends, so "
        // bob\n" searches for "bob" and all-whitespace input becomes empty.
        val key = findViewById<EditText>(R.id.search_edit).text.toString().trim { it <= ' ' }
        if (key != "") {
            viewModel.searchUser(key)
        } else {
            showToast("请输入内容")
        }
    }

    private fun onSearchResults(it: List<SearchUserBean>?) {
        // A null or empty result swaps the list for the no-result panel, but the adapter keeps its
        // previous items, only hidden.
        if (it == null || it.isEmpty()) {
            findViewById<RecyclerView>(R.id.recyclerView).hide()
            findViewById<LinearLayout>(R.id.relative_noresult).show()
        } else {
            findViewById<RecyclerView>(R.id.recyclerView).show()
            findViewById<LinearLayout>(R.id.relative_noresult).hide()
            adapter.setList(it)
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        val editText = findViewById<EditText>(R.id.search_edit)
        InputLimitUtil.setMaxLength(editText, 20)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutRepairBugManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // The observer is bound to this activity's lifecycle, so results are delivered only while
        // it is started.
        viewModel.getSearchResult().observe(this) {
            onSearchResults(it)
        }
        initListener()
    }

    override fun getLayoutId(): Int = R.layout.activity_seach_net_user

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setLeftIconVisible(true).setCenterText("添加好友").setOnViewClickListener {
            onTitleBarClick(it)
        }
    }

    override fun onClick(v: View?) {
        when (v) {
            // Matches by view identity against the search TextView, so clicks from any other view
            // are ignored.
            findViewById<TextView>(R.id.search) -> {
                performSearch()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        KeyboardUtil.hideKeyboard(this, findViewById(R.id.search_edit))
    }

    /**
     * The keyboard is requested each time the screen becomes visible, for example on returning
     * from the detail screen, and is hidden only in onDestroy.
     */
    override fun onStart() {
        super.onStart()
        KeyboardUtil.showKeyboard(this, findViewById(R.id.search_edit))
    }
}
