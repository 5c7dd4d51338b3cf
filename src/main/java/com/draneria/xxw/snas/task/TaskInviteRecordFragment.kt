/*
 * Shows the invite records held by TaskInviteViewModel in a pull-to-refresh list. lazyLoad starts
 * an automatic refresh, and the refresh and load-more gestures call refresh and nextPage on the
 * view model. Each list published through inviteLiveData goes to onListLoaded, which fills
 * InviteRecordAdapter and ends both loading indicators.
 */
package com.draneria.xxw.snas.task

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.net.BaseFragment
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import app.net.TaskInviteViewModel
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.TaskInviteBean
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout

class TaskInviteRecordFragment : BaseFragment() {
    private val adapter by lazy { InviteRecordAdapter() }
    private val viewModel by lazy { getViewModel(this, TaskInviteViewModel::class.java) }

    private fun onListLoaded(list: List<TaskInviteBean>?) {
        // setList replaces every row, so each emitted list must already hold all rows to show,
        // including earlier pages; a null list keeps the old rows.
        list?.let { adapter.setList(it) }
        // Both indicators are stopped because the observer cannot tell whether a refresh or a
        // load-more produced the list.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_task_invite_record
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                viewModel.refresh()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                viewModel.nextPage()
            }
        })
        requireView().findViewById<RecyclerView>(R.id.rvList).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.rvList).adapter = adapter
        viewModel.inviteLiveData.observe(this) { onListLoaded(it) }
    }

    override fun lazyLoad() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).autoRefresh()
    }
}
