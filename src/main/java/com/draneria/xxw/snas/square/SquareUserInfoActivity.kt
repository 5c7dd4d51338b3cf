/*
 * Shows one square post read from a SquareInfoBean intent extra: the publisher's avatar, nickname,
 * time, text and images. initViews asks the view model to load the publisher's info, fills the
 * views and hands the image list to the lazily built adapter. Tapping an image opens a gallery of
 * the post's images at the tapped one. The send button asks the view model to add the publisher as
 * a friend.
 */
package com.draneria.xxw.snas.square

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import app.net.BaseTitleActivity
import app.net.SquareViewModel
import app.net.loadImage
import app.net.onClick
import com.draneria.im.xxcore.bean.StateBarData
import com.draneria.im.xxcore.util.UserCache
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.PreViewBox
import com.draneria.xxw.snas.bean.PreViewItem
import com.draneria.xxw.snas.bean.SquareInfoBean
import com.draneria.xxw.snas.picture.PreViewGalleryActivity
import kotlinx.android.synthetic.main.activity_square_info.*

/**
 * 发现详情页：展示发布者信息与图片
 */
class SquareUserInfoActivity : BaseTitleActivity() {

    private var info: SquareInfoBean? = null
    private val adapter: SquarePicAdapter by lazy {
        SquarePicAdapter().apply {
            // The preview list is rebuilt from the adapter's current data on each tap. The
            // qualified name is needed because the lambda's own adapter parameter hides the
            // property.
            setOnItemClickListener { adapter, view, position ->

                val data = ArrayList<PreViewItem>()
                data.apply {
                    this@SquareUserInfoActivity.adapter.data.forEach {
                        data.add(
                            PreViewItem(it, 1)
                        )
                    }
                }
                val intent = Intent(
                    this@SquareUserInfoActivity,
                    PreViewGalleryActivity::class.java
                )
                // The tapped position becomes the gallery's start index, so tapping the third of
                // four images passes index 2 along with all four items.
                intent.putExtra("preViewBox", PreViewBox(data, position))
                startActivity(intent)
            }
        }
    }

    private val viewModel: SquareViewModel by lazy {
        getViewModel(this, SquareViewModel::class.java)
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_square_info
    }

    override fun initViews(savedInstanceState: Bundle?) {
        info = intent.getSerializableExtra("SquareInfoBean") as SquareInfoBean

        rvList.layoutManager = LinearLayoutManager(this)
        rvList.isNestedScrollingEnabled = false
        rvList.adapter = adapter
        info?.let {
            viewModel.loadFriendInfo(it.userId)
            avatar.loadImage(it.avatar)
            nickname.text = it.nickname
            date.text = it.pubTime
            desc.text = it.content
            adapter.setList(it.imgs)
            sendMsg.onClick { _ ->
                if (it.userId == UserCache.getInstanceLazy().user.userId) {
                    showToast("当前是自己的发现")
                    return@onClick null
                }
                viewModel.addFriend(it.userId)
            }
        }
    }

    override fun initStatusBarData(statusBarData: StateBarData) {
        // The base defaults are applied first, so enabling swipe-back here is not overwritten by
        // them.
        super.initStatusBarData(statusBarData)
        statusBarData.swipeBack = true
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setCenterText("发现详情").setOnViewClickListener {
            onBackPressed()
        }
    }
}
