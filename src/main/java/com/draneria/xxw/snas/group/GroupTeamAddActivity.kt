/*
 * Collects a leader and a name for a new team in a group, then hands off to member selection.
 * Tapping layoutTeam opens the picker with 1 as its numeric arguments. That result is read from
 * UserSession, and its first team user becomes selectedUser. The "next" title action requires that
 * leader and opens the picker with 2, carrying the leader and the trimmed team name. A successful
 * result for request 2 closes this screen, so the list screen reloads in onResume.
 */
package com.draneria.xxw.snas.group

import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import app.net.BaseTitleActivity
import app.net.UserSession
import app.net.ViewClickUtil
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.GroupTeamUser

class GroupTeamAddActivity : BaseTitleActivity() {

    private val groupId by lazy { intent.getStringExtra("targetId") ?: "" }
    /**
     * This stays null until request 1 returns OK with members in the session, and while it is null
     * the next action only shows a toast.
     */
    private var selectedUser : GroupTeamUser?=null

    override fun getLayoutId(): Int {
        return R.layout.activity_group_team_add
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setCenterText("新增分组").setRightTextVisible(true)
            .setRightText("下一步").setRightTextColor(getColor(R.color.main_color2))
            .setOnViewClickListener {
                // Tapping the left icon or left text goes back; the right text is the next step.
                when(it.id){
                    com.draneria.im.db.R.id.left_icon,R.id.left_text->{
                        onBackPressed()
                    }
                    //下一步
                    R.id.right_text->{
                        if (selectedUser==null){
                            showToast("请先选择组长")
                            return@setOnViewClickListener
                        }
                        // The team name is read and trimmed at tap time, and the leader's id and
                        // name come from selectedUser, which was checked to be non-null just
                        // above.
                        SelectGroupTeamMemberActivity.start(this,2,2,groupId,0,
                            "添加组员",
                            selectedUser?.userId, selectedUser?.userName,
                            findViewById<EditText>(R.id.etTeamName).text.toString().trim())
                    }
                }
            }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        //跳转选择组长
        val layoutTeam = findViewById<LinearLayout>(R.id.layoutTeam)
        ViewClickUtil.click(layoutTeam){
            SelectGroupTeamMemberActivity.start(this,1,1,groupId,0,"选择组长")
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results are ignored, so any leader chosen earlier stays in place.
        if (resultCode==RESULT_OK){
            when(requestCode){
                //选组长
                1->{
                    // The picker hands its choice back through UserSession rather than through the
                    // Intent. Only the first entry is kept, and the session is cleared afterwards
                    // so the leader does not remain there.
                    if (UserSession.hasMembers()){
                        selectedUser = UserSession.getTeamUsers()[0]
                        findViewById<TextView>(R.id.tvTeamName).text = selectedUser?.userName
                        UserSession.clearAll()
                    }
                }
                //下一步返回 选择完成之后，返回到分组列表，自动刷新
                2->{
                    finish()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

}
