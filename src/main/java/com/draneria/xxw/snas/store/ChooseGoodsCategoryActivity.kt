/*
 * Loads goods categories into a vertical list and returns the one the user taps. The tap moves the
 * adapter's selectedPosition and rebinds both affected rows so the check icons follow. It then
 * puts the GoodsCategory into the "category" extra, sets RESULT_OK and finishes. The title bar
 * shows the activity's own title, and its back action finishes without a result.
 */
package com.draneria.xxw.snas.store

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.net.BaseTitleActivity
import app.net.GoodsCategoryViewModel
import com.chad.library.adapter.base.BaseQuickAdapter
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.GoodsCategory

class ChooseGoodsCategoryActivity: BaseTitleActivity() {
    private val viewModel:GoodsCategoryViewModel by lazy {
        getViewModel(this@ChooseGoodsCategoryActivity,GoodsCategoryViewModel::class.java)
    }
    private val adapter: GoodsCategoryAdapter by lazy {
        GoodsCategoryAdapter()
    }

    override fun getLayoutId(): Int =R.layout.activity_choose_goods_category

    override fun initViews(savedInstanceState: Bundle?) {
        // Loading starts before the observer is attached. LiveData still gives its latest value to
        // the observer once the activity is active, so the result is not lost.
        viewModel.loadCategories()
        viewModel.categoriesLiveData().observe(this){
            onCategoriesLoaded(it)
        }
        findViewById<RecyclerView>(R.id.rvCategory).apply {
            layoutManager=LinearLayoutManager(this@ChooseGoodsCategoryActivity,RecyclerView.VERTICAL,false)
            adapter=this@ChooseGoodsCategoryActivity.adapter
        }
        // The adapter is created lazily when it is assigned to the RecyclerView above, so the
        // listener is attached to that same instance.
        adapter.setOnItemClickListener(this::onCategoryClicked)
    }

    private fun onCategoryClicked(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val category=this.adapter.getItem(position)
        val oldPosition=this.adapter.selectedPosition
        this.adapter.selectedPosition=position
        // Both rows are rebound so convert redraws their check icons. For example, moving the
        // selection from 0 to 3 refreshes rows 0 and 3.
        this.adapter.notifyItemChanged(oldPosition)
        this.adapter.notifyItemChanged(position)
        val data=Intent()
        data.putExtra("category",category)
        setResult(RESULT_OK,data)
        finish()
    }

    private fun onCategoriesLoaded(it: List<GoodsCategory>) {
        adapter.setList(it)
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        // title is the Activity's own title, so the heading is whatever label this activity was
        // given.
        titleBar.setCenterText(title.toString())
            .setOnViewClickListener(this::onBackClicked)
    }

    private fun onBackClicked(view: View) {
        finish()
    }
}
