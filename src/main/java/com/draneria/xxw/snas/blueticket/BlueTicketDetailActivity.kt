/*
 * Shows the detail screen for one blue ticket gift. The launching intent carries the gift number,
 * initViews asks BlueTicketDetailViewModel to load it, and each value that blueTicketDetail emits
 * is drawn by renderDetail. renderDetail picks one of two layouts by the bean's target type and
 * fills the header texts. It then hands the claim records to BlueTicketDetailAdapter, whose
 * ticketType decides whether a row shows the top-claim tag. The status bar setup lays content out
 * full screen, so the top buttons get extra padding.
 */
package com.draneria.xxw.snas.blueticket

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.xxcore.bean.StateBarData
import com.draneria.im.xxcore.util.TimeUtil
import com.draneria.im.xxcore.util.UserCache
import com.draneria.im.xxcore.util.getStatusBarHeight
import com.draneria.im.xxcore.util.setViewPadding as setPaddingExt
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.BlueTicketDetailBean
import com.draneria.xxw.snas.bean.BlueTicketDetailRecord
import java.util.Date
import app.net.BaseActivity2
import app.net.BlueTicketDetailViewModel
import app.net.ColorUtil
import app.net.ImageLoader
import app.net.clicksFn

class BlueTicketDetailActivity : BaseActivity2() {

companion object {
    /**
     * Callers pass the gift number under "redPacketNo", which initViews reads to start the load.
     */
    fun start(activity: Activity, msgTargetTypeEnum: MsgTargetTypeEnum, rpktNo: String) {
        val intent = Intent(activity, BlueTicketDetailActivity::class.java)
        intent.putExtra("redPacketNo", rpktNo)
        intent.putExtra("targetType", msgTargetTypeEnum)
        activity.startActivity(intent)
    }
}

private val viewModel: BlueTicketDetailViewModel by lazy {
    getViewModel(this, BlueTicketDetailViewModel::class.java)
}
private val adapter = BlueTicketDetailAdapter()

/**
 * Runs on each emission of the view model's detail, and a null bean leaves the screen as it was.
 * Views are only written, never reset, so a field that a branch skips keeps its layout default or
 * the text from an earlier render.
 */
private fun renderDetail(bean: BlueTicketDetailBean?) {
    if (bean == null) return

    // The user id is matched against record owners below to find the viewer's own claim.
    val currentUserId = UserCache.getInstanceLazy().user.userId
    val isCurrentUserSend = bean.userId == currentUserId


    // 加载头像 
    val avatarImageView = findViewById<ImageView>(R.id.avatar)
    ImageLoader.loadHeadImage(avatarImageView, bean.headUrl)
    findViewById<TextView>(R.id.tvDesc).text = bean.ticketContent

    // MAM target type: the amount shown is the gift's full amount, and tvCount depends on whether
    // anyone has claimed it yet.
    if (bean.targetType == MsgTargetTypeEnum.MAM) {
        findViewById<TextView>(R.id.tvTitle).text = "专属礼包"
        findViewById<TextView>(R.id.tv_title).text =
            "${bean.remarkName} 分享的专属礼包"
        findViewById<TextView>(R.id.tv_money).text = bean.amount
        if (bean.records.isNullOrEmpty()) {
            // With no records, status 3 reads as still waiting and status -2 or 1 reads as
            // returned after expiry. Any other status leaves tvCount untouched.
            if (bean.status == 3) {
                findViewById<TextView>(R.id.tvCount)?.text =
                    "小蓝票礼包票数" + bean.amount.toString() + "张，等待对方领取"
            } else if (bean.status == -2 || bean.status == 1) {//已经退回
                findViewById<TextView>(R.id.tvCount)?.text =
                    "小蓝票礼包票数" + bean.amount.toString() + "张，过期已退回"
            }
        } else {
            // Once a record exists, the line is the string resource followed by the amount, so an
            // amount of "10" ends in "10张".
            findViewById<TextView>(R.id.tvCount)?.text =
                this.getString(R.string.one_red_package_common) + bean.amount + "张"
        }
        // Forcing 2 makes the adapter hide the top-claim tag on every row of this layout.
        adapter.ticketType = 2
    } else {
        // Other target types: ticketType 2 is labeled exclusive and every other value random.
        findViewById<TextView>(R.id.tvTitle).text =
            if (bean.ticketType == 2) "专属礼包" else "随机礼包"
        findViewById<TextView>(R.id.tv_title).text =
            "${bean.remarkName} 分享的${if (bean.ticketType == 2) "专属" else "随机"}礼包"

        // 当前用户的领取记录
        var bestLuck = false
        // If the current user has a record, tv_money shows that record's amount and bestLuck
        // becomes true, so money_layout is shown and money_layout2 hidden. Otherwise it is the
        // reverse, and money_layout2 carries the hint text set below.
        bean.records?.find { it.userId == currentUserId }?.let {
            findViewById<TextView>(R.id.tv_money)?.text = it.amount
            bestLuck = true
        }

        // 已领取时显示领取数量，否则显示提示文案
        findViewById<LinearLayout>(R.id.money_layout)?.let {
            ImageLoader.setVisible(it, bestLuck)
        }
        findViewById<TextView>(R.id.money_layout2)?.let {
            ImageLoader.setVisible(it, !bestLuck)
        }

        // 设置文案


        if (bean.ticketType == 2) {
            // Status -2 gives the expired text. Any other status names the first limitUser as the
            // one the exclusive gift is for.
            findViewById<TextView>(R.id.money_layout2).apply {
                this.text = if (bean.status != -2)
                    "${bean.limitUser?.getOrNull(0)?.remarkName}的专属小蓝票礼包，您无需领取" else
                    "小蓝票礼包已过期"
            }
        } else {
            // For random gifts, any status other than -2 is shown as all gifts already claimed.
            findViewById<TextView>(R.id.money_layout2).text =
                if (bean.status != -2) "手慢了，小蓝票礼包已派完" else "小蓝票礼包已过期"
        }

        findViewById<TextView>(R.id.tvCount)?.let {
            // For example, ticketCount 5, amount 20 and 3 records give "5个小蓝票礼包共20张，已领取3/5". Null
            // records count as 0.
            it.text = "${bean.ticketCount}个小蓝票礼包共${bean.amount}张，已领取${bean.records?.size ?: 0}/${bean.ticketCount}"

        }
        // Passing the bean's type on hides the top-claim tag for exclusive gifts (type 2) and
        // shows it for the others.
        adapter.ticketType = bean.ticketType
    }

    // 设置数据
    bean.records?.takeIf { it.isNotEmpty() }?.let {
        // setList is only called with a non-empty list. Null or empty records skip it.
        adapter.setList(bean.records)
    }
}

override fun initViews(savedInstanceState: Bundle?) {
    findViewById<ImageView>(R.id.back).apply {
        // The content is drawn under the status bar (see initStatusBarData), so top padding keeps
        // the button below it.
        setPaddingExt(top = getStatusBarHeight(this@BlueTicketDetailActivity))
        clicksFn {
            finish()
        }
    }

    findViewById<TextView>(R.id.top_right_img).apply {
        setPaddingExt(top = getStatusBarHeight(this@BlueTicketDetailActivity))
        clicksFn {
             // Opens the record list without passing any extras.
             startActivity(Intent(this@BlueTicketDetailActivity, BlueTicketRecordActivity::class.java))
        }
    }

    // 初始化RecyclerView
    findViewById<RecyclerView>(R.id.rvList).apply {
        layoutManager = LinearLayoutManager(this@BlueTicketDetailActivity, RecyclerView.VERTICAL, false)
        adapter = this@BlueTicketDetailActivity.adapter
    }

    // 绑定数据
    viewModel.blueTicketDetail.observe(this) {
        // The LiveData is observed with this activity as owner, so renders happen only while it is
        // at least started and stop once it is destroyed.
        renderDetail(it)
    }

    // 获取详情数据
    intent.getStringExtra("redPacketNo")?.takeIf { it.isNotEmpty() }?.let {
        // Only a non-empty gift number starts the load. Otherwise the screen keeps its layout
        // defaults.
        viewModel.loadTicketDetail(it)
    }
}

override fun initStatusBarData(statusBarData: StateBarData) {
    // Asks for a full-screen layout that does not fit system windows, which is why initViews pads
    // the top buttons. The flags are set on the data before the base class applies it.
    super.initStatusBarData(statusBarData.apply {
        fullscreen = true
        fitSystemWindows = false
        contentViewFull = true
        dark = true
        navigationBarColor = ColorUtil.getColor2(R.color.im_color_F5F5F7)
    })
}

override fun getLayoutId(): Int = R.layout.activity_blueticket_detail

/**
 * Row adapter for claim records. renderDetail sets ticketType before setList, so newly bound rows
 * follow the current layout's tag rule.
 */
class BlueTicketDetailAdapter : BaseQuickAdapter<BlueTicketDetailRecord, BaseViewHolder>(R.layout.item_blueticket_getrecord) {
    var ticketType = 0

    /**
     * receiveTime is passed to Date as epoch milliseconds and formatted with TimeUtil's date-time
     * format, and a null headUrl is loaded as an empty string. The top-claim tag shows only when
     * isMost is 1 and ticketType is not 2.
     */
    override fun convert(holder: BaseViewHolder, item: BlueTicketDetailRecord) {
        holder.itemView.apply {
            // 用户名
            findViewById<TextView>(R.id.tvName).text = item.remarkName
            // 时间
            findViewById<TextView>(R.id.tvTime).text = TimeUtil.getDateTimeFormat().format(Date(item.receiveTime))
            // 金额
            findViewById<TextView>(R.id.tvMoney).text = "${item.amount}张"

            // 加载头像
            val imageView = findViewById<ImageView>(R.id.ivUserHead)
            ImageLoader.loadHeadImage(imageView, item.headUrl ?: "")

            findViewById<TextView>(R.id.tvMaxTag).apply {
                ImageLoader.setVisible(this, item.isMost == 1 && ticketType != 2)
            }
        }
    }
}
}
