/*
 * Lets the user pick friends from the whole friend list, with search sent to the view model, and
 * hands the picks back to the screen that opened it.
 */
package com.draneria.xxw.snas.select

import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import com.draneria.im.db.table.FriendInfo
import com.draneria.im.xxcore.util.setupSearchInput
import com.draneria.xxw.snas.R

/**
 * 选择所有好友列表
 */
class SelectAllFriendActivity : BaseSelectAllFriendActivity() {

    override fun initViews(savedInstanceState: Bundle?) {
        super.initViews(savedInstanceState)

        val etSearch = findViewById<EditText>(R.id.etSearch)
        etSearch.setupSearchInput()
    }

    override fun searchFriends(key: String) {
        viewModel.searchFriends(key)
    }

    override fun onConfirmSelected(selectList: ArrayList<FriendInfo>) {
        if (selectList.isNotEmpty()) {
            val data = Intent()
            data.putParcelableArrayListExtra("select_all_friend", selectList)
            // The caller reads the picks under "select_all_friend" with result code 101. On an
            // empty selection no result is set, so the caller gets the default cancelled result.
            setResult(101, data)
        }
        // Closes the screen whether or not anything was picked.
        finish()
    }
}
