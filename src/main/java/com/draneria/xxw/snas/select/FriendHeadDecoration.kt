package com.draneria.xxw.snas.select

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.net.DensityUtil

/** Spaces the picked friends' heads apart in their horizontal strip. */
class FriendHeadDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(DensityUtil.dp2px(4f), DensityUtil.dp2px(4f), DensityUtil.dp2px(4f), DensityUtil.dp2px(4f))
    }
}
