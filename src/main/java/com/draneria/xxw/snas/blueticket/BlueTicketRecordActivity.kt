/*
 * Shows two record tabs over a header with the user's avatar, nickname and two money totals. Each
 * tab is a BlueTicketRecordFragment whose tab index is set before the pager adapter receives it.
 * The MagicIndicator tab strip and the ViewPager2 drive each other both ways. Tapping a title
 * moves the indicator through the helper and jumps the pager. Pager scroll callbacks reach the
 * indicator through IndicatorPageListener. The header is written both by the cached user and by
 * the view model's red-packet data, so whichever emits last wins; the red-packet data is reloaded
 * on every onResume.
 */
package com.draneria.xxw.snas.blueticket

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.animation.OvershootInterpolator
import androidx.viewpager2.widget.ViewPager2
import app.net.BaseActivity2
import app.net.RecordViewModel
import app.net.ColorUtil
import app.net.CommonNavigator
import app.net.CommonNavigatorAdapter
import app.net.DensityUtil
import app.net.FragmentContainerHelper
import app.net.LinePagerIndicator
import app.net.PagerIndicator
import app.net.ColorTransitionPagerTitleView
import app.net.TabPagerAdapter
import app.net.ViewportListener
import app.net.loadHeadImage
import com.draneria.im.db.R as DbR
import com.draneria.im.xxcore.bean.StateBarData
import com.draneria.im.xxcore.util.UserCache
import com.draneria.im.xxcore.util.formatMoney
import com.draneria.im.xxcore.util.getStatusBarHeight
import com.draneria.im.xxcore.util.setViewPadding
import com.draneria.xxw.snas.R
import kotlinx.android.synthetic.main.activity_blueticket_record.*
import net.lucode.hackware.magicindicator.MagicIndicator

class BlueTicketRecordActivity : BaseActivity2() {
    override fun getLayoutId() = R.layout.activity_blueticket_record

    /**
     * Its size sets both the tab count and each title's width, and a tab index is used directly as
     * a pager index, so it must stay the same length as fragments.
     */
    private val tabTitles = mutableListOf("领取记录", "分享记录")
    /**
     * The index is assigned here, before the fragment is attached, because the fragment reads it
     * in initView to choose its pageType and row style.
     */
    private val fragments = listOf(
        BlueTicketRecordFragment().apply { position = 0 },
        BlueTicketRecordFragment().apply { position = 1 }
    )

    /**
     * Created on first access, which is the observe call in initViews, so it exists before
     * onResume asks it to load.
     */
    private val viewModel by lazy { getViewModel(this, RecordViewModel::class.java) }

    override fun initViews(savedInstanceState: Bundle?) {
        titleBar.setCenterText("礼包记录").setLeftIconVisible(true).setOnViewClickListener { view ->
            when (view.id) {
                DbR.id.left_icon -> finish()
            }
        }
        titleBar.setCenterTextColor(getColor(R.color.white))
        titleBar.setDividerVisible(false)
        titleBar.setLeftIconVisible(true)
        titleBar.setLeftIconResource(R.mipmap.icon_white_back)
        titleBar.setBarBackgroundColor(Color.TRANSPARENT)
        // 设置padding为状态栏高度,使其不会进入状态栏
        titleBar.setViewPadding(top = getStatusBarHeight(this))

        setupIndicator(indicator, viewpager2)
        setupPager(viewpager2, indicator)

        UserCache.getInstanceLazy().getUserLiveData().observe(this) { user ->
            user?.let {
                avatar.loadHeadImage(user.headUrl.orEmpty())
                nickname.text = user.nickName
            }
        }
        
        // This writes the same avatar and nickname views as the user observer above it, and also
        // fills both totals.
        viewModel.redPacketLiveData.observe(this) { bean ->
            bean?.let {
                avatar.loadHeadImage(bean.headUrl.orEmpty())
                nickname.text = bean.nickName
                tv_get_total.text = it.incomeTotal.formatMoney()
                tv_send_total.text = it.expendTotal.formatMoney()
            }
        }
    }
    
    override fun initStatusBarData(statusBarData: StateBarData) {
        // The content is drawn under the status bar here, which is why initViews pads the title
        // bar by the status bar height.
        statusBarData.fullscreen = true
        statusBarData.fitSystemWindows = false
        statusBarData.contentViewFull = true
        statusBarData.dark = true
        statusBarData.navigationBarColor = ColorUtil.getColor(R.color.im_color_F5F5F7)
        // The base implementation runs after these fields are set, so it sees the values chosen
        // here.
        super.initStatusBarData(statusBarData)
    }
    
    override fun onResume() {
        super.onResume()
        // Reloading on each resume refreshes the totals after the user comes back from another
        // screen.
        viewModel.loadRedPacket()
    }

    private fun setupPager(pager: ViewPager2, indicator: MagicIndicator) {
        // This guard keeps a second adapter and a duplicate page callback from being attached if
        // setup runs again.
        if (pager.adapter == null) {
            pager.adapter = TabPagerAdapter(this, fragments)
            // 监听滑动更新指示器
            pager.registerOnPageChangeCallback(IndicatorPageListener(indicator))
        }
    }

    private fun setupIndicator(indicator: MagicIndicator, pager: ViewPager2) {
        val fragmentContainerHelper = FragmentContainerHelper(indicator)
        fragmentContainerHelper.setInterpolator(OvershootInterpolator(2.0f))
        fragmentContainerHelper.setDuration(300)

        val commonNavigator = CommonNavigator(this)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int = tabTitles.size

            override fun getTitleView(context: Context, index: Int): ViewportListener {
                val titleView = CategoryTitleView(context)
                // The screen width minus 80dp is split evenly between the tabs; for example, a
                // 1080px screen at density 3 gives (1080 - 240) / 2 = 420px per title.
                titleView.width = (DensityUtil.getScreenWidth() - DensityUtil.dp2px(80f)) / tabTitles.size
                titleView.gravity = Gravity.CENTER
                titleView.normalColor = Color.parseColor("#BBBBBB")
                titleView.selectedColor = Color.parseColor("#039DFF")
                titleView.text = tabTitles[index]
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
                titleView.setOnClickListener {
                    // The helper animates the indicator with the overshoot interpolator over 300
                    // ms, and the pager then switches without smooth scrolling.
                    fragmentContainerHelper.handlePageSelected(index)
                    pager.setCurrentItem(index, false)
                }
                return titleView
            }

            override fun getIndicator(context: Context): PagerIndicator {
                val indicator = LinePagerIndicator(context)
                indicator.mode = 2
                indicator.lineHeight = DensityUtil.dp2px(4f).toFloat()
                indicator.lineWidth = DensityUtil.dp2px(64f).toFloat()
                indicator.setColors(Color.parseColor("#039DFF"))
                return indicator
            }
        }
        indicator.navigator = commonNavigator
    }

    /**
     * Both move callbacks reset the text to 16dip and normal weight, so size and weight stay the
     * same whether a title is being left or reached.
     */
    class CategoryTitleView(context: Context) : ColorTransitionPagerTitleView(context) {
        override fun onMove(index: Int, totalCount: Int) {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
            typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        }

        override fun onMoveEnd(index: Int, totalCount: Int) {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
            typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        }
    }

    /**
     * It forwards all three ViewPager2 callbacks to the indicator unchanged, which keeps the tab
     * strip in step with swipes.
     */
    class IndicatorPageListener(private val indicator: MagicIndicator) : ViewPager2.OnPageChangeCallback() {
        override fun onPageScrollStateChanged(state: Int) {
            indicator.onPageScrollStateChanged(state)
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels)
        }

        override fun onPageSelected(position: Int) {
            indicator.onPageSelected(position)
        }
    }
}
