/*
 * Shows a group's avatar, name and id from a Group passed in the launching intent, and sends a
 * join request for that group when the submit button is tapped. initTitleBar reads the "group" and
 * "inviteUserId" extras, and initViews uses them afterwards. The join itself goes through a lazily
 * created GroupJoinPresenter.
 */
package com.draneria.xxw.snas.group

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import app.net.BaseTitleActivity
import app.net.GroupJoinPresenter
import app.net.ImageLoader
import app.net.ViewClickUtil
import com.draneria.im.db.table.Group
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R

class GroupDetailActivity(

) : BaseTitleActivity() {


    /**
     * Null until initTitleBar reads the "group" extra, and stays null when the intent carries
     * none.
     */
    private var group: Group? =null
    private var inviteUserId: String? =null
    private val viewModel: GroupJoinPresenter by lazy {
        getViewModel(this, GroupJoinPresenter::class.java)
    }

    override fun getLayoutId(): Int = R.layout.activity_router_group_detail

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setCenterText("群聊详情")
            .setLeftIconVisible(true).setOnViewClickListener { view ->

                onLeftIconClick(this, view)
            }


        group  = intent?.getParcelableExtra("group")
        inviteUserId  = intent?.getStringExtra("inviteUserId")
    }

    override fun initViews(savedInstanceState: Bundle?) {
        //设置控件状态
        group?.let {
            // Runs only when a group was supplied; otherwise the avatar, name and id views keep
            // their layout defaults.
            val ivHead = findViewById<ImageView>(R.id.roundedImageView)
            ImageLoader.loadGroupImage(ivHead,it.headUrl)

            val tvName = findViewById<TextView>(R.id.group_name)
            tvName.text = it.groupName

            val groupId = findViewById<TextView>(R.id.group_id)
            groupId.text = it.groupId
        }



        val btSubmit = findViewById<Button>(R.id.sub)

        ViewClickUtil.clickWithLifecycle(btSubmit,  bindToLifecycle()) {

            // A missing group or invite extra reaches joinGroup as null rather than being stopped
            // here.
            viewModel.joinGroup(group?.groupId,inviteUserId)

        }


    }

    companion object {


        /**
         * 点击返回按钮
         */
        @SuppressLint("CheckResult")
        private fun onLeftIconClick(activity: GroupDetailActivity, view: View) {
            // Clicks on any other title-bar view are ignored.
            if (view.id == com.draneria.im.db.R.id.left_icon) {
                activity.onBackPressed()
            }
        }


    }


}
