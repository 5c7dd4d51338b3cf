/*
 * Lets the user pick where a message goes and returns the choice to the calling screen as an
 * activity result. The view model fills a vertical list of recent conversations and, separately, a
 * search pool of contacts merged with those conversations. Typing filters that pool, and clearing
 * the text restores the conversation list. In single mode a tap asks for confirmation and finishes
 * with one target. The title bar toggles multi-select mode, where up to nine items are picked,
 * shown as avatars in a horizontal strip, and sent back as parallel id and type lists. Targets
 * chosen on screens started for request codes 1001 and 9013 are passed back with the same
 * single-target extras.
 */
package com.draneria.xxw.snas.chat

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.db.constant.SysTargetIdEnum
import com.draneria.im.db.table.FriendInfo
import com.draneria.im.db.table.Group
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.TransferObject
import com.draneria.xxw.snas.util.DialogManager

import kotlinx.android.synthetic.main.activity_transfer_message.*
import kotlinx.android.synthetic.main.item_get_redpacket_permission_check.view.*

import app.net.BaseTitleActivity
import app.net.ImageLoader
import app.net.TransferChatAdapter
import app.net.singleClick

/**
 * 转发消息页面
 */
class TransferMessageActivity : BaseTitleActivity() {
    /**
     * Read once on first use; it switches the confirm dialog's wording between gifting a balance
     * voucher and forwarding.
     */
    private val giveTick by lazy {
        intent.getBooleanExtra("isGiveTick",false)
    }


    private val checkAdapter by lazy { CheckAdapter() }


    private val adapter by lazy { TransferChatAdapter() }
    /**
     * Conversation list from the view model; setConversationData prunes system targets from this
     * same list object in place.
     */
    private var sourceList = mutableListOf<TransferObject>()
    /**
     * Search pool: contacts whose targetId matches no conversation, followed by all conversations,
     * so a target in both appears once, as its conversation entry.
     */
    private var checkedList = mutableListOf<TransferObject>()


    private val viewModel by lazy { getViewModel(this, TransferMessageVM::class.java) }

    override fun getLayoutId(): Int {
        return R.layout.activity_transfer_message
    }


    override fun initViews(savedInstanceState: Bundle?) {
        search_edit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Searching reads checkedList, not sourceList, so contacts without a conversation can
            // be found; e.g. keyword "A" keeps only entries whose name contains "A", matched
            // case-sensitively.
            override fun afterTextChanged(s: Editable?) {
                if (s.isNullOrEmpty()) {
                    setConversationData(sourceList)
                } else {
                    var keyWord = s.toString()
                    var newList =
                        checkedList.filter { item -> item.targetName.contains(keyWord) }
                            .toMutableList()
                    adapter.setList(newList)
                }
            }

        })


        adapter.setList(mutableListOf())
        adapter.setOnItemClickListener { _, _, position ->
            val item = adapter.data[position]
            if (this.adapter.selectionMode) {
                val selectedList = this.adapter.selectedItems

                if (selectedList.contains(item)) {
                    selectedList.remove(item)
                } else if (selectedList.size >= 9) {
                    showToast("当前转发最多支持9个聊天")
                } else {
                    selectedList.add(item)
                }
                if (selectedList.size > 0) {
                    btn_send.setText("确定(${selectedList.size})")
                } else {
                    btn_send.setText("确定")
                }
                // Full refresh so every row redraws its checked state; the avatar strip is then
                // set to the current selection.
                this.adapter.notifyDataSetChanged()
                checkAdapter.setList(selectedList)

            } else {
                // Group targets get a "群：" prefix in the dialog; every other type shows the bare
                // name.
                val title = when (item.targetType) {
                    MsgTargetTypeEnum.GROUP -> {
                        "群：${item.targetName}"
                    }
                    MsgTargetTypeEnum.MAM -> {
                        item.targetName
                    }
                    else -> {
                        item.targetName
                    }
                }
                DialogManager.createConfirmDialog(this, if (giveTick) "赠予余额券给" else "转发给", title, "取消", "确认") {
                    // Null fields fall back to the SYS type and empty strings, so the result
                    // extras always hold values.
                    finishWithResult(
                        item.targetType ?: MsgTargetTypeEnum.SYS,
                        item.targetId ?: "",
                        item.targetName ?: "",
                        item.targetHeadUrl
                    )
                }
            }
        }

        rvChat.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rvChat.adapter = adapter

        checkList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        checkList.adapter = checkAdapter
        btn_send.singleClick {
            if (adapter.selectedItems.isEmpty()) {
                showToast("请选择一个转发对象")
                return@singleClick Unit
            }

            // Two parallel lists, where index i of each describes the same selected target; the
            // caller must read both keys, which differ from the single-target keys written by
            // finishWithResult.
            val targetIdList = ArrayList<String?>()
            val targetTypeList = ArrayList<MsgTargetTypeEnum?>()
            adapter.selectedItems.forEach {
                targetIdList.add(it.targetId)
                targetTypeList.add(it.targetType)
            }
            val intent = Intent()
            intent.putExtra("TransferMsgTargetIds", targetIdList)
            intent.putExtra("TransferMsgTargetTypes", targetTypeList)
            setResult(RESULT_OK, intent)

            finish()
        }

        viewModel.conversations
            .observe(this@TransferMessageActivity) { list ->
                if (list != null)
                    // A null list keeps the previous sourceList but is still handed to
                    // setConversationData.
                    sourceList = list
                setConversationData(list)
            }

        viewModel.loadConversations()

        // The merge uses sourceList as it stands when contacts arrive; conversations delivered
        // later are not added to the search pool until contacts are emitted again.
        viewModel.contacts.observe(this@TransferMessageActivity) { list ->
            checkedList.clear()
            checkedList.addAll(list)

            sourceList.forEach { srcItem ->
                checkedList.removeAll { item -> item.targetId == srcItem.targetId }
            }
            checkedList.addAll(sourceList)
        }

        viewModel.loadContacts("")

    }

    private fun setConversationData(list: MutableList<TransferObject>?) {
        // Drops entries whose targetId is a known system id, mutating the passed list rather than
        // a copy.
        list?.removeAll { item -> SysTargetIdEnum.isTargetIdExisting(item.targetId) }
        adapter.setList(list)
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setCenterText(if (giveTick) "赠送给" else "转发给")
        titleBar.setCenterText(title.toString())
            .setOnViewClickListener { view ->
                when (view.id) {
                    com.draneria.im.db.R.id.left_icon -> {
                        finish()
                    }
                    R.id.right_text -> {
                        // Either toggle resets the avatar strip and shows the bottom bar only in
                        // selection mode; the right text becomes the label for leaving or entering
                        // that mode.
                        adapter.selectionMode = !adapter.selectionMode
                        adapter.notifyDataSetChanged()

                        pendingList.clear()
                        checkAdapter.setList(pendingList)
                        ImageLoader.setVisible(bottomLayout, adapter.selectionMode)
                        titleBar.setRightText(if (adapter.selectionMode) "取消" else "多选")

                    }
                }
            }
        titleBar.setRightText("多选").setRightTextColor(resources.getColor(R.color.main_color2))
            .setRightTextVisible(true)
    }

    private var pendingList = mutableListOf<TransferObject>()
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A nested picker's result carries the same four keys that finishWithResult writes, so it
        // is forwarded unchanged.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            val targetId = data?.getStringExtra("targetId")
            val targetType = data?.getSerializableExtra("targetType") as MsgTargetTypeEnum
            val targetName = data?.getStringExtra("targetName")
            val targetUrl = data?.getStringExtra("targetUrl")

            finishWithResult(targetType, targetId ?: "", targetName ?: "", targetUrl)
        }
           // Friend results map to MAM and group results to GROUP; each one present finishes with
           // its own target.
           if (resultCode == 101 && requestCode == 9013) {
           val friend = data?.getParcelableExtra<FriendInfo>("FriendKey")
           friend?.let{
               finishWithResult(MsgTargetTypeEnum.MAM,it.friendId,it.getName(),it.headUrl)
           }

           val group = data?.getParcelableExtra<Group>("GroupKey")
           group?.let{
               finishWithResult(MsgTargetTypeEnum.GROUP,it.groupId,it.groupName,it.headUrl)
           }
        }
    }

    /**
     * Builds the single-target result from the type, id, name and avatar URL, storing a null URL
     * as an empty string.
     */
    private fun finishWithResult(mte: MsgTargetTypeEnum, targetId: String, targetName: String,targetUrl:String?
    ) {
        val intent = Intent()
        intent.putExtra("targetId", targetId)
        intent.putExtra("targetType", mte)
        intent.putExtra("targetName", targetName)
        intent.putExtra("targetUrl", targetUrl?:"")
        setResult(RESULT_OK, intent)
        finish()
    }

    class CheckAdapter :
        BaseQuickAdapter<TransferObject, BaseViewHolder>(R.layout.item_get_redpacket_permission_check) {
        /**
         * Rows whose avatar URL is null or empty show the type's default icon resource instead.
         */
        override fun convert(holder: BaseViewHolder, item: TransferObject) {
            if (item.targetHeadUrl.isNullOrEmpty()) {
                val resId = item.getDefIconRes()
                ImageLoader.loadResourceImage(holder.itemView.ivCheckAvatar, resId)
            } else {
                ImageLoader.loadHeadImage(holder.itemView.ivCheckAvatar, item.targetHeadUrl)
            }
        }
    }

}
