/*
 * Shows a group's teams in a list and links to the add and manage screens. The group id arrives as
 * the "targetId" extra and is forwarded to both screens. The view model is seeded once in
 * initViews, and its groupTeams LiveData replaces the adapter's list on each change. onResume asks
 * for a reload, so the list is fetched when the screen first appears and again after returning
 * from either screen.
 */
package com.draneria.xxw.snas.group

import android.content.Intent
import android.os.Bundle
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.net.BaseTitleActivity
import app.net.DensityUtil
import app.net.SpaceItemDecoration
import app.net.ViewClickUtil
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R

class GroupTeamActivity : BaseTitleActivity() {

    /**
     * If the extra is missing, this becomes an empty string, which is still passed to the view
     * model and to both child screens.
     */
    private val groupId by lazy { intent.getStringExtra("targetId") ?: "" }
    private val viewModel by lazy { getViewModel(this, GroupTeamViewModel::class.java) }
    private val adapter:GroupTeamAdapter by lazy { GroupTeamAdapter() }

    override fun getLayoutId(): Int {
        return R.layout.activity_group_team
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setCenterText("群分组")
            .setOnViewClickListener { finish() }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // On each tap, the item at the tapped position is read again, and its id, name and
        // totalAmount are sent along with the group id.
        adapter.setOnItemClickListener { baseQuickAdapter, view, position ->
            val intent = Intent(this,GroupTeamManageActivity::class.java)
            intent.putExtra("targetId",groupId)
            intent.putExtra("groupTeamId",adapter.getItem(position).id)
            intent.putExtra("groupTeamName",adapter.getItem(position).groupName)
            intent.putExtra("groupTotalAmount",adapter.getItem(position).totalAmount)
            startActivity(intent)
        }

        findViewById<RecyclerView>(R.id.rvList).addItemDecoration(
            SpaceItemDecoration(
                DensityUtil.dp2px(4f)
            )
        )
        findViewById<RecyclerView>(R.id.rvList).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvList).adapter = adapter
        val tvAdd = findViewById<ConstraintLayout>(R.id.tvAdd)
        ViewClickUtil.click(tvAdd){
            val intent = Intent(this,GroupTeamAddActivity::class.java)
            intent.putExtra("targetId",groupId)
            startActivity(intent)
        }

        // The second argument is an empty string here; the observer below is attached only after
        // seeding.
        viewModel.initGroupIds(groupId,"")
        viewModel.groupTeams.observe(this){
            adapter.setList(it)
        }
    }

    override fun onResume() {
        // This also runs on the first show, so the initial load happens here rather than in
        // initViews.
        super.onResume()
        //重新加载列表
        viewModel.loadGroupTeams()
    }
}
