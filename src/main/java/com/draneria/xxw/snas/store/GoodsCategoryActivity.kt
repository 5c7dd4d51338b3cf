/*
 * Two-pane category browser: a vertical list of categories drives a three-column grid of the
 * chosen category's subcategories. Category data arrives through the view model's LiveData and
 * fills both adapters. A click on a category moves the selection and swaps the grid contents. A
 * click on a subcategory opens CategoryGoodsListActivity with its id and name. The selection index
 * lives in CategoryTypeAdapter and starts at zero, so the first category's subcategories fill the
 * grid after the first load.
 */
package com.draneria.xxw.snas.store

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import kotlinx.android.synthetic.main.activity_goods_type.*
import app.net.BaseTitleActivity
import app.net.GoodsCategoryViewModel

class GoodsCategoryActivity : BaseTitleActivity() {

    private val spanCount = 3

    private val viewModel: GoodsCategoryViewModel by lazy { getViewModel(this, GoodsCategoryViewModel::class.java) }

    private val typeAdapter: CategoryTypeAdapter by lazy { CategoryTypeAdapter() }
    private val typeDescAdapter: CategoryDescAdapter by lazy { CategoryDescAdapter() }

    override fun getLayoutId() = R.layout.activity_goods_type

    override fun initViews(savedInstanceState: Bundle?) {

        rvTypeList.layoutManager = LinearLayoutManager(this)
        rvTypeList.adapter = typeAdapter
        typeAdapter.setOnItemClickListener { adapter, view, position ->
            val oldPos = typeAdapter.selectedPosition
            typeAdapter.selectedPosition = position
            // Rebinding the old and new rows clears the highlight on one and sets it on the other.
            // Clicking the row that is already selected just rebinds that row twice.
            typeAdapter.notifyItemChanged(oldPos)
            typeAdapter.notifyItemChanged(position)
            typeDescAdapter.setList(typeAdapter.data[typeAdapter.selectedPosition].subCategories)
        }

        rvTypeDesc.layoutManager = GridLayoutManager(this, spanCount)
        rvTypeDesc.adapter = typeDescAdapter

        viewModel.categoriesLiveData().observe(this) {
            typeAdapter.setList(it)
            // Indexes the new list with the kept selection; an empty list, or a reload with fewer
            // categories than the selected index, leaves the grid empty.
            typeDescAdapter.setList(it.getOrNull(typeAdapter.selectedPosition)?.subCategories)
        }

        // The load starts only after the observer is registered, and that observer fills both
        // adapters.
        viewModel.loadCategories()

        typeDescAdapter.setOnItemClickListener { adapter, view, position ->
            val item = typeDescAdapter.data[position]
            Intent(this, CategoryGoodsListActivity::class.java).apply {
                putExtra("categoryId", item.id)
                putExtra("categoryName", item.categoriesName)
            }.run { startActivity(this) }
        }
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setCenterText(title.toString()).setOnViewClickListener { finish() }
    }
}
