package com.draneria.xxw.snas.square

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.SquareInfoBean
import com.draneria.xxw.snas.report.ComplainActivity
import app.net.BaseFragment
import app.net.SquareInfoAdapter
import app.net.SquareViewModel
import kotlinx.android.synthetic.main.fragment_discover.*
import app.net.i52
import app.net.x42

class DiscoverFragment(private val type: Int) : BaseFragment() {

    private val viewModel by lazy { getViewModel(this, SquareViewModel::class.java) }

    override fun initView(fragmentRootView: View, savedInstanceState: Bundle?) {
        refreshLayout.Oooo0o(object : i52 {
            override fun OooOOO0(layout: x42) {
                viewModel.resetPageIndex(type)
            }

            override fun OooOOo0(layout: x42) {
                viewModel.incrementPageIndex(type)
            }
        })

        adapter.OooOOo { adapter, _, position ->
            startActivity(Intent(context, SquareUserInfoActivity::class.java).apply {
                putExtra("SquareInfoBean", adapter.data[position] as SquareInfoBean)
            })
        }

        rvList.layoutManager = LinearLayoutManager(activity)
        rvList.adapter = adapter
        viewModel.squareListLiveData.observe(this) {
            if (it != null) adapter.o000OOoO(it)
            refreshLayout.o000oOoO()
            refreshLayout.OooOOoo()
        }
    }

    override fun lazyLoad() {
        refreshLayout.OoooooO()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_discover
    }


    private val adapter: SquareInfoAdapter by lazy {
        SquareInfoAdapter().apply {
            Oooo0OO(com.snas.xianxwu.R.id.more)
            // The item's "more" button opens the complaint screen for that entry
            OooOo0O { _, view, position ->
                ComplainActivity.launch(requireContext(), this.getItem(position).id, 3)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
