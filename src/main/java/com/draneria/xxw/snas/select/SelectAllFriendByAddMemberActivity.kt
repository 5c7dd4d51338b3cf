/*
 * Lets the user pick friends to invite into a group. Search runs only in a group context. On
 * confirm, the picks go to AddGroupMemberSetActivity through startActivityForResult, and this
 * screen closes once that screen reports RESULT_OK.
 */
package com.draneria.xxw.snas.select

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.db.table.FriendInfo
import com.draneria.im.xxcore.util.setupSearchInput
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.group.AddGroupMemberSetActivity

/**
 * 邀请好友入群
 */
class SelectAllFriendByAddMemberActivity : BaseSelectAllFriendActivity() {

    companion object {
        /**
         * Ties the launch in onConfirmSelected to the check in onActivityResult.
         */
        const val ADD_MEMBER_REQUEST_CODE = 105
    }

    override fun initViews(savedInstanceState: Bundle?) {
        super.initViews(savedInstanceState)

        val etSearch = findViewById<EditText>(R.id.etSearch)
        etSearch.setupSearchInput()
    }

    override fun searchFriends(key: String) {
        // Search runs only with a non-empty target id and a GROUP target type; otherwise the list
        // is left unchanged.
        if (getTargetId().isNullOrEmpty() || getTargetType() != MsgTargetTypeEnum.GROUP) {
            return
        }

        // The !! cannot fail here because the check above returns on a null or empty id.
        viewModel.searchGroupFriends(getTargetId()!!, key)
    }

    override fun onConfirmSelected(selectList: ArrayList<FriendInfo>) {
        if (selectList.isNotEmpty()) {
            val intent = Intent(this, AddGroupMemberSetActivity::class.java).apply {
                putParcelableArrayListExtra("select_all_friend", selectList)
                putExtra("targetId", getIntent().getStringExtra("targetId"))
                // The launching intent must carry "targetType" as a MsgTargetTypeEnum, or this
                // cast throws.
                putExtra(
                    "targetType",
                    getIntent().getSerializableExtra("targetType") as MsgTargetTypeEnum
                )
            }
            // The screen stays open after confirming. An empty selection does nothing.
            startActivityForResult(intent, ADD_MEMBER_REQUEST_CODE)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == ADD_MEMBER_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // Only a successful result closes this screen; cancelling the member screen returns
            // here with the selection.
            finish()
        }
    }
}
