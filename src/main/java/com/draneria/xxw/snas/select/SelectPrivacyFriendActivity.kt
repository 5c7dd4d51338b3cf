/*
 * Lets the user pick friends to either mark as privacy friends or remove from them, with the mode
 * taken from the "add" intent extra. Loading and searching both go through the inherited
 * viewModel's getPrivacyFriend. A confirmed selection is sent through
 * PrivacySettingViewModel.updatePrivacy, and the screen closes once privacyResult reports true.
 */
package com.draneria.xxw.snas.select

import android.os.Bundle
import android.widget.EditText
import app.net.LogUtil
import app.net.PrivacySettingViewModel
import com.draneria.im.db.table.FriendInfo
import com.draneria.im.xxcore.util.setupSearchInput
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.util.DialogManager

/**
 * 选择私密好友
 */
class SelectPrivacyFriendActivity : BaseSelectAllFriendActivity() {
    private val viewModel2 by lazy {
        getViewModel(this, PrivacySettingViewModel::class.java)
    }
    /**
     * When the "add" extra is missing, the screen works in remove mode.
     */
    private val isAdd by lazy {
        intent.getBooleanExtra("add", false)
    }

    override fun initViews(bundle: Bundle?) {
        super.initViews(bundle)
        val et = findViewById<EditText>(R.id.etSearch)
        et.setupSearchInput()
    }

    /**
     * 根据是添加还是移除私密好友加载对应的好友
     */
    override fun loadTargetData() {
        // The boolean passed to getPrivacyFriend is always the opposite of isAdd, the same as in
        // searchFriends: add mode passes false and remove mode passes true.
        if(isAdd){
            viewModel.getPrivacyFriend(null, false)
        }else{
            viewModel.getPrivacyFriend(null, true)
        }
    }

    override fun searchFriends(key: String) {
        LogUtil.logDebug("SelectPrivacyFriendActivity", key)
        viewModel.getPrivacyFriend(key, !isAdd)
    }

    override fun onConfirmSelected(selectList: ArrayList<FriendInfo>) {
        // An empty selection shows no dialog and sends nothing.
        if (selectList.isNotEmpty()) {
            if (isAdd) {
                DialogManager.createConfirmDialog(
                    this, "将Ta设为私密好友",
                    "将从消息列表及好友列表隐藏" + "\n" +
                            "您可搜索口令或点击私密入口进入", "取消",
                    "确认"
                ) {
                    submitFriendIds(selectList)
                }
            } else {
                DialogManager.createConfirmDialog(
                    this, "将Ta从私密好友移除",
                    "移除后，将在消息列表及好友列表显示", "取消",
                    "确认"
                ) {
                    submitFriendIds(selectList)
                }
            }
        }
    }
    private fun submitFriendIds(list: ArrayList<FriendInfo>){
        // The observer is registered only once the user confirms, so a result arriving before any
        // confirmation does not close the screen.
        viewModel2.privacyResult.observe(this){
            finishOnSuccess(this,it)
        }
        val friendIds = ArrayList<String>()
        for (one in list) {
            friendIds.add(one.friendId)
        }
        // Add mode sends 1 and remove mode sends 0, along with the friendId of every selected
        // friend.
        viewModel2.updatePrivacy(if(isAdd)1 else 0, friendIds)
    }
}

private fun finishOnSuccess(activity: SelectPrivacyFriendActivity, b: Boolean) {
    // A false result leaves the screen open, so the user can try again.
    if(b){
        activity.finish()
    }
}
