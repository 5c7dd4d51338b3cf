/*
 * Shows the user's favorites as a paged list with filter tabs, swipe actions and pull-to-refresh,
 * and lets a favorite be opened or forwarded. initViews wires the tabs, the RecyclerView and the
 * refresh layout, then observes the view model's page and deletion LiveData, which fill or trim
 * the adapter's list and toggle the empty view. Item actions come back through the adapter
 * listener: goods open a detail screen, and other items go through a confirm dialog or popup menu
 * into forwardCollect. In chat mode the chosen favorite is returned to the caller; otherwise it is
 * kept in pendingCollect and sent to the targets that TransferMessageActivity returns under
 * request code 9004.
 */
package com.draneria.xxw.snas.me

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.draneria.im.db.constant.MessageTypeEnum
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.xxcore.bean.StateBarData
import com.draneria.im.xxcore.util.hideView
import com.draneria.im.xxcore.util.showView
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.Collect
import com.draneria.xxw.snas.chat.ChatVM
import com.draneria.xxw.snas.chat.TransferMessageActivity
import com.draneria.xxw.snas.store.GoodsDetailActivity
import com.draneria.xxw.snas.util.DialogManager
import com.hjq.shape.view.ShapeTextView
import app.net.BaseTitleActivity
import app.net.CollectViewModel
import app.net.CustomDialog
import app.net.LogUtil
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import app.net.ScreenUtils
import app.net.ToastUtil
import app.net.setVisible
import kotlinx.android.synthetic.main.activity_collect.*
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.scwang.smart.refresh.layout.api.RefreshLayout

//我的收藏
class CollectActivity : BaseTitleActivity(), View.OnClickListener {
    private val adapter by lazy { CollectAdapter(this) }

    /**
     * Holds filterType and paging; results of refreshData and loadMoreData arrive through
     * pageLiveData, and deletions through favoriteDeletedLiveData.
     */
    private val viewModel: CollectViewModel by lazy { getViewModel(this, CollectViewModel::class.java) }
    private val chatVM: ChatVM by lazy { getViewModel(this, ChatVM::class.java) }

    var confirmDialog: Dialog? = null
    var chatMode = false
    /**
     * Set only by forwardCollect outside chat mode and read in onActivityResult once the transfer
     * screen returns, so it must be set before that screen is started.
     */
    var pendingCollect: Collect? = null
    var popupMenu: PopupMenu? = null
    var menu: Menu? = null

    @SuppressLint("ClickableViewAccessibility")
    override fun initViews(savedInstanceState: Bundle?) {
        // Defaults to the current value, false, when the extra is missing. In chat mode the goods
        // and message tabs are hidden and filterType is fixed at 1 before the first refreshData
        // below.
        chatMode = intent.getBooleanExtra("isChat", chatMode)
        tvGoods.setVisible(!chatMode)
        tvMessage.setVisible(!chatMode)
        if (chatMode) {
            viewModel.filterType = 1
        }
        tvAll.isSelected = true
        tvAll.setOnClickListener(this)
        tvGoods.setOnClickListener(this)
        tvMessage.setOnClickListener(this)

        rvCollectList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rvCollectList.adapter = adapter

        // Any touch on the list closes an open swipe menu; returning false leaves scrolling and
        // clicks to the RecyclerView.
        rvCollectList?.setOnTouchListener { v, event ->
            adapter.setSwipeOpened(false)
            false
        }

        //收藏列表以及分页的观察
        viewModel.pageLiveData.observe(this) { page ->
            if (page.current == 1) adapter.datas.clear()

            // Pages are appended, and page 1 clears the list first, so a refresh replaces the list
            // rather than duplicating it.
            adapter.datas.addAll(page.records)
            adapter.notifyDataSetChanged()

            if (adapter.datas.size > 0) {
                findViewById<TextView>(R.id.emptyView).hideView()
            } else {
                findViewById<TextView>(R.id.emptyView).showView()
            }
            refreshLayout.finishRefresh()
            refreshLayout.finishLoadMore()
            // Load more stays enabled only while fewer rows than the total are loaded, e.g. 20 of
            // 45 keeps it on and 45 of 45 turns it off.
            refreshLayout.setEnableLoadMore(adapter.datas.size < page.total)
        }
        //收藏删除观察
        viewModel.favoriteDeletedLiveData.observe(this) { favoriteId ->
            if (favoriteId != null && favoriteId.isNotEmpty()) {
                // Removes only the first row with the matching favoriteId. The break is required
                // because the range is fixed at the old size, so continuing after a removal could
                // index past the end.
                for (i in 0 until adapter.datas.size) {
                    if (adapter.datas[i].favoriteId == favoriteId) {
                        adapter.datas.removeAt(i)
                        adapter.notifyItemRemoved(i)
                        break
                    }
                }
                if (adapter.datas.size > 0) {
                    findViewById<TextView>(R.id.emptyView).hideView()
                } else {
                    findViewById<TextView>(R.id.emptyView).showView()
                }
            }
        }
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Re-enabled before reloading because the page observer may have switched load
                // more off when the list was complete.
                refreshLayout.setEnableLoadMore(true)
                viewModel.refreshData()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                viewModel.loadMoreData()
            }
        })
        viewModel.refreshData()
        adapter.listener = onCollectClickListener
    }

    /**
     * item菜单接口监听
     */
    private val onCollectClickListener = object : CollectAdapter.ItemActionListener {
        override fun onItemViewClick(view: View, item: Collect) {
            initMenu(view, item)
        }

        override fun onDelete(item: Collect) {
            val favoriteId = item.favoriteId
            // The favorite is deleted only after confirmation; the row disappears when
            // favoriteDeletedLiveData reports the same favoriteId.
            DialogManager.createConfirmDialog(this@CollectActivity, "提示", "删除后不可恢复，是否确认删除", "取消", "确认") {
                viewModel.deleteFavorite(favoriteId)
            }
        }

        override fun onItemClick(item: Collect) {
            // Type 2 is a goods favorite and opens its detail page by goods id; if goods is null
            // nothing opens. Every other type asks before forwarding.
            if (item.favoriteType == 2) {
                item.goods?.let {
                    val intent = Intent(this@CollectActivity, GoodsDetailActivity::class.java)
                    intent.putExtra("goodsId", it.id)
                    startActivity(intent)
                }
            } else {
                showSendConfirmDialog(item)
            }

            adapter.setSwipeOpened(if (item.favoriteType == 2) false else true)
        }

    }

    override fun initStatusBarData(statusBarData: StateBarData) {
        super.initStatusBarData(statusBarData)
        statusBarData.swipeBack = true
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setCenterText("我的收藏").setOnViewClickListener { onBackPressed() }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only successful results of the transfer request started in forwardCollect are handled.
        if (resultCode != RESULT_OK || requestCode != 9004) {
            return
        }
        if (data == null) return
        val targetId = data.getStringExtra("targetId")
        // The result comes in one of two forms: a single targetId with an optional targetType that
        // falls back to SYS, or parallel lists of ids and types that are paired by index.
        if (targetId.isNullOrEmpty()) {
            val targetIds = data.getSerializableExtra("TransferMsgTargetIds") as List<String>
            val targetTypes = data.getSerializableExtra("TransferMsgTargetTypes") as List<MsgTargetTypeEnum>
            // Sends run one after another in the activity's lifecycle scope with a 300 ms pause
            // after each, so three targets take at least 900 ms. A favorite without a message
            // shows the toast once per target.
            lifecycleScope.launch {
                for (i in targetIds.indices) {
                    pendingCollect?.let { collect ->
                        collect.message?.let {
                            LogUtil.logDebug("ids", targetIds[i])
                            chatVM.sendToTarget(it, targetTypes[i], targetIds[i])
                        } ?: showToast("不兼容的消息，请删除收藏")
                        delay(300)
                    }
                }
            }

        } else {
            val targetType = (data.getSerializableExtra("targetType") as MsgTargetTypeEnum?) ?: MsgTargetTypeEnum.SYS
            pendingCollect?.let { collect ->
                collect.message?.let {
                    chatVM.sendToTarget(it, targetType, targetId)
                } ?: showToast("不兼容的消息，请删除收藏")
            }
        }

    }

    /**
     * Filter codes follow favoriteType: 0 is all, 1 messages, 2 goods. Each tab selects itself,
     * clears the other two and resets the refresh layout's no-more-data state.
     */
    override fun onClick(v: View?) {
        when (v) {
            tvAll -> {
                viewModel.filterType = 0
                tvAll.isSelected = true
                tvMessage.isSelected = false
                tvGoods.isSelected = false
                refreshLayout.resetNoMoreData()
            }
            tvMessage -> {
                viewModel.filterType = 1
                tvAll.isSelected = false
                tvMessage.isSelected = true
                tvGoods.isSelected = false
                refreshLayout.resetNoMoreData()
            }
            tvGoods -> {
                viewModel.filterType = 2
                tvAll.isSelected = false
                tvMessage.isSelected = false
                tvGoods.isSelected = true
                refreshLayout.resetNoMoreData()
            }
        }
    }

    /**
     *  显示收藏条目菜单
     */
    fun initMenu(view: View, collectRecordBean: Collect) {
        // A new popup replaces the previous one on each call. Returning false from the click
        // listener leaves the menu item's default handling in place.
        popupMenu = PopupMenu(this, view)
        menu = popupMenu?.menu
        val inflater = menuInflater
        inflater.inflate(R.menu.popup_menu_collect, menu)
        popupMenu?.show()
        popupMenu?.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.sendto -> {
                    forwardCollect(collectRecordBean)
                }
                R.id.delete -> {
                    //删除收藏
                    val favoriteId = collectRecordBean.favoriteId
                    DialogManager.createConfirmDialog(this@CollectActivity, "提示", "删除后不可恢复，是否确认删除", "取消", "确认") {
                        viewModel.deleteFavorite(favoriteId)
                    }

                }
            }
            false
        }
    }

    private fun showSendConfirmDialog(collectRecordBean: Collect) {
        // Any earlier dialog is dismissed first so that confirmDialog refers to the one on screen.
        confirmDialog?.dismiss()
        // Dialog width is the screen width minus 105dp, e.g. 1080px at 3x density gives 1080 - 315
        // = 765px.
        val widthVal = ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(105f)
        val dialog = CustomDialog.Builder(this)
            .setContentLayout(R.layout.dialog_confirm_normal)
            .setWidth(widthVal)
            .build()
        dialog.contentView.findViewById<TextView>(R.id.tvTitle).setVisible(true)
        dialog.contentView.findViewById<TextView>(R.id.tvContent).setText("您将发送此条收藏内容")
        dialog.contentView.findViewById<ShapeTextView>(R.id.tvCancel).setOnClickListener {
            confirmDialog?.dismiss()
        }
        dialog.contentView.findViewById<ShapeTextView>(R.id.tvOk).setOnClickListener {
            confirmDialog?.dismiss()
            forwardCollect(collectRecordBean)
        }

        confirmDialog = dialog
        confirmDialog?.show()
    }

    private fun forwardCollect(collectRecordBean: Collect) {
        val messageType = collectRecordBean.messageType
        // Voice favorites are rejected before either forwarding path runs.
        if (messageType == MessageTypeEnum.MSG_VOICE) {
            ToastUtil.show("语音不支持转发")
            return
        }
        val intent = Intent()
        // In chat mode the favorite goes back to the opening chat as the "collect" extra with
        // RESULT_OK. Otherwise it is remembered and the target picker is opened for request 9004.
        if (chatMode) {
            intent.putExtra("collect", collectRecordBean)
            setResult(RESULT_OK, intent)
            //返回聊天页面
            finish()
        } else {
            pendingCollect = collectRecordBean
            startActivityForResult(Intent(this@CollectActivity, TransferMessageActivity::class.java), 9004)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_collect
    }

}
