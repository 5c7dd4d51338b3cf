/*
 * Shows the details of one red packet: the sender header, the amounts and status text, and a list
 * of who claimed it. The data comes from one of two sources. If the caller set the companion's
 * sharedBean, it is used directly. Otherwise the packet number from the Intent is loaded through
 * RedPacketDetailViewModel. Both sources feed detailLiveData, whose observer calls bindDetail. The
 * layout is chosen by targetType: MAM gets the one-to-one view, and every other type gets the
 * group view with counts and the current user's own claim. onDestroy clears sharedBean.
 */
package com.draneria.xxw.snas.chat

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.net.BaseActivity2
import app.net.ColorUtil
import app.net.RedPacketDetailViewModel
import app.net.ViewClickUtil
import app.net.loadHeadImage
import app.net.setVisible
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.xxcore.bean.StateBarData
import com.draneria.im.xxcore.util.TimeUtil
import com.draneria.im.xxcore.util.UserCache
import com.draneria.im.xxcore.util.getStatusBarHeight
import com.draneria.im.xxcore.util.setMargins
import com.draneria.im.xxcore.util.visible
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.DetailRecord
import com.draneria.xxw.snas.bean.RedPacketDetailBean
import com.draneria.xxw.snas.wallet.redpacket.RedPacketRecordActivity
import java.util.Date

/**
 * @des 红包记录明细
 *
 */
class RedPacketDetailActivity: BaseActivity2() {

    /**
     * start writes the redPacketNo and targetType extras that initViews reads back under the same
     * keys. A non-null sharedBean replaces the network load, and it is reset to null in onDestroy
     * so the next launch loads fresh data.
     */
    companion object {
        var sharedBean:RedPacketDetailBean?=null
        fun start(activity: Activity,msgTargetTypeEnum: MsgTargetTypeEnum,rpktNo:String){
            val intent = Intent(activity,RedPacketDetailActivity::class.java)
            intent.putExtra("redPacketNo",rpktNo)
            intent.putExtra("targetType",msgTargetTypeEnum)
            activity.startActivity(intent)
        }
    }

    private var targetType = MsgTargetTypeEnum.MAM

    private val viewModel by lazy {
        getViewModel(this,RedPacketDetailViewModel::class.java)
    }

    private val recordAdapter = RecordAdapter()

    override fun getLayoutId(): Int {
        return R.layout.activity_redpacket_detail
    }

    /**
     * One row per DetailRecord. receiveTime is passed to Date, which takes milliseconds since the
     * epoch. The amount is shown with a 元 suffix, and a null headUrl becomes an empty string.
     */
    class RecordAdapter:BaseQuickAdapter<DetailRecord,BaseViewHolder>(R.layout.item_redpacket_getrecord){
        override fun convert(holder: BaseViewHolder, item: DetailRecord) {
            holder.setText(R.id.tvName,item.remarkName)
                .setText(R.id.tvTime, TimeUtil.getDateTimeFormat().format(Date(item.receiveTime)))
                .setText(R.id.tvMoney,"${item.amount}元")
            val ivAvatar = holder.itemView.findViewById<ImageView>(R.id.ivUserHead)
            ivAvatar.loadHeadImage(item.headUrl ?: "")
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        targetType = intent.getSerializableExtra("targetType") as MsgTargetTypeEnum
        // MAM gets the friend-packet title; every other target type gets the group title.
        findViewById<TextView>(R.id.tvTitle).text = when (targetType==MsgTargetTypeEnum.MAM) {
            true -> "好友红包"
            else -> "群红包"
        }
        findViewById<ImageView>(R.id.back).let {
            // The status bar flags below let the content extend under the status bar, so the top
            // margin pushes the buttons below it.
            it.setMargins(top = getStatusBarHeight(this))
            ViewClickUtil.onClick(it){
                finish()
            }
        }

        findViewById<ImageView>(R.id.top_right_img).let {
            it.setMargins(top = getStatusBarHeight(this))
            ViewClickUtil.onClick(it){
                // Opens the full red packet record list, with no extras passed.
                startActivity(Intent(this@RedPacketDetailActivity, RedPacketRecordActivity::class.java))
            }
        }

        findViewById<RecyclerView>(R.id.rvList).apply {
            layoutManager = LinearLayoutManager(this@RedPacketDetailActivity, LinearLayoutManager.VERTICAL,false)
            adapter = recordAdapter
        }

        viewModel.detailLiveData.observe(this) {
            bindDetail(it)
        }
        // Because sharedBean is checked first, a stale value would be shown instead of the
        // requested packet; this is why onDestroy clears it.
        if (sharedBean!=null) {
            viewModel.detailLiveData.value = sharedBean
        }else{
            val rpktNo = intent.getStringExtra("redPacketNo")
            // With a null or empty packet number nothing is loaded, and the views keep their
            // layout defaults.
            if (!rpktNo.isNullOrEmpty()) {
                viewModel.loadDetail(rpktNo)
            }
        }
    }

    override fun initStatusBarData(statusBarData: StateBarData) {
        statusBarData.fullscreen = true
        statusBarData.fitSystemWindows = false
        statusBarData.contentViewFull = true
        statusBarData.dark = true
        statusBarData.navigationBarColor = ColorUtil.getColor(R.color.im_color_F5F5F7)
        super.initStatusBarData(statusBarData)
    }

    @SuppressLint("SetTextI18n")
    private fun bindDetail(detail: RedPacketDetailBean?) {
        detail?.also {
            // Null or empty records leave the adapter's current list as it is rather than clearing
            // it.
            if (!detail.records.isNullOrEmpty()) {
                recordAdapter.setNewInstance(detail.records.toMutableList())
            }
            findViewById<ImageView>(R.id.avatar).loadHeadImage(detail.headUrl)
            val rtkName = it.remarkName
            findViewById<TextView>(R.id.tv_title).apply {
                // rpktType 2 picks the exclusive label; any other value picks the ordinary one.
                text = "${rtkName}  发出的${if(it.rpktType == 2) "专属" else "普通"}红包"
            }
            findViewById<TextView>(R.id.tvDesc).text = it.rpktContent
            // In the one-to-one view, any non-empty records list is treated as already claimed, so
            // the hint with the wallet name is shown.
            if (targetType == MsgTargetTypeEnum.MAM) {
                findViewById<TextView>(R.id.tv_money).text = it.amount
                if (!detail.records.isNullOrEmpty()) {
                    //如果已经领取
                    findViewById<TextView>(R.id.tvHint)?.setVisible(true)
                    findViewById<TextView>(R.id.tvHint).text = "已存入${it.walletName?:""}"
                    findViewById<TextView>(R.id.tvCount)?.apply {
                        text = "${getString(R.string.one_red_package_common)}${it.amount}元"
                    }
                } else {
                    findViewById<TextView>(R.id.tvHint)?.setVisible(false)
                    // With no records, status 3 picks the waiting text, and -2 or 1 picks the
                    // returned text; any other status leaves tvCount unchanged.
                    if (it.status == 3) {
                        findViewById<TextView>(R.id.tvCount)?.apply {
                            text = "红包金额${it.amount}元，等待对方领取"
                        }
                    } else if(it.status == -2 || it.status==1) {
                        findViewById<TextView>(R.id.tvCount)?.apply {
                            text = "红包金额${it.amount}元，过期已退回"
                        }
                    }
                }
            } else {
                findViewById<LinearLayout>(R.id.sender).visible()
                findViewById<LinearLayout>(R.id.bottomLayout).visible()
                // The group view looks up the current user's record by userId. If it is found, the
                // user's own amount and the wallet hint are shown, and money_layout2 is hidden.
                val mine = UserCache.instance.user.userId
                var isGetRedPeck = false
                if ( !detail.records.isNullOrEmpty()) {
                    val myRecord = detail.records.find {subItem ->
                        subItem.userId == mine
                    }
                    myRecord?.apply {
                        isGetRedPeck = true
                        findViewById<TextView>(R.id.tv_money)?.text = myRecord.amount
                        findViewById<TextView>(R.id.tvHint).text = "已存入${it.walletName ?: ""}"
                    }
                }
                findViewById<TextView>(R.id.tvHint)?.setVisible(isGetRedPeck)
                findViewById<LinearLayout>(R.id.money_layout)?.setVisible(isGetRedPeck)
                // money_layout2 is the fallback line shown when the current user has no record,
                // for example when 5 packets were all taken by others.
                findViewById<TextView>(R.id.money_layout2)?.setVisible(!isGetRedPeck)
                // For an exclusive packet that has not expired, the text names the first entry of
                // limitUser.
                if (it.rpktType == 2) {
                    findViewById<TextView>(R.id.money_layout2).text  = when (it.status == -2) {
                        true -> "红包已过期"
                        else -> "${it.limitUser?.getOrNull(0)?.remarkName}的专属红包，您无需领取"
                    }
                }else{
                    findViewById<TextView>(R.id.money_layout2).text  = when (it.status == -2) {
                        true -> "红包已过期"
                        else -> "手慢了，红包已派完"
                    }
                }
                findViewById<TextView>(R.id.tvCount)?.apply {
                    // Example: rpktCount 5 with 3 records gives a count of 3/5; null records count
                    // as 0.
                    text = "${it.rpktCount}个红包共${it.amount}元，已领取${detail.records?.size ?: 0}/${it.rpktCount}"
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        sharedBean = null
    }
}
