/*
 * Explanation screen listing task descriptions in a vertical RecyclerView. initViews attaches the
 * adapter before subscribing to the view model's tasks LiveData and then requests the load, so
 * each emitted list goes straight into the adapter through bindList.
 */
package com.draneria.xxw.snas.task

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.net.BaseTitleActivity
import app.net.TaskExplainViewModel
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.TaskExplainBean

class TaskExplainActivity : BaseTitleActivity() {

    private val viewModel by lazy {
        getViewModel(this, TaskExplainViewModel::class.java)
    }

    private val adapter by lazy {
        TaskExplainAdapter()
    }

    override fun getLayoutId(): Int = R.layout.activity_explain

    override fun initViews(savedInstanceState: Bundle?) {
        val rvList = findViewById<RecyclerView>(R.id.rvList)
        rvList.layoutManager = LinearLayoutManager(this)
        rvList.adapter = adapter

        viewModel.tasks.observe(this) { bindList(it) }
        viewModel.loadTasks()
    }

    override fun initTitleBar(multipleTitleBar: MultipleTitleBar) {
        multipleTitleBar.setCenterText("任务中心")
            .setOnViewClickListener(::onBackClick)
    }

    /**
     * Ignores which view was clicked, so any click the title bar reports closes the screen.
     */
    private fun onBackClick(view: View) {
        finish()
    }

    /**
     * A null list is passed to setList as it is.
     */
    private fun bindList(result: List<TaskExplainBean>?) {
        adapter.setList(result)
    }
}
