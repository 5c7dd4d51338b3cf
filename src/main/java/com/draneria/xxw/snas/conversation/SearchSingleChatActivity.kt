/*
 * Search screen for a single conversation. Each non-empty edit of the search box stores the text
 * in searchKeyword and asks SearchViewModel2 to load matching messages for the targetId passed in
 * the intent. The observed messages list then refills the adapter. Clearing the box empties the
 * list directly, and results that arrive while the box is empty are dropped. Tapping a result
 * opens ChatActivity with that message's target and id.
 */
package com.draneria.xxw.snas.conversation

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.net.BaseActivity2
import app.net.KeyboardUtil
import app.net.SearchViewModel2
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.xxcore.bean.StateBarData
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.chat.ChatActivity
import com.hjq.shape.view.ShapeEditText

/**
 * @描述 历史记录搜索列表
 */
class SearchSingleChatActivity : BaseActivity2() {

    /**
     * This is a required extra: the !! throws on first access, which is the first search, if the
     * launching intent has no "targetId".
     */
    private val targetId: String by lazy { intent.getStringExtra("targetId")!! }
    private val viewModel by lazy { getViewModel(this, SearchViewModel2::class.java) }

    /**
     * SearchMessageAdapter reads this while binding rows to choose the highlighted term; only a
     * non-empty edit changes it.
     */
    var searchKeyword = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_search_single_chat
    }

    private val adapter by lazy {
        SearchMessageAdapter(this).apply {
            setOnItemClickListener { _, _, position ->
                getItem(position)?.let {
                    // targetId and targetType are force-unwrapped, so tapping a result that lacks
                    // either one throws.
                    val targetId = it.targetId!!
                    val targetType = it.targetType!!
                    val msgId = it.msgId
                    startChatActivity(targetId, targetType, msgId)
                }
            }
        }
    }

    private fun initListener() {
        findViewById<TextView>(R.id.txt_clean).setOnClickListener {
            onBackPressed()
        }
    }

    private fun doSearch() {
        viewModel.loadTargetMessages(targetId, searchKeyword)
    }

    override fun initViews(savedInstanceState: Bundle?) {
        findViewById<RecyclerView>(R.id.searchList).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.searchList).adapter = adapter
        viewModel.messages.observe(this) {
            // A result arriving after the user has cleared the box is ignored, so it cannot refill
            // a list the clear branch just emptied.
            if (findViewById<ShapeEditText>(R.id.search_edit).text.isNullOrEmpty()) return@observe
            adapter.setList(it)
        }
        findViewById<ShapeEditText>(R.id.search_edit).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?, start: Int, count: Int, after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?, start: Int, before: Int, count: Int
            ) {
            }

            override fun afterTextChanged(s: Editable?) {
                s?.toString().also { key ->
                    if (key.isNullOrEmpty()) {
                        // Clearing bypasses the view model, so no query is issued for an empty
                        // keyword and searchKeyword keeps its last non-empty value.
                        adapter.data.clear()
                        adapter.notifyDataSetChanged()
                    } else {
                        searchKeyword = key
                        doSearch()
                    }
                }
            }
        })
        initListener()
        // Focus and the soft keyboard are requested 500 ms after initViews rather than at once.
        findViewById<ShapeEditText>(R.id.search_edit).postDelayed({
            findViewById<ShapeEditText>(R.id.search_edit).requestFocus()
            KeyboardUtil.showKeyboard(this, findViewById(R.id.search_edit))
        }, 500)
    }

    /**
     * ChatActivity receives targetId and msgId as strings and targetType as a Serializable enum,
     * under the same key names used here.
     */
    private fun startChatActivity(targetId: String, targetType: MsgTargetTypeEnum, msgId: String) {
        val bundle = Bundle()
        bundle.putString("targetId", targetId)
        bundle.putSerializable("targetType", targetType)
        bundle.putString("msgId", msgId)
        val intent = Intent(this, ChatActivity::class.java)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    override fun initStatusBarData(statusBarData: StateBarData) {
        super.initStatusBarData(statusBarData)
        statusBarData.fullscreen = true
        statusBarData.swipeBack = true   // 是否支持侧滑关闭
    }

    /**
     * The txt_clean button also routes here, so both exits use finishAfterTransition instead of
     * the default finish.
     */
    override fun onBackPressed() {
        finishAfterTransition() // 添加结束过渡动画
    }

}
