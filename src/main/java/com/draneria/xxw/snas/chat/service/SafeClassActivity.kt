package com.draneria.xxw.snas.chat.service

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import app.net.BaseTitleActivity
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.scwang.smart.refresh.layout.api.RefreshLayout
import app.net.SafeClassesViewModel
import kotlinx.android.synthetic.main.activity_safe_class.*

class SafeClassActivity : BaseTitleActivity() {

    private val viewModel by lazy { getViewModel(this, SafeClassesViewModel::class.java) }
    private val adapter by lazy { SafeClassAdapter() }

    override fun getLayoutId(): Int = R.layout.activity_safe_class

    override fun initViews(savedInstanceState: Bundle?) {
        rvList.layoutManager = LinearLayoutManager(this)
        rvList.adapter = adapter

        // A refresh reloads page 1, a load-more asks for the next page; both results arrive
        // through safeClassesLiveData below.
        findViewById<SmartRefreshLayout>(R.id.refresh).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                viewModel.loadSafeClasses(true)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                viewModel.loadSafeClasses(false)
            }

        })

        // Each emission passes the whole value to the adapter, then ends both the load-more and the
        // refresh, whichever request produced it.
        viewModel.safeClassesLiveData.observe(this) {
            adapter.setList(it)
            refresh.finishLoadMore()
            refresh.finishRefresh()
        }

        refresh.autoRefresh()
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setCenterText("反诈小课堂").setOnViewClickListener {
            finish()
        }
    }
}
