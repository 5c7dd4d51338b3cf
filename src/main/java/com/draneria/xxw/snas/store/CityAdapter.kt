/*
 * Binds each Area to an item_choose_city row by putting its text in the city TextView.
 * ChooseCityActivity switches its list between the two levels.
 */
package com.draneria.xxw.snas.store

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.Area

class CityAdapter : BaseQuickAdapter<Area, BaseViewHolder>(R.layout.item_choose_city) {
    override fun convert(holder: BaseViewHolder, item: Area) {
        holder.itemView.findViewById<TextView>(R.id.city).text= item.text
    }
}
