/*
 * Lists one chat target's images and videos grouped by date. The target id and type are read
 * lazily from the intent and passed to the view model's load call. The view model's LiveData feeds
 * the list into PicVideoAdapter in a vertical list. The adapter holds this activity so the
 * previews it launches for a result report back here.
 */
package com.draneria.xxw.snas.chat

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.net.BaseTitleActivity
import app.net.SearchPicVideoViewModel
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.SearchPicVideoBean
import kotlinx.android.synthetic.main.activity_search_pic_video.*

class SearchPicVideoActivity : BaseTitleActivity() {

    private val targetId by lazy {
        intent.getStringExtra("targetId")!!
    }

    private val targetType by lazy {
        intent.getSerializableExtra("targetType") as MsgTargetTypeEnum
    }

    private val viewModel by lazy {
        getViewModel(this, SearchPicVideoViewModel::class.java)
    }

    // Created lazily with this activity, which it uses to start the image and video previews.
    private val adapter by lazy {
        PicVideoAdapter(this)
    }

    // Replaces the whole adapter list with each emission rather than appending.
    private fun onPicVideosLoaded(list: List<SearchPicVideoBean>?){
        adapter.setList(list)
    }

    private fun onBackClicked(v: View){
        finish()
    }

    override fun initViews(savedInstanceState: Bundle?) {

        rvList.layoutManager = LinearLayoutManager(this)
        rvList.adapter = adapter

        // Observation is set up before loadPicVideos so the loaded groups reach the adapter.
        viewModel.getPicVideoList().observe(this){
            onPicVideosLoaded(it)
        }
        viewModel.loadPicVideos(targetId, targetType)
    }
    // Title bar clicks go to onBackClicked, which finishes the screen.
    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar
            .setCenterText("图片&视频")
            .setOnViewClickListener {
                onBackClicked(it)
            }

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_search_pic_video
    }
}
