/*
 * Hosts a three-tab pager of blue-ticket sharing fragments for one group, with a tab strip, a
 * remaining-ticket label and a cover-settings title action. Intent extras feed lazily read fields.
 * initViews hands the group to the view model, builds the indicator, attaches the pager adapter,
 * then observes ticketAmount and triggers its load. Tab taps drive the indicator through
 * FragmentContainerHelper, and swipes drive it through PageChangeListener. initTitleBar fills the
 * titleBar field, and initViews later reads it to decide whether the right-hand action stays
 * visible.
 */
package com.draneria.xxw.snas.blueticket

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.animation.OvershootInterpolator

import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2

import com.draneria.im.db.DBClient
import com.draneria.im.xxcore.util.UserCache
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.BlueTicketAmount

import java.math.BigDecimal
import java.text.DecimalFormat

import app.net.BaseFragment
import app.net.BaseTitleActivity
import app.net.CommonNavigator
import app.net.DensityUtil
import app.net.FragmentContainerHelper
import app.net.IPagerIndicator
import app.net.LinePagerIndicator
import app.net.CommonNavigatorAdapter
import app.net.SetViewModel
import app.net.TabPagerAdapter
import app.net.UIUtil
import app.net.ViewportListener
import app.net.setClick

import kotlinx.android.synthetic.main.activity_blueticket_group_share.*

import net.lucode.hackware.magicindicator.MagicIndicator

/**
 * 小蓝票-分享页面
 */
class BlueTicketGroupShareActivity : BaseTitleActivity() {

    /**
     * Missing extras fall back to an empty string or 0 rather than null, so the view model and DAO
     * calls below get non-null values.
     */
    private val groupId by lazy {
        intent.getStringExtra("targetId") ?: ""
    }
    private val memberCount by lazy {
        intent.getLongExtra("memberCount", 0)
    }

    /**
     * A non-empty memberId selects the second tab on open. An empty one leaves the pager on its
     * first tab.
     */
    private val memberId by lazy {
        intent.getStringExtra("memberId") ?: ""
    }
    private val nickName by lazy {
        intent.getStringExtra("nickName") ?: ""
    }

    private val viewModel by lazy {
        getViewModel(this@BlueTicketGroupShareActivity, BlueTicketViewModel::class.java)
    }

    private val setViewModel by lazy { getViewModel(this, SetViewModel::class.java) }

    private lateinit var titleBar: MultipleTitleBar

    /**
     * The list is created once and shared by the pager adapter and onActivityResult, so results
     * reach the same fragment instances that are displayed.
     */
    private val fragments by lazy {
        listOf<BaseFragment>(
            BlueTicketGroupRShareFragment(),
            BlueTicketGroupShareFragment(),
            BlueTicketGroupDShareFragment()
        )
    }

    /**
     * Titles pair with fragments by index. The list size sets both the tab count and each tab's
     * width.
     */
    private val tabTitles = mutableListOf("随机分享", "专属分享", "我的蓝钻")

    override fun getLayoutId(): Int = R.layout.activity_blueticket_group_share

    override fun initViews(savedInstanceState: Bundle?) {
        viewModel.setupGroup(groupId, memberCount)

        setupIndicator(indicator, viewpager2)
        bindPager(viewpager2, indicator)
        // This runs after bindPager because, before the adapter is attached, setting currentItem
        // would have no page to move to.
        if (memberId.isNotEmpty()) {
            viewpager2.currentItem = 1
            viewModel.ticketContent = memberId
            viewModel.targetId = nickName
        }
        tvBlueTicketTips.setClick {
            startActivity(Intent(this, BlueTicketTipsActivity::class.java))
        }

        // updateTicketAmount runs for each value loadAmount publishes while this activity's
        // lifecycle is active.
        viewModel.ticketAmount.observe(this) {
            updateTicketAmount(it)
        }
        viewModel.loadAmount(groupId)

        setViewModel.loadTicketSetting(groupId)

        // The current user's membership row is read synchronously. The cover-settings action stays
        // visible only when a row exists and its role equals 1; otherwise it is hidden, even
        // though initTitleBar showed it. titleBar must already be assigned by initTitleBar, or the
        // lateinit access throws.
        val role = DBClient.getInstance().getDatabase().groupMemberDao()
            .getMemberOut(groupId, UserCache.getInstanceLazy().getUser().id);
        titleBar.setRightTextVisible(role != null && role.role == 1)
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        this.titleBar = titleBar
        titleBar.setCenterText("小蓝票").setLeftIconVisible(true)
            .setRightTextVisible(true).setRightTextColor(ContextCompat.getColor(this,R.color.main_color2))
            .setRightTextSize(14).setRightText("封面设置")
            .setOnViewClickListener { onTitleBarClick(it) }
    }

    private fun onTitleBarClick(view: View) {
        when (view.id) {
            R.id.left_icon -> onBackPressed()
            // Opens cover settings for this group, passing it on under the same "targetId" key
            // this screen was started with.
            R.id.right_text -> {
                val intent = Intent(this, BlueTicketSetCoverActivity::class.java)
                intent.putExtra("targetId", groupId)
                startActivity(intent)
            }
        }
    }

    /**
     * A null amount leaves the label unchanged. A value such as 12.5 goes through BigDecimal and
     * the two-decimal pattern to become "12.50".
     */
    private fun updateTicketAmount(amount: BlueTicketAmount?) {
        if (amount != null) {
            tvTicketAmount.text = "余票：${
                DecimalFormat("0.00").format(
                    BigDecimal(
                        amount.amount
                    )
                )
            } 张"
        }
    }


    private fun setupIndicator(indicator: MagicIndicator, viewpager2: ViewPager2) {
        val fragmentContainerHelper = FragmentContainerHelper(indicator)
        // On a tab tap, the helper animates the indicator's jump over 300 ms with an overshoot
        // tension of 2.0.
        fragmentContainerHelper.setInterpolator(OvershootInterpolator(2.0f))
        fragmentContainerHelper.setDuration(300)
        val commonNavigator = CommonNavigator(this)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {

            override fun getCount(): Int {
                return tabTitles.size
            }

            override fun getTitleView(
                context: Context,
                index: Int
            ): ViewportListener {
                val titleView = TabTextView(context)
                // Each tab gets an even share of the screen width minus 30dp. For example, a
                // 1080px screen at 3x density gives (1080 − 90) / 3 = 330px per tab.
                titleView.width = (DensityUtil.getScreenWidth() - DensityUtil.dpToPx(30f)) / tabTitles.size
                titleView.gravity = Gravity.CENTER
                titleView.normalColor = Color.parseColor("#BBBBBB")
                titleView.selectedColor = Color.parseColor("#039DFF")
                titleView.text = tabTitles[index]
                titleView.textSize = 16f
                // The indicator moves first through the helper's animated selection. The pager
                // then jumps straight to the page without a smooth scroll.
                titleView.setOnClickListener {
                    fragmentContainerHelper.handlePageSelected(index)
                    viewpager2.setCurrentItem(index, false)
                }
                return titleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                // fixed line width mode
                indicator.mode = 2
                indicator.lineHeight = UIUtil.dip2px(context, 4.0).toFloat()
                indicator.lineWidth = UIUtil.dip2px(context, 64.0).toFloat()
                indicator.setColors(Color.parseColor("#039DFF"))
                return indicator
            }

        }
        indicator.navigator = commonNavigator
    }


    private fun bindPager(viewpager2: ViewPager2, indicator: MagicIndicator) {
        // Returning early when an adapter exists avoids registering a second page callback, which
        // would forward every scroll to the indicator twice.
        if (viewpager2.adapter != null) return
        viewpager2.adapter = TabPagerAdapter(this, fragments)
        viewpager2.registerOnPageChangeCallback(PageChangeListener(indicator))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every fragment receives every result, so each fragment must filter by requestCode
        // itself.
        fragments.forEach {
            it.onActivityResult(requestCode, resultCode, data)
        }
    }
}
