/*
 * Lists the task records held by TaskListViewModel with pull-to-refresh and load-more. lazyLoad
 * triggers an automatic refresh, and the two gestures call refresh and loadNextPage on the view
 * model. Every list published through tasksLiveData reaches onListLoaded, which fills
 * TaskRecordAdapter and stops both loading indicators.
 */
package com.draneria.xxw.snas.task

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.net.BaseFragment
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import app.net.TaskListViewModel
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.TaskBean
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout

class TaskRecordFragment : BaseFragment() {
    private val adapter by lazy { TaskRecordAdapter() }
    private val viewModel by lazy { getViewModel(this, TaskListViewModel::class.java) }

    private fun onListLoaded(list: List<TaskBean>?) {
        // setList swaps in the whole list, so each emission must carry every row to display,
        // earlier pages included; a null list leaves the current rows.
        list?.let { adapter.setList(it) }
        // Both indicators are finished since the observer has no way to know whether a refresh or
        // a load-more produced this list.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_task_record
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                viewModel.refresh()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                viewModel.loadNextPage()
            }
        })
        requireView().findViewById<RecyclerView>(R.id.rvList).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.rvList).adapter = adapter
        viewModel.tasksLiveData.observe(this) { onListLoaded(it) }
    }

    override fun lazyLoad() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).autoRefresh()
    }
}
