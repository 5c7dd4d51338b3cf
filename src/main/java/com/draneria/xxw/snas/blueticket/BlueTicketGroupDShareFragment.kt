/*
 * Shows the diamond count held by a BlueTicketViewModel scoped to the hosting activity, so it
 * shares the amount loaded elsewhere in that activity.
 */
package com.draneria.xxw.snas.blueticket

import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.net.BaseFragment
import com.draneria.xxw.snas.R

class BlueTicketGroupDShareFragment : BaseFragment() {
    private val viewModel: BlueTicketViewModel by lazy { getViewModel( requireActivity(), BlueTicketViewModel::class.java) }

    override fun getLayoutId(): Int {
        return R.layout.fragment_blueticket_diamond_share
    }

    var pageType: Int = 0
    override fun initView(view: View, savedInstanceState: Bundle?) {
        // 处理 ViewModel 数据
        viewModel.ticketAmount.observe(this) { amount ->
            amount?.let {
                // Going through Double then Int drops any fraction, e.g. 12.7 is shown as "12".
                view.findViewById<TextView>(R.id.tvDiamondCount).text = amount.diamond.toDouble().toInt().toString()
            }
        }



    }
}
