/*
 * Reads the picked friends and the group id, then acts on the confirm tap. The three check boxes
 * become 0/1 flags, and one of two requests is sent: an audit of a join request through
 * FriendViewModel, or an add-members call through GroupRepository. The audit path reports success
 * through `operateSuccess`, the add path through its Rx observer. Both end in done(), which tells
 * the caller with RESULT_OK.
 */
package com.draneria.xxw.snas.group

import android.app.Activity
import android.os.Bundle
import android.widget.CheckBox
import android.widget.TextView
import app.net.BaseNetObserver
import app.net.BaseTitleActivity
import app.net.BaseView2
import app.net.FriendViewModel
import app.net.GroupRepository
import app.net.ToastUtil
import app.net.ViewClickUtil
import com.draneria.im.db.table.FriendInfo
import com.draneria.im.db.table.GroupMember
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The settings new members join a group with (no red packets, muted, join notice), then the join:
 * friends picked in SelectAllFriendByAddMemberActivity are added to the group "targetId"; with
 * "NEW_FRIEND_ID" the one applicant of a join request is let in.
 */
class AddGroupMemberSetActivity : BaseTitleActivity() {

    private val viewModel by lazy { getViewModel(this, FriendViewModel::class.java) }

    override fun getLayoutId(): Int = R.layout.activity_add_group_member_set

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setCenterText("入群设置").setOnViewClickListener { finish() }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // A missing extra gives an empty list. The audit path then sends a null friend id, and the
        // add path sends no members.
        val members = intent.getParcelableArrayListExtra<FriendInfo>("select_all_friend") ?: arrayListOf()
        // A missing group id is passed on as an empty string, not rejected.
        val groupId = intent.getStringExtra("targetId") ?: ""
        // Only `true` closes the screen; a `false` leaves it open for another try.
        viewModel.operateSuccess.observe(this) { if (it) done() }
        ViewClickUtil.setOnClick(findViewById<TextView>(R.id.tvSure)) {
            // For example, checked → 1 and unchecked → 0. Join tip below is the inverse: checked →
            // 0.
            val noRedPacket = if (findViewById<CheckBox>(R.id.cbNoRedPacket).isChecked) 1 else 0
            val mute = if (findViewById<CheckBox>(R.id.cbMute).isChecked) 1 else 0
            // receiveTip: 0 tells the group of the new member, 1 does not
            val receiveTip = if (findViewById<CheckBox>(R.id.cbJoinTip).isChecked) 0 else 1
            // The presence of the key decides the path, not its value. The `0` below is used only
            // if the stored value is not a long.
            if (intent.hasExtra("NEW_FRIEND_ID")) {
                // The applicant's id is taken from the first picked member.
                viewModel.auditJoin(intent.getLongExtra("NEW_FRIEND_ID", 0), groupId,
                    members.firstOrNull()?.friendId, true, noRedPacket, mute, receiveTip, null)
            } else {
                // The request runs on the IO scheduler and its result is delivered on the main
                // thread, so done() can touch the UI.
                GroupRepository.addMembers(members, groupId, noRedPacket, mute, receiveTip)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : BaseNetObserver<BaseNetBean<List<GroupMember>>>(this@AddGroupMemberSetActivity as BaseView2) {
                        override fun onSuccess(t: BaseNetBean<List<GroupMember>>) = done()
                    })
            }
        }
    }

    /**
     * Shows the invite-sent toast, sets RESULT_OK and closes, in that order, so the result is set
     * before finish.
     */
    private fun done() {
        ToastUtil.show(getString(R.string.invite_send_success))
        setResult(Activity.RESULT_OK)
        finish()
    }
}
