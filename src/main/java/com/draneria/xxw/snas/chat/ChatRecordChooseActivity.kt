/*
 * Lets the user tick messages of one conversation and returns them to the caller as ReportRecord
 * items. initViews reads the target from the intent, passes it to ChatVM and asks for a first
 * load. Each MessageEvent from messageLiveData is handed to ChatAdapter and then decides how the
 * list scrolls. Pull-to-refresh asks the view model for messages anchored on the adapter's first
 * message. Checked messages collect in selects until the title bar's right text packs them into
 * the result intent.
 */
package com.draneria.xxw.snas.chat

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.net.BaseTitleActivity
import app.net.DensityUtil
import app.net.MessageEvent
import app.net.MessageItemListener
import app.net.SpaceItemDecoration2
import com.draneria.im.db.bean.Message
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.xxcore.bean.StateBarData
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.ReportRecord
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout

class ChatRecordChooseActivity : BaseTitleActivity() {

    /**
     * Built on first use from the list view, so it must not be touched before the layout from
     * getLayoutId is in place.
     */
    private val adapter: ChatAdapter by lazy { ChatAdapter(this, findViewById(R.id.rvRecordList)) }

    private val viewModel: ChatVM by lazy { getViewModel<ChatVM>(this,ChatVM::class.java) }
    var targetId: String = ""
    var targetType: MsgTargetTypeEnum = MsgTargetTypeEnum.MAM
    /**
     * Kept in step with each message's isChecked flag by onItemCheck. A HashSet keeps no order, so
     * the returned records need not follow send time.
     */
    val selects:HashSet<Message> = hashSetOf()

    override fun initViews(savedInstanceState: Bundle?) {
        targetId = intent.getStringExtra("targetId") ?: ""
        if (intent.hasExtra("targetType")) {
            // When the extra is present it must be a MsgTargetTypeEnum for the cast to pass; when
            // it is absent, MAM stays the target type.
            targetType = intent.getSerializableExtra("targetType") as MsgTargetTypeEnum
        }
        findViewById<RecyclerView>(R.id.rvRecordList).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // Puts rows into check mode before the adapter is attached, so the first bind already
        // shows them as selectable.
        adapter.toggleInEditMode()
        findViewById<RecyclerView>(R.id.rvRecordList).adapter = adapter
        findViewById<RecyclerView>(R.id.rvRecordList).addItemDecoration(SpaceItemDecoration2(DensityUtil.dp2px(15f)))
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener { layout ->
            onRefresh(
                layout
            )
        }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
        viewModel.messageLiveData.observe(this) {
            onRecordsLoaded(it)
        }

        // The completion callback is left empty; loading starts only with the refresh call below.
        viewModel.initTarget(targetType,targetId) {

        }
        // The result is not returned here; it arrives through the observer above and reaches
        // onRecordsLoaded.
        viewModel.refreshMessages()
        adapter.itemListener = object : MessageItemListener {
            override fun onItemCheck(view: View?, position: Int, data: Message?) {
                if(data!=null){
                    // The old flag decides the action: a checked message is removed and an
                    // unchecked one is added. Only then is the flag flipped.
                    if(data.isChecked) selects.remove(data) else selects.add(data)
                    data.isChecked = !data.isChecked
                }
            }

            override fun onItemClick(view: View?, position: Int, data: Message?) {

            }

        }
    }

    private fun onRecordsLoaded(y: MessageEvent) {
        adapter.setDataBox(y)
        handleLoadResult(y)
        // Ends the refresh indicator after every load, the first load included as well as
        // pull-to-refresh.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
    }

    private fun onRefresh(layout: RefreshLayout) {
        // Passes the adapter's current first message as the anchor for this refresh.
        viewModel.refreshMessages(adapter.firstMessage)
    }

    override fun initStatusBarData(statusBarData: StateBarData) {
        super.initStatusBarData(statusBarData)
        statusBarData.swipeBack = true
    }
    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setCenterText(getTitle().toString())
            .setRightTextVisible(true)
            .setRightText(getString(R.string.ok))
            .setOnViewClickListener{ onTitleBarClick(it) }
    }
    private fun onTitleBarClick(v:View){
        when (v.id) {
            R.id.left_text, R.id.left_icon -> {
                onBackPressed()
            }
            R.id.right_text ->{
                // With nothing selected no result is set, so the caller sees the Activity default
                // of RESULT_CANCELED.
                if(selects.isNotEmpty()){
                    val list = arrayListOf<ReportRecord>()
                    // A null body or sender id becomes an empty string, so each record always
                    // carries non-null text.
                    selects.forEach { list.add(ReportRecord(it.sendTime,it.xmMessage.body?:"",it.sendId?:"")) }
                    val intent = Intent()
                    intent.putParcelableArrayListExtra("chatRecords",list)
                    setResult(Activity.RESULT_OK,intent)
                }
                finish()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_chat_record_choose
    }

    // -4: no scrolling, -3: scroll to the last item, -1: scroll to the first item, otherwise the given position
    private fun handleLoadResult(y: MessageEvent) {
        if (-4 == y.scrollPosition()) {
            return
        }
        // For example, -3 with smoothScroll true animates to the last row, while 7 with
        // smoothScroll false jumps straight to row 7.
        if (-3 == y.scrollPosition() && y.smoothScroll()) {
            scrollToBottom(findViewById(R.id.rvRecordList))
        } else if (-3 == y.scrollPosition() && !y.smoothScroll()) {
            val rvList = findViewById<RecyclerView>(R.id.rvRecordList)
            scrollToLastPosition(rvList)
        } else if (-1 == y.scrollPosition() && y.smoothScroll()) {
            postSmoothScrollTo(findViewById(R.id.rvRecordList), 0)
        } else if (-1 == y.scrollPosition() && !y.smoothScroll()) {
            val rvList = findViewById<RecyclerView>(R.id.rvRecordList)
            scrollToPositionWithOffset(rvList, 0)
        } else if (y.smoothScroll()) {
            postSmoothScrollTo(findViewById(R.id.rvRecordList), y.scrollPosition())
        } else if (!y.smoothScroll()) {
            val rvList = findViewById<RecyclerView>(R.id.rvRecordList)
            scrollToPositionWithOffset(rvList, y.scrollPosition())
        }
    }

    private fun scrollToLastPosition(rvList: RecyclerView) {
        // With no adapter the count falls back to 1, which gives position 0.
        val count = if (rvList.adapter == null) 1 else rvList.adapter!!.itemCount
        scrollToPositionWithOffset(rvList, count - 1)
    }

    /**
     * smoothly scroll to the last item of the recycler view, see [postSmoothScrollTo]
     */
    private fun scrollToBottom(rvList: RecyclerView?) {
        // A null view or adapter gives count 1 and so target 0. postSmoothScrollTo then returns at
        // once for a null view.
        val count = rvList?.adapter?.itemCount ?: 1
        postSmoothScrollTo(rvList, count - 1)
    }

    /**
     * scroll the item to the top of the recycler view
     *
     * @param position item position
     */
    private fun scrollToPositionWithOffset(rvList: RecyclerView, position: Int) {
        try {
            val layoutManager = rvList.getLayoutManager()
            var manager: LinearLayoutManager? = null
            if (layoutManager is LinearLayoutManager) {
                manager = layoutManager
            }
            // Only a LinearLayoutManager is scrolled. Offset 0 puts the item's top edge at the top
            // of the list, and an IllegalArgumentException from a bad position is swallowed.
            manager?.scrollToPositionWithOffset(position, 0)
        } catch (ignore: IllegalArgumentException) {
        }
    }

    /**
     * posts a smooth scroll to the given position onto the view's message queue.
     */
    private fun postSmoothScrollTo(rvList: RecyclerView?, targetPos: Int) {
        if (rvList == null) return
        // Posting delays the scroll until the view's queued work, such as a pending layout, has
        // run.
        rvList.post(object : Runnable {
            override fun run() {
                smoothScrollTo(rvList, targetPos)
            }
        })
    }

    private fun smoothScrollTo(rvList: RecyclerView, targetPos: Int) {
        try {
            // An IllegalArgumentException from an out-of-range position is swallowed, so a stale
            // target leaves the list where it is.
            rvList.smoothScrollToPosition(targetPos)
        } catch (ignore: IllegalArgumentException) {
        }
    }
}
