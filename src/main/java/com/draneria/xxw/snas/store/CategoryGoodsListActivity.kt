/*
 * Shows a two-column grid of goods for the category type passed to start, with pull-to-refresh and
 * load-more from SmartRefreshLayout. Both gestures call GoodsListViewModel.loadGoods with that
 * type. Each list emitted through newProducts replaces the adapter data and ends both animations.
 * autoRefresh at the end of initViews triggers the first load, and tapping an item opens
 * GoodsDetailActivity with that item's id.
 */
package com.draneria.xxw.snas.store

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.Goods
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import app.net.BaseTitleActivity
import app.net.DensityUtil
import app.net.GoodsAdapter
import app.net.GoodsListViewModel
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.scwang.smart.refresh.layout.api.RefreshLayout

class CategoryGoodsListActivity : BaseTitleActivity() {
    companion object{
        /**
         * Callers supply both extras: initTitleBar shows the title, and every load uses the type.
         */
        fun start(context: Context,title:String,type:Int){
            context.startActivity(Intent(context, CategoryGoodsListActivity::class.java)
                .putExtra("title",title)
                .putExtra("type",type))
        }
    }

    private var titleBar:MultipleTitleBar? = null
    private var pageIndex = 0
    private val adapter:GoodsAdapter by lazy { GoodsAdapter() }
    private val title by lazy { intent.getStringExtra("title")}
    /**
     * Falls back to 0 when the intent has no type extra.
     */
    private val type by lazy { intent.getIntExtra("type",0) }
    private val spanCount = 2
    private val viewModel:GoodsListViewModel by lazy { getViewModel(this, GoodsListViewModel::class.java) }
    override fun getLayoutId() = R.layout.activity_goods_type_list

    override fun initViews(savedInstanceState: Bundle?) {
        findViewById<RecyclerView>(R.id.rvGoods).layoutManager = GridLayoutManager(this,spanCount)
        findViewById<RecyclerView>(R.id.rvGoods).adapter = adapter
        findViewById<RecyclerView>(R.id.rvGoods).addItemDecoration(object :RecyclerView.ItemDecoration(){
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // With spanCount 2, position 0 gets top 10dp, left 10dp and right 5dp. Position 1
                // gets top 10dp, left 5dp and right 10dp. Position 2 gets no top, left 10dp and
                // right 5dp. Adjacent columns therefore sit 5+5=10dp apart, matching the outer
                // edges. Only the first row needs a top gap, because the bottom gaps separate the
                // rows below it.
                val position = parent.getChildAdapterPosition(view)
                outRect.bottom = DensityUtil.dp(10f)
                outRect.top = if(position < spanCount) DensityUtil.dp(10f) else 0
                if(position%spanCount ==0){
                    outRect.left = DensityUtil.dp(10f)
                    outRect.right = DensityUtil.dp(5f)
                }else{
                    outRect.left = DensityUtil.dp(5f)
                    outRect.right = DensityUtil.dp(10f)
                }
            }
        })
        adapter.setOnItemClickListener { baseAdapter, clickedView, position ->onItemClick(baseAdapter,clickedView,position) }
        viewModel.newProducts.observe(this,this::onGoodsLoaded)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                viewModel.loadGoods(type, refresh = true)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                viewModel.loadGoods(type, refresh = false)
            }

        })
         findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
    }

    private fun onGoodsLoaded(list: List<Goods>){
        // setList swaps in the whole emitted list, so the grid shows exactly what newProducts last
        // held and does not append a page here.
        adapter.setList(list)
        // Both finishes are called whichever gesture started the load, because the emitted list
        // does not say which one it answers.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
    }

    private fun onItemClick(baseAdapter: BaseQuickAdapter<*, *>, clickedView: View, position: Int){
        // Reads from adapter.data, the last list given to setList, so the position matches the
        // visible grid.
        val goods = adapter.data[position]
        startActivity(Intent(this,GoodsDetailActivity::class.java).putExtra("goodsId",goods.id))
    }

    private fun onBackClick(view: View){
        finish()
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        this.titleBar = titleBar
        titleBar.setCenterText(title).setOnViewClickListener { onBackClick(it) }
    }

}
