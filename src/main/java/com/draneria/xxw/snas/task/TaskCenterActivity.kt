/*
 * Task screen that shows a summary of award, balance, invite count and invitation code above a
 * two-tab pager of record fragments. initViews builds the tab strip first, then attaches the pager
 * adapter and forwards pager events to the indicator so swipes move the tab line; tab taps go the
 * other way, moving the indicator and the pager together. The summary comes from the view model's
 * taskInfo LiveData, observed once in initViews and refreshed by onResume on each return to the
 * screen, so bindTaskInfo reruns with the latest data.
 */
package com.draneria.xxw.snas.task

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.animation.OvershootInterpolator
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import app.net.BaseFragment
import app.net.BaseTitleActivity
import app.net.DensityUtil
import app.net.IndicatorHelper
import app.net.IndicatorUtil
import app.net.LineTabIndicator
import app.net.TabIndicator
import app.net.TabNavigator
import app.net.TabNavigatorAdapter
import app.net.TabPagerAdapter
import app.net.TaskInfoViewModel
import app.net.ViewClickUtil
import app.net.ViewportListener
import com.draneria.im.xxcore.util.formatMoney
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.TaskInfoBean
import com.draneria.xxw.snas.util.DialogManager
import com.draneria.xxw.snas.wallet_new.XxwWalletActivity
import com.hjq.shape.view.ShapeTextView
import net.lucode.hackware.magicindicator.MagicIndicator

class TaskCenterActivity : BaseTitleActivity() {

    /**
     * Resolved lazily on first access, which happens in initViews once the activity exists.
     */
    private val viewModel by lazy {
        getViewModel(this, TaskInfoViewModel::class.java)
    }

    /**
     * The number of labels drives both the navigator's tab count and each tab's width, and
     * titles[i] labels fragments[i], so the two lists must stay the same length and order.
     */
    val titles = mutableListOf("邀请记录", "任务记录")
    val fragments: List<BaseFragment> = listOf(TaskInviteRecordFragment(), TaskRecordFragment())

    override fun getLayoutId(): Int = R.layout.activity_taskcenter

    override fun initViews(savedInstanceState: Bundle?) {
        // Tabs
        val magic = findViewById<MagicIndicator>(R.id.indicator)
        val vp = findViewById<ViewPager2>(R.id.viewpager2)
        initMagicIndicator(magic, vp)
        bindViewPager(vp, magic)
        viewModel.taskInfo.observe(this) { bindTaskInfo(it) }
    }

    /**
     * Runs on every resume, including the first, so figures are refetched after returning from the
     * wallet or explanation screens; results reach the UI through the observer set in initViews.
     */
    override fun onResume() {
        super.onResume()
        viewModel.getTaskInfo()
    }

    override fun initTitleBar(multipleTitleBar: MultipleTitleBar) {
        multipleTitleBar.apply {
            setCenterText("任务中心")
                .setLeftIconVisible(true)
                .setRightTextVisible(true)
                .setRightText("说明")
                .setOnViewClickListener(::onTitleBarViewClick)
        }
    }

    private fun onTitleBarViewClick(view: View) {
        when (view.id) {
            // The back icon id belongs to another module's R class, so it is matched there rather
            // than in this app's R.
            com.draneria.im.db.R.id.left_icon -> finish()
            R.id.right_text -> {
                startActivity(Intent(this, TaskExplainActivity::class.java))
            }
        }
    }

    private fun initMagicIndicator(magicIndicator: MagicIndicator, viewPager2: ViewPager2) {
        // The helper animates the indicator directly when a tab is tapped; 300 ms with an
        // overshoot tension of 2.0 gives the line a slight bounce past its target.
        val mIndicatorHelper = IndicatorHelper(magicIndicator)
        mIndicatorHelper.setInterpolator(OvershootInterpolator(2.0F))
        mIndicatorHelper.setDuration(300)
        val commonNavigator = TabNavigator(this)
        commonNavigator.setAdapter(object : TabNavigatorAdapter() {
            override fun getIndicator(context: Context): TabIndicator {
                return LineTabIndicator(context).apply {
                    mode = 1
                    lineHeight = IndicatorUtil.dip2px(context, 5.0).toFloat()
                    xOffset = IndicatorUtil.dip2px(context, 20.0).toFloat()
                    roundRadius = IndicatorUtil.dip2px(context, 3.0).toFloat()
                    setColors(this@TaskCenterActivity.resources.getColor(R.color.main_color2))
                }
            }

            override fun getTitleView(context: Context, index: Int): ViewportListener {
                return TabTitleView(context).apply {
                    // Splits the screen width minus 80dp evenly, e.g. a 1080px screen at density 3
                    // gives (1080 - 240) / 2 = 420px per tab.
                    width = (DensityUtil.getScreenWidth() - DensityUtil.dp2px(80F)) / titles.size
                    gravity = Gravity.CENTER
                    normalColor = Color.parseColor("#BBBBBB")
                    selectedColor = Color.parseColor("#333333")
                    text = titles[index]
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 15F)
                    // Moves the indicator through the helper and jumps the pager without a smooth
                    // scroll animation.
                    setOnClickListener {
                        mIndicatorHelper.handlePageSelected(index)
                        viewPager2.setCurrentItem(index, false)
                    }
                }
            }

            override fun getCount(): Int {
                return titles.size
            }
        })
        magicIndicator.apply {
            navigator = commonNavigator
        }
    }

    private fun bindViewPager(viewPager2: ViewPager2, magicIndicator: MagicIndicator) {
        // Keeps a second call from replacing the adapter and registering a duplicate page
        // callback.
        if (viewPager2.adapter != null) return
        viewPager2.apply {
            adapter = TabPagerAdapter(this@TaskCenterActivity, fragments)
            // Passes each pager event through unchanged so the indicator tracks swipes as well as
            // taps.
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageScrollStateChanged(state: Int) {
                    magicIndicator.onPageScrollStateChanged(state)
                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                    magicIndicator.onPageScrolled(
                        position,
                        positionOffset,
                        positionOffsetPixels
                    )
                }

                override fun onPageSelected(position: Int) {
                    magicIndicator.onPageSelected(position)
                }

            })
        }
    }

    private fun bindTaskInfo(result: TaskInfoBean) {
        // A null award or balance sets the text to null, while promotionNumber and invitationCode
        // go through string templates, so a null there shows as the text "null".
        findViewById<TextView>(R.id.money).text = result.totalAward?.let { formatMoney(it) }
        findViewById<TextView>(R.id.balance).text = result.balance?.let { formatMoney(it) }
        findViewById<TextView>(R.id.people_count).text = "${result.promotionNumber}"
        findViewById<TextView>(R.id.invite_code).text = "${result.invitationCode}"

        val gotInvite = findViewById<ShapeTextView>(R.id.got_invite)
        // Handlers are set again on every update, so each click uses the invitation code from the
        // latest result.
        ViewClickUtil.setOnClick(gotInvite) {
            DialogManager.createInviteDialog(this, "${result.invitationCode}")
        }
        val withdraw = findViewById<ShapeTextView>(R.id.withdraw)
        ViewClickUtil.setOnClick(withdraw) {
            XxwWalletActivity.start(this, null, true)
        }
    }
}
