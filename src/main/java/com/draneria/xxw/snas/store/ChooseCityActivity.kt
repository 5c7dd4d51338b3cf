/*
 * Lets the user pick a city in two steps and hands it back to the caller. AreaViewModel supplies
 * the areas, and a "全国" entry is put in front of them. Tapping a top-level area swaps the list for
 * its children and moves to level 2. Tapping "全国", or any item at level 2, returns that item's
 * text as the "city" extra with RESULT_OK and closes the screen. The title-bar back action closes
 * the screen without setting a result.
 */
package com.draneria.xxw.snas.store

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.net.AreaViewModel
import app.net.BaseTitleActivity
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.Area

class ChooseCityActivity:BaseTitleActivity() {
    private val viewModel:AreaViewModel by lazy {
        getViewModel(this@ChooseCityActivity,AreaViewModel::class.java)
    }
    // 1 while the top-level areas are shown, 2 once one has been opened
    private var level: Int = 1
    private val adapter: CityAdapter by lazy {
        CityAdapter().apply {
            setOnItemClickListener { adapter, view, position ->
                if(level<2&&getItem(position).text!="全国"){
                    // The level is never set back to 1, so once an area has been opened, the next
                    // tap always returns a result.
                    level=2
                    setList(getItem(position).children)
                }else{
                    setResult(Activity.RESULT_OK,Intent().putExtra("city",getItem(position).text))
                    finish()
                }
            }
        }
    }

    override fun getLayoutId(): Int=R.layout.activity_choose_city

    override fun initViews(savedInstanceState: Bundle?) {
        findViewById<RecyclerView>(R.id.rvList).apply {
            layoutManager=LinearLayoutManager(this@ChooseCityActivity)
            adapter=this@ChooseCityActivity.adapter
        }
        viewModel.areas.observe(this){
            // toMutableList makes a new list, so the insertion below changes only that copy and
            // not the list held by the view model.
            onCitiesLoaded(it.toMutableList())
        }
        viewModel.loadCities()
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setCenterText("选择城市")
            .setOnViewClickListener(this::onBackClicked)
    }

    private fun onBackClicked(view: View) {
        finish()
    }

    private fun onCitiesLoaded(it: MutableList<Area>) {
        // nationwide entry always comes first
        it.add(0, Area("全国","全国"))
        adapter.setList(it)
    }
}
