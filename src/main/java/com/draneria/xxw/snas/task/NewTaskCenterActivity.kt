/*
 * Shows the reward center as one RecyclerView. A single header view, holding the level, awards,
 * balance, promotion count, tabs and the upgrade, withdraw and invite actions, sits above rows
 * that switch between one introduction row and the invite records, depending on the chosen tab.
 * TaskInfoViewModel feeds the header through bindTaskInfo. TaskInviteViewModel's invite list
 * reaches the adapter through onInviteListChanged. Both are reloaded in every onResume.
 * selectedTab is the state the tab click handler and onInviteListChanged share to decide which
 * rows appear, and load-more is enabled only while the second tab is selected.
 */
package com.draneria.xxw.snas.task

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.net.BaseActivity2
import app.net.CommonNavigator
import app.net.CommonNavigatorAdapter
import app.net.FragmentContainerHelper
import app.net.LinePagerIndicator
import app.net.UIUtil
import app.net.DensityUtil
import app.net.ImageLoader
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import app.net.PagerIndicator
import app.net.TaskInfoViewModel
import app.net.TaskInviteViewModel
import app.net.ViewportListener
import app.net.onClick
import com.draneria.im.xxcore.bean.StateBarData
import com.draneria.im.xxcore.util.UserCache
import com.draneria.im.xxcore.util.formatMoney
import com.draneria.im.xxcore.util.hide
import androidx.core.view.updatePadding
import com.draneria.im.xxcore.util.show
import com.draneria.im.xxcore.util.statusBarHeight
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.QrCodeBean
import com.draneria.xxw.snas.bean.TaskCenterLevel
import com.draneria.xxw.snas.bean.TaskInfoBean
import com.draneria.xxw.snas.bean.TaskInviteBean
import com.draneria.xxw.snas.bean.TaskInviteWarpBean
import com.draneria.xxw.snas.code.NewQrCodeActivity
import com.draneria.xxw.snas.wallet_new.XxwWalletActivity
import com.hjq.shape.view.ShapeTextView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import net.lucode.hackware.magicindicator.MagicIndicator
import com.scwang.smart.refresh.layout.api.RefreshLayout

class NewTaskCenterActivity : BaseActivity2() {

    companion object {
        /**
         * Users whose cached account has a null or empty wxOpenId are sent to TaskOpenTipsActivity
         * instead of this screen.
         */
        fun start(context: Context) {
            val openId = UserCache.instance.getUser()?.wxOpenId
            if (openId.isNullOrEmpty()) {
                context.startActivity(Intent(context, TaskOpenTipsActivity::class.java))
            } else {
                context.startActivity(Intent(context, NewTaskCenterActivity::class.java))
            }
        }
    }

    /**
     * Index of the tab last clicked: 0 shows the introduction row and 1 shows the invite records;
     * onInviteListChanged ignores list updates while it is 0.
     */
    private var selectedTab = 0
    /**
     * Its size sets the navigator's tab count and the divisor for each title's width.
     */
    private val tabTitles = mutableListOf("关于推广升级", "您的推广列表与收益")

    private val viewModel by lazy {
        getViewModel(this, TaskInfoViewModel::class.java)
    }

    private val inviteViewModel by lazy {
        getViewModel(this, TaskInviteViewModel::class.java)
    }

    /**
     * Inflated once and handed to the adapter as its header, so every findViewById on it from
     * initViews, bindTaskInfo and the tab clicks touches the same view.
     */
    private val headerView by lazy {
        val view = LayoutInflater.from(this).inflate(R.layout.header_new_task_center, null)

        view.findViewById<TextView>(R.id.task_center_upgrade).onClick {
            // Reads the task info current at click time: with no application under way it opens
            // the upgrade flow with upgradeType and agentType, otherwise it opens the existing
            // application by applyId in view mode.
            val applyId = viewModel.taskInfoLiveData.value?.applyId
            if (applyId == null) {
                startActivity(
                    Intent(this, UpgradeTzActivity::class.java)
                        .putExtra("upgradeType", viewModel.taskInfoLiveData.value!!.upgradeType!!)
                        .putExtra("agentType", viewModel.taskInfoLiveData.value!!.agentType!!)
                )
            } else {
                startActivity(
                    Intent(this, ApplyForTzActivity::class.java)
                        .putExtra("viewMode", true)
                        .putExtra("applyId", applyId)
                        .putExtra("agentType", viewModel.taskInfoLiveData.value!!.agentType!!)
                )
            }

        }

        view.findViewById<ShapeTextView>(R.id.task_center_withdraw).onClick {
            XxwWalletActivity.start(this, null, true)
        }

        return@lazy view
    }

    private val inviteAdapter by lazy {
        return@lazy InviteAdapter().apply {
            // Keeps the header, and with it the tabs, visible next to the empty view when there
            // are no rows.
            this.headerWithEmptyEnable = true
            this.setHeaderView(headerView)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_new_task_center
    }

    override fun initViews(savedInstanceState: Bundle?) {
        val titleBar = findViewById<MultipleTitleBar>(R.id.task_center_toolbar)
        // leave room for the status bar above the title bar
        titleBar.updatePadding(top = statusBarHeight)
        titleBar
            .setCenterText("我的奖励")
            .setLeftIconVisible(true)
            .setLeftIconResource(R.mipmap.icon_back_black)
            .setBarBackgroundColor(Color.TRANSPARENT)
            .setDividerVisible(false)
            .setOnViewClickListener { finish() }

        headerView.findViewById<ShapeTextView>(R.id.task_center_rule).onClick {
            startActivity(Intent(this, PromotionActivity::class.java))
        }

        val magicIndicator = headerView.findViewById<MagicIndicator>(R.id.indicator)
        setupIndicator(magicIndicator)
        //监听用户信息
        UserCache.instance.getUserLiveData().observe(this, { user ->
            if (user != null) {
                headerView.findViewById<ImageView>(R.id.task_center_avatar).also {
                    ImageLoader.loadHeadImage(it, user.headUrl ?: "")
                }
            }
        })

        viewModel.taskInfoLiveData.observe(this, this::bindTaskInfo)

        // Both gestures only trigger the view model; results come back through inviteLiveData, and
        // onInviteListChanged stops the spinners.
        findViewById<SmartRefreshLayout>(R.id.refresh).setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                inviteViewModel.refresh()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                inviteViewModel.nextPage()
            }
        })


        findViewById<RecyclerView>(R.id.rvList).apply {
            this.layoutManager = LinearLayoutManager(this@NewTaskCenterActivity)
            this.adapter = inviteAdapter
        }

        inviteAdapter.setEmptyView(R.layout.view_new_task_center_empty)
        // The screen starts on tab 0, so a single type-0 row shows the introduction and load-more
        // stays off until the second tab is picked.
        inviteAdapter.setList(mutableListOf(TaskInviteWarpBean(0)))
        findViewById<SmartRefreshLayout>(R.id.refresh).setEnableLoadMore(false)

        // Updates from the view model replace the rows only while the second tab is selected.
        inviteViewModel.inviteLiveData.observe(this, this::onInviteListChanged)
    }

    override fun initStatusBarData(data: StateBarData) {
        // These flags are set on data before the base implementation receives it.
        data.swipeBack = true
        data.fullscreen = true
        data.fitSystemWindows = false
        data.contentViewFull = true
        data.dark = true
        super.initStatusBarData(data)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first, so the header and list are fetched again each
        // time the screen returns to the foreground, also after returning from the screens opened
        // from the header.
        viewModel.loadTaskInfo()
        inviteViewModel.refresh()
    }

    private fun setupIndicator(magicIndicator: MagicIndicator) {
        // The helper animates the indicator line between tabs with a 2.0 overshoot over 300 ms;
        // tab changes reach it only through handlePageSelected in the click handler below.
        val containerHelper = FragmentContainerHelper(magicIndicator)
        containerHelper.setInterpolator(OvershootInterpolator(2.0f))
        containerHelper.setDuration(300)

        val navigator = CommonNavigator(this)
        navigator.setAdapter(object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return tabTitles.size
            }

            override fun getIndicator(context: Context): PagerIndicator {
                return LinePagerIndicator(context).apply {
                    this.setMode(1)
                    this.setLineHeight(UIUtil.dip2px(context, 5.0).toFloat())
                    this.setXOffset(UIUtil.dip2px(context, 20.0).toFloat())
                    this.setRoundRadius(UIUtil.dip2px(context, 3.0).toFloat())
                    this.setColors(Color.parseColor("#013F8B"))
                }
            }

            override fun getTitleView(context: Context, index: Int): ViewportListener {
                val titleContainer = TabTitleView(context)
                // Splits the screen width less 20dp evenly: on a 1080 px screen at density 3,
                // (1080 − 60) / 2 gives each of the two titles 510 px.
                titleContainer.setWidth((DensityUtil.getScreenWidth() - DensityUtil.dpToPx(20f)) / tabTitles.size)
                titleContainer.setGravity(Gravity.CENTER)
                titleContainer.normalColor = Color.parseColor("#B5BCCA")
                titleContainer.selectedColor = Color.parseColor("#013F8B")
                titleContainer.text = tabTitles[index]
                titleContainer.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
                titleContainer.setOnClickListener {
                    // Switching tabs rebuilds the rows from state already held, without a new
                    // request: tab 0 goes back to the single introduction row, and tab 1 wraps the
                    // cached invite list as type-1 rows and shows the list header.
                    selectedTab = index
                    containerHelper.handlePageSelected(index)
                    if (index == 0) {
                        findViewById<SmartRefreshLayout>(R.id.refresh).setEnableLoadMore(false)
                        headerView.findViewById<LinearLayout>(R.id.task_center_list_title).hide()
                        inviteAdapter.setList(mutableListOf(TaskInviteWarpBean(0)))
                    } else {
                        findViewById<SmartRefreshLayout>(R.id.refresh).setEnableLoadMore(true)
                        headerView.findViewById<LinearLayout>(R.id.task_center_list_title).show()
                        // Before any invite list has arrived the value is null, and null is what
                        // setList receives.
                        inviteAdapter.setList(
                            inviteViewModel.inviteLiveData.value?.map { x -> TaskInviteWarpBean(1, x) }
                                ?.toMutableList()
                        )
                    }
                }
                return titleContainer
            }
        })

        magicIndicator.navigator = navigator
    }

    private fun bindTaskInfo(data: TaskInfoBean) {
        // The level found for agentType supplies the title image and the icon, each converted with
        // toInt into the drawable resource id.
        TaskCenterLevel.getType(data.agentType).apply {
            headerView.findViewById<ImageView>(R.id.task_center_name).also {
                it.setImageResource(this.iconTitle.toInt())
            }
            headerView.findViewById<ImageView>(R.id.task_center_icon).also {
                it.setImageResource(this.icon.toInt())
            }
        }

        headerView.findViewById<TextView>(R.id.task_center_award).also {
            it.text = data.totalAward?.formatMoney()
        }

        headerView.findViewById<TextView>(R.id.task_center_balance).also {
            it.text = data.balance?.formatMoney()
        }

        headerView.findViewById<AppCompatTextView>(R.id.task_center_count).also {
            it.text = data.promotionNumber.toString()
        }

        // The listener is replaced on each bind, so the QR screen always gets the invitation code
        // from the latest task info.
        headerView.findViewById<TextView>(R.id.task_center_invite).onClick {
            NewQrCodeActivity.start(
                this,
                QrCodeBean(
                    2,
                    UserCache.instance.getUser()?.headUrl.toString(),
                    UserCache.instance.getUser()?.nickName ?: "",
                    "扫一扫，邀请好友使用",
                    "https://app.example/recommend/index.html?userCode=",
                    "邀请码：${data.invitationCode}"
                )
            )
        }

        // An upgradeType of -1 hides the upgrade button; otherwise its label reads as pending
        // review when applyId is set and as an upgrade prompt when it is not, matching the two
        // branches of its click handler.
        if (data.upgradeType != -1) {
            headerView.findViewById<TextView>(R.id.task_center_upgrade).show()
            if (data.applyId != null) {
                headerView.findViewById<TextView>(R.id.task_center_upgrade).text = "正在审核"
            } else {
                headerView.findViewById<TextView>(R.id.task_center_upgrade).text = "升级"
            }
        } else {
            headerView.findViewById<TextView>(R.id.task_center_upgrade).hide()
        }

    }

    private fun onInviteListChanged(list: List<TaskInviteBean>?) {
        // Both spinners stop on every delivery, whichever tab is shown, so a refresh or load-more
        // that is in progress still ends after the tab changes.
        findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
        findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()

        if (selectedTab == 0) {
            return
        }
        // Replaces all rows with the delivered list, so each value from the view model is shown as
        // the whole list rather than as a page to append.
        inviteAdapter.setList(
            list?.map {
                TaskInviteWarpBean(1, it)
            }
        )
    }

}
