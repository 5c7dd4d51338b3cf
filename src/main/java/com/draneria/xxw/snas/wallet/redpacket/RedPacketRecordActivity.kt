/*
 * Shows a red-packet record screen: a header with avatar, nickname and received/sent totals above
 * a two-tab pager of record lists. initViews links a MagicIndicator to a ViewPager2 both ways, so
 * tapping a title moves the pager and the pager's callbacks move the indicator. Two LiveData
 * sources fill the header: the cached user and the view model's record summary. The summary is
 * requested again on every onResume.
 */
package com.draneria.xxw.snas.wallet.redpacket

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.viewpager2.widget.ViewPager2

import com.draneria.im.xxcore.util.formatMoney
import com.draneria.im.xxcore.util.UserCache
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.RedPacketRecordBean

import net.lucode.hackware.magicindicator.MagicIndicator

import app.net.ActiveUser
import app.net.BaseTitleActivity
import app.net.ColorTransitionPagerTitleView
import app.net.CommonNavigator
import app.net.CommonNavigatorAdapter
import app.net.DensityUtil
import app.net.FragmentContainerHelper
import app.net.IPagerIndicator
import app.net.LinePagerIndicator
import app.net.TabPagerAdapter
import app.net.UIUtil
import app.net.ViewportListener
import app.net.WalletRecordViewModel
import app.net.loadHeadImage

class RedPacketRecordActivity:BaseTitleActivity() {
    /** A tab title, bold while selected (a named class: kotlin-android-extensions gives an anonymous View subclass nested here its view cache twice). */
    private class TabTitleView(context: Context) : ColorTransitionPagerTitleView(context) {
        /**
         * Runs as this title becomes selected and sets it bold at 15dip; onMoveEnd keeps the size
         * and restores normal weight.
         */
        override fun onMove(index: Int, totalCount: Int) {
            this.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
            this.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        }

        override fun onMoveEnd(index: Int, totalCount: Int) {
            this.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
            this.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        }
    }

    /**
     * Index 0 is received and index 1 is sent, matching the fragments below (type 3, then type 2),
     * so both lists must keep the same order.
     */
    private val tabTitles = arrayListOf("收到的红包", "发出的红包")
    /**
     * type is set in apply before any fragment view exists, because each fragment copies it into
     * its view model in initView.
     */
    private val fragments = listOf(
        RedPacketRecordFragment().apply { type = 3 },
        RedPacketRecordFragment().apply { type = 2 }
    )

    /**
     * The helper animates selection with an overshoot over 300 ms, and the adapter supplies a red
     * underline plus one title per tabTitles entry.
     */
    private fun setupMagicIndicator(indicator: MagicIndicator, pager: ViewPager2) {
        val helper = FragmentContainerHelper(indicator).apply {
            setInterpolator(OvershootInterpolator(2f))
            setDuration(300)
        }
        indicator.setNavigator(CommonNavigator(this).apply {
            adapter = object : CommonNavigatorAdapter() {
                override fun getCount(): Int = tabTitles.size
                override fun getIndicator(context: Context): IPagerIndicator {
                    return LinePagerIndicator(context).apply {
                        this.setMode(1)
                        this.lineHeight = UIUtil.dip2px(context, 4.0).toFloat()
                        this.xOffset = UIUtil.dip2px(context, 20.0).toFloat()
                        this.setColors(Color.parseColor("#EA3B34"))
                    }
                }

                override fun getTitleView(context: Context, index: Int): ViewportListener {
                    return TabTitleView(context).apply {
                        // Titles share the screen width minus 80dp equally; e.g. if 80dp is 240px
                        // on a 1080px screen, each title gets (1080 − 240) / 2 = 420px.
                        this.width = (DensityUtil.getScreenWidth() - DensityUtil.dp2px(80f)) / tabTitles.size
                        this.gravity = Gravity.CENTER
                        this.normalColor = Color.parseColor("#BBBBBB")
                        this.selectedColor = Color.parseColor("#EA3B34")
                        this.text = tabTitles[index]
                        this.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
                        // A tap updates the helper, then jumps the pager without smooth scrolling;
                        // the pager callback then also reports the page to the indicator.
                        this.setOnClickListener {
                            helper.handlePageSelected(index)
                            pager.setCurrentItem(index, false)
                        }
                    }
                }
            }
        })
    }
    private fun setupPager(pager: ViewPager2, indicator: MagicIndicator) {
        // The early return keeps a repeated call from replacing the adapter or registering a
        // second callback.
        if (pager.adapter != null) return
        pager.adapter = TabPagerAdapter(this, fragments)
        // Forwards every pager event to the indicator, so swipes move the underline and title
        // colors as well as taps do.
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(state: Int) {
                indicator.onPageScrollStateChanged(state)
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                indicator.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                indicator.onPageSelected(position)
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_redpacket_record
    }


    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setCenterText("红包记录").setLeftIconVisible(true)
            .setOnViewClickListener(this::onLeftIconClick)
    }

    /* 我的ViewModel实例，使用懒加载确保只初始化一次 */
    private val viewModel by lazy {
        getViewModel(this, WalletRecordViewModel::class.java)
    }
    override fun initViews(savedInstanceState: Bundle?) {
        setupMagicIndicator(findViewById(R.id.indicator), findViewById(R.id.viewpager2))
        setupPager(findViewById(R.id.viewpager2), findViewById(R.id.indicator))
        // This observer and the record observer below both write the avatar and nickname, so
        // whichever emits last decides them.
        UserCache.getInstanceLazy().getUserLiveData().observe(this) {
            bindUserInfo(it)
        }
        viewModel.redPacketLiveData.observe(this) {
            bindRecordBean(it)
        }
    }

    private fun bindUserInfo(it: ActiveUser?) {
        it ?:return
        findViewById<ImageView>(R.id.avatar).loadHeadImage(it.headUrl ?:"")
        findViewById<TextView>(R.id.nickname).setText(it.nickName)
    }

    private fun bindRecordBean(it: RedPacketRecordBean?) {
        it ?:return
        findViewById<ImageView>(R.id.avatar).loadHeadImage(it.headUrl ?:"")
        findViewById<TextView>(R.id.nickname).setText(it.nickName)
        findViewById<AppCompatTextView>(R.id.tv_get_total).setText(it.incomeTotal.formatMoney())
        findViewById<AppCompatTextView>(R.id.tv_send_total).setText(it.expendTotal.formatMoney())

    }

    override fun onResume() {
        super.onResume()
        // Reloads the totals each time the screen comes back to the foreground; results arrive
        // through redPacketLiveData.
        viewModel.loadRedPacketRecord()
    }

    private fun onLeftIconClick(v: View) {
        // Only the left icon id finishes the screen, and other title bar clicks are ignored.
        when (v.id) {
            com.draneria.im.db.R.id.left_icon -> finish()
        }
    }

}
