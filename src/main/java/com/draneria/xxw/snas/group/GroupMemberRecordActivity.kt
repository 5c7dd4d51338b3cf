/*
 * Shows a paged list of member records for the group id passed in the intent, with a bottom wheel
 * dialog that filters the list by notice type. initViews wires the adapter, subscribes to the view
 * model's live data and starts the first refresh. Pull-to-refresh and load-more go through the
 * view model, and each page it posts lands in handleRecordsResult. Confirming the filter stores
 * the wheel index in noticeType, passes it to setGroup and refreshes.
 */
package com.draneria.xxw.snas.group

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.net.BaseTitleActivity
import app.net.ColorUtil
import app.net.CustomDialog
import app.net.GroupMemberAdapter2
import app.net.GroupMemberViewModel
import com.contrarywind.adapter.WheelAdapter
import app.net.ViewClickUtil
import com.contrarywind.view.WheelView
import com.draneria.im.xxcore.bean.StateBarData
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.GroupMemberRecordBean
import com.draneria.xxw.snas.friend.FriendDetailActivity
import kotlinx.android.synthetic.main.activity_group_member_record.*

class GroupMemberRecordActivity : BaseTitleActivity() {

	companion object {
		const val GROUP_ID_EXTRA = "groupId"
	}

	// A missing extra falls back to an empty id, which is still passed to setGroup.
	private val groupId by lazy { intent.getStringExtra(GROUP_ID_EXTRA) ?: "" }
	private val adapter by lazy { GroupMemberAdapter2() }
	private val viewModel by lazy { getViewModel(this, GroupMemberViewModel::class.java) }

	var typeDialog: CustomDialog? = null

	// Index of the selected entry in typeOptions
	private var noticeType = 0
	private val typeOptions = arrayOf("全部", "加入群聊", "退出群聊")

	private fun showTypeDialog() {
		// The dialog and its listeners are built only on the first call; later calls reuse it, so
		// the wheel keeps its last position.
		if (typeDialog == null) {
			typeDialog = CustomDialog.Builder(this)
				.setContentLayout(R.layout.dialog_new_bill_setting)
				.setFullWidth()
				.setGravity(80)
				.setCanceledOnTouchOutside(true)
				.build()

			typeDialog?.contentView?.findViewById<TextView>(R.id.tvTitle)?.text = "选择查看群通知类型"
			typeDialog?.contentView?.findViewById<TextView>(R.id.cancel)?.let {
				ViewClickUtil.setOnClick(it) { typeDialog?.dismiss() }
			}
			typeDialog?.contentView?.findViewById<TextView>(R.id.confirm)?.let {
				ViewClickUtil.setOnClick(it) {
					typeDialog?.dismiss()
					// The wheel index maps straight onto typeOptions order, so index 0 is the
					// first option; setGroup runs before refresh so the reload uses the new type.
					noticeType = typeDialog?.contentView
						?.findViewById<WheelView>(R.id.pickerMonth)?.currentItem ?: 0
					viewModel.setGroup(groupId, noticeType)
					viewModel.refresh(true)
				}
			}

			val wheelView = typeDialog?.contentView?.findViewById<WheelView>(R.id.pickerMonth)
			wheelView?.let { setupWheelView(it) }
			typeDialog?.setCancelable(true)
		}
		// Any exception from show is swallowed, leaving the screen as it was.
		if (typeDialog?.isShowing == false) {
			try {
				typeDialog?.show()
			} catch (_: Exception) {}
		}
	}

	private fun setupWheelView(wheelView: WheelView) {
		wheelView.setTextSize(18f)
		wheelView.setCyclic(false)
		wheelView.setDividerColor(ColorUtil.getColor(R.color.transparent))
		wheelView.setItemsVisibleCount(5)
		// Starts at index 0 to match the initial noticeType of 0.
		wheelView.currentItem = 0
		wheelView.setAdapter(object : WheelAdapter<String> {
			override fun getItemsCount(): Int = typeOptions.size
			override fun getItem(i: Int): String = typeOptions[i]
			// Returns -1 for a string not in typeOptions.
			override fun indexOf(t: String?): Int = typeOptions.indexOf(t)
		})
	}

	private fun reloadRecords() {
		viewModel.refresh(false)
	}

	private fun handleRecordsResult(bean: GroupMemberRecordBean) {
		// The first page replaces the list, later pages are appended
		if (bean.current == 1) {
			adapter.setList(bean.records)
		} else {
			adapter.addData(bean.records)
		}
		// Both finish calls run whichever gesture started the request.
		refreshLayout.finishRefresh()
		refreshLayout.finishLoadMore()
		// Load-more stays on while fewer rows are held than total: 20 of 45 keeps it on, 45 of 45
		// turns it off.
		refreshLayout.setEnableLoadMore(adapter.data.size < bean.total)
	}

	override fun initViews(savedInstanceState: Bundle?) {
		rvRecord.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
		rvRecord.adapter = adapter
		adapter.clickListener = (object : GroupMemberAdapter2.UserClickListener {
			override fun onUserClick(userId: String) {
				startActivity(Intent(this@GroupMemberRecordActivity, FriendDetailActivity::class.java).apply {
					putExtra("userId", userId)
				})
			}
		})

		// Group and type are set before observing and refreshing, so the first load already uses
		// them.
		viewModel.setGroup(groupId, noticeType)
		viewModel.memberRecordLiveData.observe(this) { it?.let { handleRecordsResult(it) } }

		refreshLayout.setOnRefreshListener { reloadRecords() }
		refreshLayout.setOnLoadMoreListener {
			// When loadNextPage returns false no result arrives, so the load-more spinner is
			// stopped here; otherwise handleRecordsResult stops it.
			if (!viewModel.loadNextPage()) refreshLayout.finishLoadMore()
		}
		viewModel.refresh(true)
	}

	override fun initStatusBarData(statusBarData: StateBarData) {
		super.initStatusBarData(statusBarData)
		statusBarData.swipeBack = true
	}

	override fun initTitleBar(titleBar: MultipleTitleBar) {
		titleBar.setTitleText("群通知")
			.setRightText("筛选")
			.setRightVisible(true)
			.setRightTextColor(ColorUtil.getColor(R.color.main_color2))
			.setOnViewClickListener { view ->
				when (view.id) {
					// The icon id comes from another module's R class, while the text ids come
					// from this app's R.
					com.draneria.im.db.R.id.left_icon -> onBackPressed()
					R.id.left_text -> onBackPressed()
					R.id.right_text -> showTypeDialog()
				}
			}
	}

	override fun getLayoutId(): Int = R.layout.activity_group_member_record
}
