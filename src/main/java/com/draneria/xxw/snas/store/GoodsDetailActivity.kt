/*
 * Goods detail screen: it loads one item by the goodsId intent extra plus a list of related goods,
 * and shows both in one two-column grid through GoodsDetailAdapter. Detail and related results
 * arrive on separate LiveData, and each pushes only its own part into the adapter through
 * updateData. The buy, chat and category buttons read the last loaded detail, so they do nothing
 * until it arrives. Chat first asks the view model for friend info and opens ChatActivity when
 * that result arrives. Tapping a related item opens a new instance of this screen for that item.
 */
package com.draneria.xxw.snas.store

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.xxcore.util.UserCache
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.Goods
import com.draneria.xxw.snas.chat.ChatActivity
import kotlinx.android.synthetic.main.activity_goods_detail.*
import app.net.BaseTitleActivity
import app.net.DensityUtil
import app.net.GoodsDetailAdapter
import app.net.GoodsViewModel

class GoodsDetailActivity : BaseTitleActivity(), View.OnClickListener {

    private val spanCount = 2

    private val adapter: GoodsDetailAdapter by lazy { GoodsDetailAdapter() }
    private val viewModel: GoodsViewModel by lazy { getViewModel(this, GoodsViewModel::class.java) }
    private var goodsId: String? = null

    private var titleBar: MultipleTitleBar? = null

    override fun getLayoutId() = R.layout.activity_goods_detail

    override fun initViews(savedInstanceState: Bundle?) {

        var layoutManager = GridLayoutManager(this, spanCount)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Picture items take one of the two spans, so they pair up in rows, and every
                // other item type fills a whole row. This returns 1 while no adapter is attached.
                val adapter = rvDetail.adapter ?: return 1
                return if (adapter.getItemViewType(position) == GoodsDetailAdapter.TYPE_PIC)
                    1
                else
                    2
            }
        }
        rvDetail.layoutManager = layoutManager
        rvDetail.adapter = adapter
        adapter.onGoodsClickListener = (object : GoodsDetailAdapter.OnGoodsClickListener {
            override fun onGoodsClick(goods: Goods) {
                startActivity(Intent(this@GoodsDetailActivity, GoodsDetailActivity::class.java).apply {
                    putExtra("goodsId", goods.id)
                })
            }
        })
        tvBuy.setOnClickListener(this)
        tvChat.setOnClickListener(this)
        tvCollect.setOnClickListener(this)

        rvDetail.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                val childAdapterPosition = parent.getChildAdapterPosition(view)
                // Picture items sit in two columns; the outer side gets the wider gap
                if (adapter.getItemViewType(childAdapterPosition) == GoodsDetailAdapter.TYPE_PIC) {
                    // The column comes from the offset past the detail pictures. With
                    // detailPics.size 4, position 7 gives (7-3-4)%2 = 0, so left, and position 8
                    // gives 1, so right. Left cells get 10dp outside and 5dp inside, and right
                    // cells the mirror. So both outer margins are 10dp and the gap between the
                    // columns is 10dp.
                    val isLeft = (childAdapterPosition - 3 - adapter.detailPics.size) % spanCount == 0
                    outRect.left = DensityUtil.dp2px(if (isLeft) 10f else 5f)
                    outRect.right = DensityUtil.dp2px(if (isLeft) 5f else 10f)
                    outRect.bottom = DensityUtil.dp2px(10f)
                }
            }
        })

        // Each observer passes only its own named arguments to updateData. The detail supplies the
        // item, its publisher and the detail list.
        viewModel.goodsDetail.observe(this) {
            adapter.updateData(goods = it.commodity, user = it.pubUser, detailList = it.commodityDetailsList)
        }

        // This fires after a chat tap has requested friend info, and it opens a chat with that
        // friend as a MAM target.
        viewModel.friendInfo.observe(this) {
            Intent(this, ChatActivity::class.java).apply {
                putExtra("targetId", it.friendId)
                putExtra("targetType", MsgTargetTypeEnum.MAM)
            }.run { startActivity(this) }
        }

        viewModel.goodsList.observe(this) {
            adapter.updateData(relatedList = it)
        }

        // Without a goodsId extra no detail is requested, so the buttons stay inert, but related
        // goods still load.
        goodsId = intent.getStringExtra("goodsId")

        goodsId?.run {
            viewModel.loadGoodsDetail(this)
        }

        viewModel.loadGoodsList()
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        this.titleBar = titleBar
        titleBar.setCenterText("商品详情").setOnViewClickListener {
            if (it.id == com.draneria.im.db.R.id.left_icon) {
                finish()
            }
        }
    }

    override fun onClick(v: View?) {
        when (v) {
            tvBuy -> {
                viewModel.goodsDetail.value?.run {
                    // Buying is refused when the publisher matches the cached signed-in user.
                    // Otherwise the item and its publisher go to SureOrderActivity.
                    if (pubUser.userId == UserCache.instance.getUser()?.userId) {
                        showToast("无法购买自己的商品！")
                    } else {
                        val intent = Intent(this@GoodsDetailActivity, SureOrderActivity::class.java)
                        intent.putExtra("goods", commodity)
                        intent.putExtra("pubUser", pubUser)
                        startActivity(intent)
                    }
                }
            }
            tvCollect -> {
                viewModel.goodsDetail.value?.run {
                    CategoryGoodsListActivity.start(this@GoodsDetailActivity, commodity.categoriesName.toString(), commodity.categories)
                }
            }
            tvChat -> {
                viewModel.goodsDetail.value?.run {
                    viewModel.loadFriendInfo(commodity.id)
                }
            }
        }
    }
}
