/*
 * Lets the user choose whether joining a group needs invitation confirmation and then save that
 * choice. The group id and current join type come in as intent extras, and the switch starts
 * checked only when the type is 4. The title bar's right button sends an update only when the
 * switch differs from where it started. Otherwise it just closes. After an update, the screen
 * closes only when the view model's result reports true, which also shows a success toast.
 */
package com.draneria.xxw.snas.group

import android.os.Bundle
import app.net.BaseTitleActivity
import app.net.GroupOperationViewModel
import app.net.ToastUtil
import com.draneria.im.xxcore.bean.StateBarData
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import kotlinx.android.synthetic.main.activity_join_group_set.*

class JoinGroupSetActivity : BaseTitleActivity() {

    // Lazy, so the ViewModel is first requested inside initViews, once the activity exists.
    private val viewModel by lazy{getViewModel(this@JoinGroupSetActivity, GroupOperationViewModel::class.java)}
    private var groupId = ""
    private var joinType = 0
    override fun initViews(savedInstanceState: Bundle?) {
        // A missing extra becomes an empty string, and that string is passed to updateJoinType
        // unchanged.
        groupId = intent.getStringExtra(KEY_GROUP_ID)?: ""
        joinType = intent.getIntExtra(KEY_CUR_JOIN_TYPE, 0)
        // 4 表示需要邀请确认
        switchInvite.isChecked = joinType == 4
        // A false result leaves the screen open with no message.
        viewModel.result.observe(this@JoinGroupSetActivity) {
            if(it){
                ToastUtil.show(getString(R.string.set_success))
                finish()
            }
        }
    }

    override fun initStatusBarData(statusBarData: StateBarData) {
        super.initStatusBarData(statusBarData)
        statusBarData.swipeBack = false
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setCenterText(title.toString()).setRightText(getString(R.string.sure))
            .setRightTextVisible(true).setOnViewClickListener {
                when(it.id){
                    // The left icon id comes from a different module's R class than the other ids.
                    com.draneria.im.db.R.id.left_icon, R.id.left_text->{onBackPressed()}
                    R.id.right_text->{
                        val b = switchInvite.isChecked
                        // Example: joinType 4 with the switch still on gives true == true, so the
                        // screen finishes without a request.
                        if(b != (joinType == 4)){
                            // Join type 4 means invitations need confirmation and 0 turns that
                            // off.
                            viewModel.updateJoinType(if(b) 4 else 0, groupId)
                        }else{
                            finish()
                        }
                    }
                }
            }
    }

    override fun getLayoutId(): Int = R.layout.activity_join_group_set

    // Callers must put extras under these keys for initViews to read them.
    companion object{
        const val KEY_GROUP_ID = "groupId"
        const val KEY_CUR_JOIN_TYPE = "curJoinType"
    }
}
