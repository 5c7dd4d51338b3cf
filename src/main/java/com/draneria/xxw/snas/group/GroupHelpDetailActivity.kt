/*
 * Shows and manages the API authorization for sending messages into a group from outside: the
 * group id from the "targetId" extra, the token, and the member that messages are sent as. The
 * activity observes GroupAuthViewModel.groupAuthInfo before asking it to fetch, and updateAuthInfo
 * renders each update. Picking a sender goes through SelectGroupMemberActivity with request code
 * 888. onActivityResult keeps the chosen member in selectedMember, which the generate/reset action
 * needs and which the shown name and avatar prefer over fetched values. Copy actions read the
 * current LiveData value.
 */
package com.draneria.xxw.snas.group

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.net.BaseTitleActivity
import app.net.GroupAuthViewModel
import app.net.ImageLoader
import app.net.ToastUtil
import app.net.UrlStore
import app.net.UserSession
import app.net.ViewClickUtil
import com.draneria.im.db.table.GroupMember
import com.draneria.im.xxcore.bean.StateBarData
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.GroupAuthInfo

class GroupHelpDetailActivity : BaseTitleActivity(), View.OnClickListener {
    private val viewModel: GroupAuthViewModel by lazy {
        getViewModel(this, GroupAuthViewModel::class.java)
    }

    lateinit var groupId: String
    /**
     * Set only by a result for request 888, and must be set before a token can be generated or
     * reset.
     */
    private var selectedMember: GroupMember? = null
    private val clipBoardManager by lazy { getSystemService(CLIPBOARD_SERVICE) as ClipboardManager }
    override fun getLayoutId(): Int = R.layout.activity_group_help_detail

    override fun initViews(savedInstanceState: Bundle?) {
        // A missing extra becomes an empty string, which is still passed to fetchAuthInfo.
        groupId = intent.getStringExtra("targetId") ?: ""
        findViewById<TextView>(R.id.tvGroupNo).let {
            it.text = groupId
        }
        // Registered before the fetch so the first result is rendered; a null value switches the
        // action button to the generate label.
        viewModel.groupAuthInfo.observe(this) { info ->
            updateAuthInfo(this, info)
        }

        viewModel.fetchAuthInfo(groupId)

        findViewById<TextView>(R.id.tvReset).let {
            ViewClickUtil.setClickListener(it, this)
        }
        findViewById<TextView>(R.id.tvCopy).let {
            ViewClickUtil.setClickListener(it, this)
        }
        findViewById<ImageView>(R.id.ivHead).let {
            ViewClickUtil.setClickListener(it, this)
        }
        findViewById<LinearLayout>(R.id.vNickNameBg).let {
            ViewClickUtil.setClickListener(it, this)
        }
        findViewById<TextView>(R.id.tvApiDesc).let {
            it.text = getString(R.string.api_desc,UrlStore.baseUrl())
            it.setOnLongClickListener {
                // If no token is loaded yet, the copied URL holds "?" in its place, like the other
                // query values.
                clipBoardManager.setPrimaryClip(ClipData.newPlainText(null, "${UrlStore.baseUrl()}groupImgAuth/sendGroupImgMsg?" +
                        "authToken=${viewModel.groupAuthInfo.value?.authToken ?: "?"}&height=?&width=?&imgUrl=?"))
                ToastUtil.showToast("复制成功")
                true
            }
        }

    }

    override fun initStatusBarData(statusBarData: StateBarData) {
        // Set before delegating so the base implementation receives it already enabled.
        statusBarData.swipeBack = true
        super.initStatusBarData(statusBarData)
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setCenterText(title.toString())
            .setOnViewClickListener { v ->
                onBackClick(this, v)
            }
    }

    companion object {
        /**
         * 返回
         */
        @SuppressLint("CheckResult")
        private fun onBackClick(activity: GroupHelpDetailActivity, v: View) {
            // The clicked view is not checked, so any title-bar click closes the screen.
            activity.finish()
        }

        private fun updateAuthInfo(activity: GroupHelpDetailActivity, info: GroupAuthInfo?) {
            if (info != null) {
                activity.findViewById<TextView>(R.id.tvReset).text = "重置"
                activity.findViewById<TextView>(R.id.tvDesc).text = "通过API从外部发送消息到群聊"
                activity.findViewById<TextView>(R.id.tvGroupNo).text = info.groupId
                activity.findViewById<TextView>(R.id.tvWand).text = info.authToken
                // Example: with a member chosen, that member's name is shown even when the fetched
                // info has a nickName; with no member and a null nickName, the name is empty.
                activity.findViewById<TextView>(R.id.tvSendName).text =
                    activity.selectedMember?.getName()
                        ?: (info.nickName ?: "")
                ImageLoader.loadRoundedHeadImage(activity.findViewById(R.id.ivHead), activity.selectedMember?.headUrl ?: (info.headUrl
                ?: ""))
            } else {
                activity.findViewById<TextView>(R.id.tvReset).text = "生成"
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 888 matches the request code used to open the member picker. The result comes from
        // UserSession rather than the Intent, and clearing the session keeps a later result from
        // reusing it.
        if (requestCode == 888 && UserSession.hasMembers()) {
            selectedMember = UserSession.getLastMember()
            findViewById<TextView>(R.id.tvSendName).text =
                selectedMember?.getName()
            UserSession.clearAll()
        }
    }

    override fun onClick(v: View?) {
        // Matches by comparing the clicked view with each view looked up again by id.
        when (v) {
            findViewById<TextView>(R.id.tvReset) -> {
                if (selectedMember != null) {
                    viewModel.generateAuthInfo(groupId, selectedMember!!.memberId)
                } else {
                    ToastUtil.showToast("请选择成员")
                }
            }
            findViewById<TextView>(R.id.tvCopy) -> {
                // Does nothing until auth info has loaded.
                viewModel.groupAuthInfo.value?.let {
                    clipBoardManager.setPrimaryClip(ClipData.newPlainText(null, "群号：${it.groupId}\n令牌：${it.authToken}"))
                    ToastUtil.showToast("复制成功")
                }
            }
            findViewById<LinearLayout>(R.id.vNickNameBg) -> {
                SelectGroupMemberActivity.LAUNCHER.startActivityForSelection(this,
                    3, 888,groupId,)
            }
        }

    }
}
