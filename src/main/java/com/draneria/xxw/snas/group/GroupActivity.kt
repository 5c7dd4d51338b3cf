/*
 * Shows the user's groups in a list, either to open a group chat or, when started with the
 * "isChoose" extra, to pick several groups and return their ids. The view model's allGroup and
 * groups live data each replace the adapter's whole list and put the count in the title.
 * loadAllGroups feeds the first and search feeds the second. chooseMode has to be set before the
 * title bar is built and before the lazy adapter is first used, since both take its value then. In
 * choose mode a tap flips Group.isChecked on the listed items, and the confirm text gathers the
 * checked ones into the result.
 */
package com.draneria.xxw.snas.group

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import androidx.recyclerview.widget.LinearLayoutManager
import app.net.BaseTitleActivity
import app.net.ImageLoader
import app.net.ToastUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.db.table.Group
import com.draneria.im.xxcore.bean.StateBarData
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.chat.ChatActivity
import kotlinx.android.synthetic.main.activity_group.*
import kotlinx.android.synthetic.main.item_group_list.view.*

class GroupActivity: BaseTitleActivity() {

    private val viewModel by lazy { getViewModel(this, GroupVM::class.java) }

    // Read from the "isChoose" extra. When true, a tap toggles selection instead of opening a
    // chat, and the title bar shows a confirm text instead of the add icon.
    private var chooseMode = false

    lateinit var titleBar: MultipleTitleBar

    // Lazy, so it is built with whatever chooseMode holds at its first use, here in initViews. It
    // keeps that value afterwards.
    private val adapter by lazy { GroupAdapter(chooseMode) }

    override fun getLayoutId(): Int = R.layout.activity_group

    override fun initStatusBarData(statusBarData: StateBarData) {
        super.initStatusBarData(statusBarData)
        statusBarData.swipeBack = true
        chooseMode = intent.getBooleanExtra("isChoose", false)
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        this.titleBar = titleBar
        // This is only the starting title. Both observers below rewrite it with the list size
        // appended, for example "我的群聊(3)".
        titleBar.setCenterText(if (chooseMode) "选择群聊" else "我的群聊")
                .setLeftIconVisible(true)
                .setRightIconResource(R.mipmap.icon_group_add)
                .setRightIconVisible(!chooseMode)
                .setRightTextVisible(chooseMode)
                .setRightText("确定")
                .setOnViewClickListener {
                    // The left icon id comes from another module's R class, while the right icon
                    // and right text ids come from this app's R.
                    when (it.id) {
                        com.draneria.im.db.R.id.left_icon -> {
                            onBackPressed()
                        }
                        R.id.right_icon -> {
                            startActivity(Intent(this@GroupActivity, CreateGroupActivity::class.java))
                        }
                        R.id.right_text -> {
                            // Ids are collected in adapter order. If nothing is checked, an empty
                            // array is still returned with RESULT_OK.
                            val checkList = mutableListOf<String>()
                            adapter.data.forEach {
                                if (it.isChecked) {
                                    checkList.add(it.groupId)
                                }
                            }
                            val intent = Intent()
                            intent.putExtra("checkIdList", checkList.toTypedArray())
                            setResult(Activity.RESULT_OK, intent)
                            finish()
                        }
                    }
                }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.adapter = adapter
        adapter.setList(mutableListOf())
        refreshLayout.setEnableLoadMore(false)
        refreshLayout.setEnableRefresh(false)
        adapter.setOnItemClickListener { adapter, _, position ->
            val bean: Group = adapter.getItem(position) as Group
            if (chooseMode) {
                // Flips the flag on the same Group object held in the adapter's data, so the
                // confirm handler sees it. notifyItemChanged rebinds only this row to redraw its
                // checkbox.
                bean.isChecked = !bean.isChecked
                adapter.notifyItemChanged(position)
            } else {
                val bundle = Bundle()
                bundle.putString("targetId", bean.groupId)
                // A chat target is passed as the group id plus the GROUP enum value, which goes in
                // as a Serializable.
                bundle.putSerializable("targetType", MsgTargetTypeEnum.GROUP)
                val intent = Intent(this, ChatActivity::class.java)
                intent.putExtras(bundle)
                startActivity(intent)
            }
        }
        viewModel.allGroup.observe(this) { allGroup ->
            allGroup ?: return@observe
            adapter.setList(allGroup)
            titleBar.setCenterText("${if (chooseMode) "选择群聊" else "我的群聊"}(${allGroup.size})")
        }
        viewModel.groups.observe(this) {
            it ?: return@observe
            adapter.setList(it)
            titleBar.setCenterText("${if (chooseMode) "选择群聊" else "我的群聊"}(${it.size})")
            // Only search results trigger the not-found toast. An empty full list just shows a
            // count of 0.
            if (it.size == 0) {
                ToastUtil.show(getString(R.string.not_find_group_data))
            }
        }
        search_edit.setOnEditorActionListener { _, actionId, _ ->
            // 3 is the IME search action
            if (actionId == 3) {
                viewModel.search(search_edit.text.toString())
                // A search returns false, so the action is not consumed. Every other action
                // returns true and is swallowed.
                return@setOnEditorActionListener false
            }
            return@setOnEditorActionListener true
        }
        search_edit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Typing does not search until the IME action. Clearing the field, though,
                // searches with empty text right away to reset the results.
                if (s == null || s.isEmpty()) {
                    viewModel.search("")
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        viewModel.loadAllGroups()
    }

    // Binds each row's avatar, name and checkbox. The checkbox only shows item.isChecked, and taps
    // are handled by the activity's item click listener.
    class GroupAdapter(val showCheckBox: Boolean) :
            BaseQuickAdapter<Group, BaseViewHolder>(R.layout.item_group_list) {
        override fun convert(holder: BaseViewHolder, item: Group) {
            ImageLoader.loadGroupImage(holder.itemView.img, item.headUrl)
            holder.itemView.name.text = item.groupName
            ImageLoader.setVisible(holder.itemView.check_box, this.showCheckBox)
            holder.itemView.check_box.isChecked = item.isChecked
        }
    }

}
