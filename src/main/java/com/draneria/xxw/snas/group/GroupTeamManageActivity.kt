/*
 * Shows one group team for management, with its name and total count taken from the launching
 * intent and its members listed from GroupTeamViewModel. The intent ids are passed to the view
 * model before the first loadMembers call, and the LiveData observer refreshes the list on every
 * emission. Renaming, changing the leader, adding or removing members and dissolving each go
 * through a child screen or a confirm dialog. Results from the child screens come back in
 * onActivityResult, which triggers a rename, a reload or a leader transfer on the view model.
 */
package com.draneria.xxw.snas.group

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.net.BaseTitleActivity
import app.net.DensityUtil
import app.net.UserSession
import app.net.SpaceItemDecoration
import app.net.onClick
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.GroupTeamUser
import com.draneria.xxw.snas.blueticket.BlueTicketBillActivity
import com.draneria.xxw.snas.me.EditTextInputActivity
import com.draneria.xxw.snas.util.DialogManager

class GroupTeamManageActivity : BaseTitleActivity() {

    /**
     * Each extra falls back to an empty string when missing, so later calls get a non-null value.
     */
    private val groupId by lazy { intent.getStringExtra("targetId") ?: "" }
    private val groupTeamId by lazy { intent.getStringExtra("groupTeamId") ?: "" }
    private val groupTeamName by lazy { intent.getStringExtra("groupTeamName") ?: "" }
    private val groupTotalAmount by lazy { intent.getStringExtra("groupTotalAmount") ?: "" }

    private val vm: GroupTeamViewModel by lazy { getViewModel(this, GroupTeamViewModel::class.java) }
    private val adapter by lazy { TeamUserAdapter() }

    override fun getLayoutId(): Int = R.layout.activity_group_team_manage

    override fun initViews(savedInstanceState: Bundle?) {
        // Tapping a member opens the bill screen for this group and that member's userId.
        adapter.setOnItemClickListener { _, _, position ->
            val intent = Intent(this, BlueTicketBillActivity::class.java)
            intent.putExtra("targetId", groupId)
            intent.putExtra("memberId", adapter.getItem(position).userId)
            startActivity(intent)
        }

        findViewById<RecyclerView>(R.id.rvList).apply {
            layoutManager = LinearLayoutManager(this@GroupTeamManageActivity)
            adapter = this@GroupTeamManageActivity.adapter
            // The 4dp gap is converted to pixels for the current screen density.
            addItemDecoration(SpaceItemDecoration(DensityUtil.dp2px(4f)))
        }

        findViewById<LinearLayout>(R.id.layoutTeam).onClick {
            val intent = Intent(this@GroupTeamManageActivity, EditTextInputActivity::class.java)
            intent.putExtra("title", "修改分组名称")
            // Request code 88 is matched in onActivityResult, which reads the new name from the
            // "content" extra.
            startActivityForResult(intent, 88)
        }
        findViewById<TextView>(R.id.tvTeamDis).onClick {
            // The chosen leader is not read from the result intent; onActivityResult takes it from
            // UserSession.
            SelectGroupTeamMemberActivity.start(this, 5, 5, groupId, title = "更换组长", outId = vm.getLeaderId(), groupTeamId = groupTeamId)
        }

        findViewById<TextView>(R.id.tvTeamAdd).onClick {
            SelectGroupTeamMemberActivity.start(this, 3, 3, groupId, title = "添加组员", groupTeamId = groupTeamId)
        }

        findViewById<TextView>(R.id.tvTeamDel).onClick {
            SelectGroupTeamMemberActivity.start(this, 4, 4, groupId, title = "移除组员", outId = vm.getLeaderId(), groupTeamId = groupTeamId)
        }

        findViewById<TextView>(R.id.tvTeamName).text = groupTeamName
        findViewById<TextView>(R.id.tvTotalCount).text = "${groupTotalAmount}张"
        // The ids are handed to the view model before loadMembers below is called.
        vm.initGroupIds(groupId, groupTeamId)
        // Each emission replaces the whole adapter list, including the reloads after members are
        // added or removed.
        vm.groupTeamMember.observe(this) {
            adapter.setList(it)
        }
        vm.loadMembers()
    }

    override fun initTitleBar(mMultipleTitleBar: MultipleTitleBar) {
        mMultipleTitleBar
            .setCenterText("管理分组")
            .setRightText("删除分组")
            .setRightTextColor(getColor(R.color.red))
            .setRightTextVisible(true)
            .setOnViewClickListener {
                when (it.id) {
                    R.id.right_text -> {
                        // The name is read from the label rather than from groupTeamName, so a
                        // rename made on this screen appears in the prompt.
                        val name = findViewById<TextView>(R.id.tvTeamName).text
                        val ss = SpannableStringBuilder("是否确认将${name}解散，请谨慎操作，确认解散后不可恢复！")
                        // The fixed prefix before the name is five characters long, so the span
                        // covers just the inserted name; changing the prefix text means changing
                        // these offsets.
                        ss.setSpan(ForegroundColorSpan(resources.getColor(R.color.main_color2)),
                            5,
                            5 + name.length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        DialogManager.createConfirmDialog(
                            this,
                            "重要提示",
                            ss,
                            "取消",
                            "确认") {
                            // Runs only when the confirm button is pressed; cancel leaves the team
                            // as it is.
                            vm.deleteTeam()
                        }
                    }

                    // This id comes from another module's R class; tapping the back icon just
                    // closes the screen.
                    com.draneria.im.db.R.id.left_icon -> {
                        finish()
                    }
                }
            }
    }

    // 88: team renamed, 3/4: members added or removed, 5: new leader picked
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                88 -> {
                    // A missing or empty name is ignored, so the label and the view model keep the
                    // old name.
                    val name = data?.getStringExtra("content")
                    if (!name.isNullOrEmpty()) {
                        findViewById<TextView>(R.id.tvTeamName).text = name
                        vm.renameTeam(name)
                    }
                }

                3, 4 -> vm.loadMembers()
                5 -> {
                    // The picked leader comes from UserSession. The first stored user is read
                    // before clearAll empties the session, and the transfer is skipped if no one
                    // is stored.
                    if (UserSession.hasMembers()) {
                        val user = UserSession.getTeamUsers()[0]
                        UserSession.clearAll()
                        vm.transferLeader(user.userId)
                    }
                }
            }
        }
    }
}
