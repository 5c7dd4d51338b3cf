/*
 * Shows the version history list. On setup, the RecyclerView gets a vertical layout, spacing and
 * the adapter, and the activity subscribes to the view model's version data before asking it to
 * load. Each delivered list replaces the adapter's items, and tapping a row opens
 * VersionDetailActivity with that row's version name.
 */
package com.draneria.xxw.snas.version

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.draneria.im.xxcore.bean.StateBarData
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.VersionBean
import app.net.BaseTitleActivity
import app.net.DensityUtil
import app.net.SpaceItemDecoration2
import app.net.VersionAdapter
import app.net.WalletViewModel5

class VersionActivity : BaseTitleActivity() {

    private val adapter: VersionAdapter by lazy {
        VersionAdapter()
    }

    private val viewModel: WalletViewModel5 by lazy {
        getViewModel(this, WalletViewModel5::class.java)
    }

    override fun initStatusBarData(statusBarData: StateBarData) {
        super.initStatusBarData(statusBarData)
        statusBarData.swipeBack = true
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setCenterText("版本历史")
            .setRightIconVisible(false)
            .setRightIconResource(R.drawable.delete)
            .setOnViewClickListener { view -> this.onBackClick(view) }
    }

    private fun onBackClick(view: View) {
        // Only the left icon and left text ids trigger going back; clicks on other title bar views
        // do nothing here.
        when(view.id) {
            com.draneria.im.db.R.id.left_icon,
            R.id.left_text -> {
                onBackPressed()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_version
    }

    override fun initViews(savedInstanceState: Bundle?) {
        findViewById<RecyclerView>(R.id.rvFriendList)
            .layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rvFriendList).addItemDecoration(SpaceItemDecoration2(DensityUtil.dp2px(5f), false))
        findViewById<RecyclerView>(R.id.rvFriendList).adapter = adapter

        // Observing before loadVersions means the result is caught by onVersionsLoaded whenever it
        // arrives.
        viewModel.versionLiveData.observe(this) {list -> this.onVersionsLoaded(list) }
        viewModel.loadVersions()

        adapter.setOnItemClickListener { quickAdapter, view, position -> this.onItemClick(quickAdapter, view, position) }

    }

    private fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Reads the row from this activity's adapter field rather than the adapter parameter; a
        // null item opens nothing.
        val data = this.adapter.getItem(position)
        if (data != null) {
            val intent = Intent(this, VersionDetailActivity::class.java)
            // The "versionName" key must match the one VersionDetailActivity reads.
            intent.putExtra("versionName", data.versionName)
            startActivity(intent)
        }
    }

    private fun onVersionsLoaded(list: List<VersionBean?>?) {
        if (list != null) {
            // Null entries are dropped and the whole list replaces the old one; a null list leaves
            // the current rows unchanged.
            adapter.setNewInstance(list.filterNotNull().toMutableList())
        }
    }
}
