/*
 * Shows the goods of one category in a two-column grid that does not scroll by itself. Loading
 * starts in lazyLoad through refreshGoods. Each result on newProducts replaces the adapter list
 * and then calls onDataLoaded so the host can react. categoryId has to be set before any load,
 * because every load unwraps it with !!.
 */
package com.draneria.xxw.snas.store

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.net.BaseFragment
import app.net.DensityUtil
import app.net.GoodsAdapter
import app.net.GoodsListViewModel
import app.net.GridSpaceItemDecoration
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.Goods

class NewStoreGoodsFragment : BaseFragment() {
    /**
     * Optional host callback, run after every list update, including empty ones.
     */
    var onDataLoaded: (() -> Unit)? = null
    private val viewModel by lazy {
        getViewModel(this, GoodsListViewModel::class.java)
    }
    private val adapter by lazy {
        GoodsAdapter().apply {
            setOnItemClickListener { adapter, view, position ->
                val goods=this.data[position]
                val intent=Intent(activity,GoodsDetailActivity::class.java)
                intent.putExtra("goodsId",goods.id)
                startActivity(intent)
            }

        }
    }
    /**
     * If this is still null when loadGoods or refreshGoods runs, the !! throws a
     * NullPointerException.
     */
    var categoryId:String?=null
    var pageNumber=0
    override fun getLayoutId()=R.layout.fragment_new_store_goods

    override fun initView(view: View, savedInstanceState: Bundle?) {
       // With vertical scrolling turned off, the grid leaves scrolling to whatever contains this
       // fragment's view.
       requireView().findViewById<RecyclerView>(R.id.rvList).layoutManager = object :GridLayoutManager(activity,2){
            override fun canScrollVertically(): Boolean {
                return false;
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rvList).addItemDecoration(GridSpaceItemDecoration(DensityUtil.dp(12f),true))
        requireView().findViewById<RecyclerView>(R.id.rvList).adapter=adapter
        viewModel.newProducts.observe(this){onGoodsLoaded(it)}
    }
    override fun lazyLoad() {
        super.lazyLoad()
        refreshGoods()

    }

    private fun onGoodsLoaded(list:List<Goods>?){
        adapter.setList(list)
        onDataLoaded?.invoke()
    }
    fun loadGoods(){
        // refresh = false asks the view model for a further load and refresh = true for a fresh
        // one; how pages are counted is left to GoodsListViewModel.
        viewModel.loadGoods(categoryId = categoryId!!, refresh = false)
    }
    fun refreshGoods(){
        viewModel.loadGoods(categoryId = categoryId!!, refresh = true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
