/*
 * Lets the user choose one of four covers from a four-column grid, previews the choice on the
 * sample packet, and sends it for targetId. The adapter's selected position is the single record
 * of the choice. The send button maps that position back through list to the cover number it
 * passes to the view model.
 */
package com.draneria.xxw.snas.blueticket

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.net.BaseTitleActivity
import app.net.DensityUtil
import app.net.GridSpaceItemDecoration
import app.net.RedPacketCoverRes
import app.net.ViewClickUtil
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R

/**
 * 设置红包封面
 */
class BlueTicketSetCoverActivity : BaseTitleActivity() {

    val targetId by lazy { intent.getStringExtra("targetId") ?: "" }
    val setViewMode by lazy { getViewModel(this, BlueTicketSetViewModel::class.java) }
    /**
     * Cover numbers: a grid position indexes this list, so position 0 is cover 1.
     */
    val list = arrayListOf(1, 2, 3, 4)
    val adapter by lazy { BlueTicketCoverAdapter() }

    override fun getLayoutId(): Int {
        return R.layout.activity_blueticket_set_cover
    }

    override fun initViews(savedInstanceState: Bundle?) {
        adapter.setList(list)
        adapter.setOnItemClickListener { _, _, position ->
            (adapter as BlueTicketCoverAdapter).selected = position
            adapter.notifyDataSetChanged()
            findViewById<ConstraintLayout>(R.id.relative_redpacket).setBackgroundResource(
                RedPacketCoverRes.getBackgroundRes(list[position])
            )
            findViewById<ImageView>(R.id.image_hb).setImageResource(
                RedPacketCoverRes.getIconRes(list[position])
            )
        }
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = GridLayoutManager(this, 4)
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
            GridSpaceItemDecoration(DensityUtil.dpToPx(16f), true)
        )

        // Before any tap selected is 0, so sending right away uses cover 1; after a tap on
        // position 2 it sends cover 3.
        ViewClickUtil.setOnSingleClick(findViewById<TextView>(R.id.tvSend)) {
            setViewMode.setTicketColor(targetId, list[adapter.selected])
        }
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setCenterText("封面设置").setOnViewClickListener {
            onBackPressed()
        }
    }
}
