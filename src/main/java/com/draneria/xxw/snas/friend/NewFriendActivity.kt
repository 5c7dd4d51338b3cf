/*
 * Shows the pending requests in FriendViewModel.newFriendList and sends each row's buttons to the
 * view model according to the row's type: 0 goes to the friend-apply calls, 1 to the group-join
 * flow, and 2 to auditInvite. The adapter's rows are set only from that LiveData's observer and
 * are never edited in place here, so every action goes through the view model. The title bar's
 * right icon clears all rows after the user confirms.
 */
package com.draneria.xxw.snas.friend

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.draneria.im.db.table.FriendInfo
import com.draneria.im.xxcore.bean.StateBarData
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.group.AddGroupMemberSetActivity
import com.draneria.xxw.snas.select.SelectAllFriendByAddMemberActivity
import app.net.BaseTitleActivity
import app.net.DensityUtil
import app.net.DialogUtil
import app.net.FriendViewModel
import app.net.NewFriendAdapter
import app.net.SpaceItemDecoration2
import kotlinx.android.synthetic.main.activity_new_friend.*

class NewFriendActivity : BaseTitleActivity() {

    // Lazy, so it is created on first access in initViews, just before it is attached to
    // rvFriendList.
    private val adapter by lazy {
        NewFriendAdapter()
    }
    private val viewModel by lazy {
        getViewModel(this, FriendViewModel::class.java)
    }

    private fun showClearAllDialog() {
        // When the list is null or empty no dialog is shown, so the delete icon does nothing on an
        // empty screen.
        if (viewModel.newFriendList.value.isNullOrEmpty()) {
            return
        }

        DialogUtil.showDialog(
            this,
            title = resources.getString(R.string.tip),
            content = resources.getString(R.string.delete_ok),
            cancelText = resources.getString(R.string.cancel),
            confirmText = resources.getString(R.string.ok)
        ) { dialog, which ->
            dialog.dismiss()
            // The dialog is dismissed before clearing. Rows disappear only when the observer in
            // initViews receives the view model's next list.
            viewModel.clearAllNewFriends()
        }

    }

    override fun initViews(savedInstanceState: Bundle?) {
        rvFriendList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rvFriendList.addItemDecoration(SpaceItemDecoration2(DensityUtil.dp2px(5f), false))
        rvFriendList.adapter = adapter

        // Null emissions are ignored, so the adapter keeps its last list instead of being emptied.
        viewModel.newFriendList.observe(this, Observer {
            it?.let { adapter.setList(it) }
        })
        // Child clicks are reported only for the views registered here, and these are exactly the
        // ids the when below handles.
        adapter.addChildClickViewIds(R.id.tvAgree, R.id.tvRefuse,R.id.textViewDelete)
        adapter.setOnItemChildClickListener { _, view, position ->
            adapter.getItem(position)?.also {
                when (view.id) {
                    R.id.tvAgree -> {
                        // Agree acts only on rows whose isPassState is false.
                        if (!it.isPassState) {
                            when (it.type) {
                                0 -> {
                                    // Null ids are sent as empty strings instead of skipping the
                                    // call.
                                    viewModel.agreeFriendApply(it.newFriendId ?: "", it.msgId ?: "")
                                }
                                1 -> {//加入群通过
                                    val intent =
                                        Intent(this@NewFriendActivity, AddGroupMemberSetActivity::class.java)

                                    // The applicant is wrapped as a single FriendInfo that carries
                                    // only an id and an avatar. It is sent as a one-element
                                    // "select_all_friend" list together with the group id and this
                                    // row's id.
                                    val userInfo = FriendInfo().apply {
                                        friendId = it.newFriendId ?: ""
                                        headUrl = it.newFriendUrl ?: ""
                                    }
                                    val list = arrayListOf(userInfo)
                                    intent.putParcelableArrayListExtra(
                                        "select_all_friend",
                                        list
                                    )
                                    intent.putExtra("targetId", it.groupId)
                                    intent.putExtra("NEW_FRIEND_ID", it.id)

                                    // Started for a result with the add-member request code.
                                    // Approval then continues on that screen, while refusal below
                                    // calls auditJoin directly.
                                    this@NewFriendActivity.startActivityForResult(intent, SelectAllFriendByAddMemberActivity.ADD_MEMBER_REQUEST_CODE)
                                }
                                2 -> {//邀请入群
                                    // Type 2 rows must have a non-null groupId and newFriendId, or
                                    // !! throws. The true argument marks approval, and tvRefuse
                                    // passes false in the same call.
                                    viewModel.auditInvite(
                                        it.id,
                                        it.groupId!!,
                                        it.newFriendId!!,
                                        true,
                                        it.inviteUserId
                                    )
                                }
                            }
                        }
                    }
                    R.id.tvRefuse -> {
                        when (it.type) {
                            0 -> {
                                // The whole row is passed here, while the agree path passes only
                                // its ids.
                                viewModel.refuseFriendApply(it)
                            }
                            1 -> {//加入群拒绝
                                // Unlike the invite branches, the nullable groupId and newFriendId
                                // are passed through without !!.
                                viewModel.auditJoin(
                                    it.id, it.groupId, it.newFriendId, false, inviterId = it.inviteUserId
                                )
                            }
                            2 -> {//邀请入群
                                viewModel.auditInvite(
                                    it.id,
                                    it.groupId!!,
                                    it.newFriendId!!,
                                    false,
                                    it.inviteUserId
                                )
                            }
                        }

                    }

                    R.id.textViewDelete -> {

                        // A row without an id cannot be deleted. When deletion is requested, the
                        // open swipe menu is closed.
                        it.id?.let { id ->
                            viewModel.deleteNewFriend(id)
                            adapter.setSwipeOpened(false)
                        }

                    }

                }

            }


        }

        adapter.setOnItemClickListener { _, _, i ->
            adapter.getItem(i)?.also {
                // Both branches open FriendDetailActivity with the applicant's id. Only rows whose
                // type is not 1 also add isNewFriend=true, so a type 0 or type 2 row sets it and a
                // type 1 join row does not.
                if (it.type == 1) {
                    val intent = Intent(this, FriendDetailActivity::class.java)
                    intent.putExtra("userId", it.newFriendId)
                    startActivity(intent)
                }else{
                    val intent = Intent(this, FriendDetailActivity::class.java)
                    intent.putExtra("userId", it.newFriendId)
                    intent.putExtra("isNewFriend", true)
                    startActivity(intent)
                }
            }
        }
    }

    override fun initStatusBarData(statusBarData: StateBarData) {
        super.initStatusBarData(statusBarData)
        statusBarData.swipeBack = true
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setCenterText(this.title.toString())
            .setRightIconVisible(true)
            .setRightIconResource(R.drawable.delete)
            .setOnViewClickListener {
                when (it.id) {
                    // The left icon id comes from com.draneria.im.db.R, while the other ids come
                    // from this module's R.
                    R.id.left_text, com.draneria.im.db.R.id.left_icon -> {
                        onBackPressed()
                    }
                    R.id.right_icon -> {
                        showClearAllDialog()
                    }
                }
            }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_new_friend
    }
}
