/*
 * Shows the user's own goods in a two-column grid with pull-to-refresh and load-more. Both
 * gestures call MyGoodsViewModel with the argument 1, and each result arrives on goodsLiveData,
 * where showGoodsList swaps the whole adapter list or shows the empty view. Tapping a cell opens
 * GoodsDetailActivity with that item's id. Tapping its xiajia view asks the view model to delete
 * the item, and the grid drops the item only when the deleted Goods comes back on deleteLiveData.
 */
package com.draneria.xxw.snas.store

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.draneria.im.xxcore.util.gone
import com.draneria.im.xxcore.util.visible
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.Goods
import app.net.BaseTitleActivity
import app.net.DensityUtil
import app.net.GridSpaceItemDecoration
import app.net.MyGoodsViewModel
import kotlinx.android.synthetic.main.activity_goodview_history.*
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.scwang.smart.refresh.layout.api.RefreshLayout

class MyGoodsActivity : BaseTitleActivity(){
    private val viewModel by lazy { getViewModel(this, MyGoodsViewModel::class.java) }
    private val adapter by lazy { GoodsItemAdapter().apply {
        setOnItemClickListener { adapter, view, position ->
            val intent= Intent(this@MyGoodsActivity,GoodsDetailActivity::class.java)
            intent.putExtra("goodsId",getItem(position).id)
            startActivity(intent)
        }
        // BaseQuickAdapter only reports child clicks for ids registered here, so without this line
        // the delete listener below would never fire.
        addChildClickViewIds(R.id.xiajia)
        // The list is not changed here; removal waits for the view model to confirm on
        // deleteLiveData.
        setOnItemChildClickListener {adapter, view, position ->
            viewModel.deleteGoods(getItem(position))
        }
    } }
    override fun initViews(savedInstanceState: Bundle?) {
        rvList.layoutManager=GridLayoutManager(this,2)
        rvList.addItemDecoration(GridSpaceItemDecoration(DensityUtil.dp(9f),false))
        rvList.adapter=adapter
        refresh.setOnRefreshLoadMoreListener(object :OnRefreshLoadMoreListener{
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                viewModel.loadMore(1)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                viewModel.refresh(1)
            }

        })
        viewModel.deleteLiveData.observe(this){removeGoods(it)}
        viewModel.goodsLiveData.observe(this){showGoodsList(it)}
        // autoRefresh fires onRefresh, so the first page loads through the same refresh(1) path as
        // a manual pull.
        refresh.autoRefresh()
    }

    private fun showGoodsList(list:List<Goods>?){
        if (list==null||list.isEmpty()){
            emptyView.visible()
            rvList.gone()
        }else{
            emptyView.gone()
            rvList.visible()
            // setList replaces the adapter data, so each emission must carry the full list to
            // display.
            adapter.setList(list)
        }
        // Both indicators are stopped on every result, including empty or null ones, because this
        // method does not know which gesture started the load.
        refresh.finishLoadMore()
        refresh.finishRefresh()
    }

    private fun removeGoods(goods:Goods?){
        goods?.let {
            // The index must be read before the item is removed. For example, an item at index 3
            // gets notifyItemRemoved(3). If equals finds no match, indexOf gives -1 and the whole
            // list is redrawn instead.
            val position=adapter.data.indexOf(goods)
            adapter.data.remove(goods)
            if (position!=-1){
                adapter.notifyItemRemoved(position)
            } else adapter.notifyDataSetChanged()
        }
    }

    override fun getLayoutId(): Int=R.layout.activity_goodview_history

    fun onBackClick(v:View){
        finish()
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setCenterText("我的商品")
            .setOnViewClickListener(this::onBackClick)
    }

}
