package com.draneria.xxw.snas.chat.service

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import app.net.BaseTitleActivity
import app.net.OnRefreshLoadMoreListener
import app.net.RefreshLayout
import app.net.SafeClassesViewModel
import kotlinx.android.synthetic.main.activity_safe_class.*

class SafeClassActivity : BaseTitleActivity() {

    private val viewModel by lazy { getViewModel(this, SafeClassesViewModel::class.java) }
    private val adapter by lazy { SafeClassAdapter() }

    override fun getLayoutId(): Int = R.layout.activity_safe_class

    override fun initViews(savedInstanceState: Bundle?) {
        rvList.layoutManager = LinearLayoutManager(this)
        rvList.adapter = adapter

        // One callback reloads with isRemove = true, the other with false; both results arrive
        // through safeClassesLiveData below.
        findViewById<SmartRefreshLayout>(R.id.refresh).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener{
            override fun OooOOO0(refreshLayout: RefreshLayout) {
                viewModel.loadSafeClasses(isRemove = true)
            }

            override fun OooOOo0(refreshLayout: RefreshLayout) {
                viewModel.loadSafeClasses(false)
            }

        })

        // Each emission passes the whole value to the adapter, then calls OooOOoo and o000oOoO on
        // refresh, whichever request produced it.
        viewModel.safeClassesLiveData.observe(this) {
            adapter.o000OOoO(it)
            refresh.OooOOoo()
            refresh.o000oOoO()
        }

        refresh.OoooooO()
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setCenterText("反诈小课堂").setOnViewClickListener {
            finish()
        }
    }
}
