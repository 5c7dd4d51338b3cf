/*
 * Shows a blue ticket bill for a group, optionally narrowed to one member, as three pages chosen
 * by a radio group. The group and member ids come from the launching intent. They are copied into
 * each page's fragment before the pager shows it, so all three pages query the same group and
 * member. When a member id is present, a header shows that member's cached avatar and name, with
 * text scaled by the configured font size.
 */
package com.draneria.xxw.snas.blueticket

import android.os.Bundle
import android.util.TypedValue
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import app.net.BaseTitleActivity
import app.net.DensityUtil
import app.net.ImageLoader
import app.net.TabPagerAdapter
import com.draneria.im.im_core.model.CacheModel
import com.draneria.im.xxcore.util.gone
import com.draneria.im.xxcore.util.visible
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.util.ConfigCache
import kotlinx.android.synthetic.main.activity_blueticket_bill.*

/**
 *  小蓝票账单
 */
class BlueTicketBillActivity: BaseTitleActivity() {

    // A missing extra falls back to an empty string. An empty member id hides the member header.
    private val groupId: String by lazy {
        intent.getStringExtra("targetId") ?: ""
    }
    private val memberId: String by lazy {
        intent.getStringExtra("memberId") ?: ""
    }
    val fragments = ArrayList<Fragment>()

    override fun initViews(savedInstanceState: Bundle?) {
        if (memberId.isNotEmpty()) {
            layoutMember.visible()
            // If the member is not in the cache, the header stays visible but its avatar and name
            // are left unfilled.
            CacheModel.instance.getGroupMember(groupId,memberId)?.let {
                ImageLoader.loadHeadImage(ivHead,it.headUrl)
                // The 14sp base is multiplied by the font scale before conversion, so a scale of
                // 1.2 gives 16.8sp. The result is applied in raw pixels so it is not scaled a
                // second time.
                val fontSize = DensityUtil.spToPx(14 * ConfigCache.instanceLazy.fontSize)
                tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize)
                tvCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize)

                tvName.text = it.getName()
            }
        }else{
            layoutMember.gone()
        }
        setupViewPager(viewpager2)
        // Page order must match the radio mapping below. Index 0 has no pageType and shows all
        // records, index 1 is income (pageType 1) and index 2 is expense (pageType 0).
        fragments.add(BlueTicketBillFragment().apply {
            groupId = this@BlueTicketBillActivity.groupId
            memberId = this@BlueTicketBillActivity.memberId
        })
        fragments.add(BlueTicketBillFragment().apply {
            pageType = 1
            groupId = this@BlueTicketBillActivity.groupId
            memberId = this@BlueTicketBillActivity.memberId
        })
        fragments.add(BlueTicketBillFragment().apply {
            pageType = 0
            groupId = this@BlueTicketBillActivity.groupId
            memberId = this@BlueTicketBillActivity.memberId
        })

        radio_group.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.rb_all -> {
                    viewpager2.currentItem =0
                }
                R.id.rb_in -> {
                    viewpager2.currentItem =1
                }
                R.id.rb_out -> {
                    viewpager2.currentItem =2
                }
            }
        }
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar
            .setCenterText("小蓝票账单")
                .setLeftIconVisible(true)
                .setOnViewClickListener {
                    when (it.id) {
                        com.draneria.im.db.R.id.left_icon -> {
                            finish()
                        }
                    }
                }
    }


    private fun setupViewPager(viewPager2: ViewPager2) {
        // Returns early if an adapter is already set, so a repeated call does not replace the
        // pages.
        if (viewPager2.adapter != null) return

        viewPager2.adapter = TabPagerAdapter(
            this,
            fragments
        )
        // Swiping is turned off, so the radio group is the only way to change pages.
        viewPager2.isUserInputEnabled = false
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_blueticket_bill
    }

    override fun onResume() {
        super.onResume()
    }
}
