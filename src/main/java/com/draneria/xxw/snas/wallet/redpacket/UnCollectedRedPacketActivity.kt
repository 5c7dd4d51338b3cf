/*
 * Shows the unclaimed red packets or gifts of one chat target in one list, and lets the user claim
 * those older than a chosen age. initViews reads targetId and targetType from the intent, passes
 * the type to both view models and starts a load through loadRedPacketList. The redPacketList
 * observer then uses selectedTab to decide which of the two adapters the RecyclerView shows. Row
 * clicks either open a detail screen or ask OpenRedPacketViewModel for details. The title bar's
 * right text opens a wheel dialog, and the confirmed index becomes a minute count that is passed
 * to receiveRedPacket together with the current tab.
 */
package com.draneria.xxw.snas.wallet.redpacket

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.contrarywind.view.WheelView
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.xxcore.bean.StateBarData
import com.draneria.im.xxcore.util.UserCache
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.UnCollectedRedPacketBean
import com.draneria.xxw.snas.blueticket.BlueTicketDetailActivity
import com.draneria.xxw.snas.chat.RedPacketDetailActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import app.net.BaseTitleActivity
import app.net.ColorUtil
import app.net.CustomDialog
import app.net.DensityUtil
import app.net.RedPacketAdapter2
import com.contrarywind.adapter.WheelAdapter
import app.net.UncollectedRedPacketAdapter
import app.net.RedPacketViewModel
import app.net.setVisible
import java.util.concurrent.TimeUnit
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable

class UnCollectedRedPacketActivity : BaseTitleActivity(), View.OnClickListener {

    private val redPacketViewModel by lazy {
        getViewModel(this, RedPacketViewModel::class.java)
    }
    /**
     * Built on first use and then reused, so the wheel keeps its last position between openings.
     */
    private var timeDialog: CustomDialog? = null
    private val openRedPacketViewModel by lazy {
        getViewModel(this, OpenRedPacketViewModel::class.java)
    }
    private val adapter by lazy {
        UncollectedRedPacketAdapter()
    }
    private val giftAdapter by lazy {
        RedPacketAdapter2()
    }
    /**
     * Empty when the intent has no "targetId" extra, because of orEmpty.
     */
    private var targetId: String = ""
    /**
     * Replaced only when the intent carries a "targetType" extra; otherwise MAM stays.
     */
    private var targetType: MsgTargetTypeEnum = MsgTargetTypeEnum.MAM
    /**
     * 0 means the red packet tab and 1 the gift tab. The value picks the adapter in the list
     * observer and the dialog prompt, and is the tab sent to loadRedPacketList and
     * receiveRedPacket. It starts at 1, so a first load made before any tab event asks for gifts.
     */
    private var selectedTab: Int = 1
    /**
     * In both listeners, a packet that the current user sent in a MAM target opens its detail
     * screen directly. Any other packet is fetched through openRedPacketViewModel instead.
     */
    private fun initListener(){
        adapter.setOnRedPacketClickListener(object :UncollectedRedPacketAdapter.OnRedPacketClickListener{
            override fun onRedPacketClick(redpacket: UnCollectedRedPacketBean) {
                if (targetType== MsgTargetTypeEnum.MAM && redpacket.sendId==UserCache.instance.user.userId) {
                    RedPacketDetailActivity.start(this@UnCollectedRedPacketActivity, targetType,redpacket.rpktNo)
                } else {
                    openRedPacketViewModel.getRedPacketDetail(redpacket.rpktNo)
                }
            }

        })

        giftAdapter.clickListener = (object:RedPacketAdapter2.ItemClickListener{
            override fun onItemClick(redpacket: UnCollectedRedPacketBean) {
                if (targetType== MsgTargetTypeEnum.MAM && redpacket.sendId==UserCache.instance.user.userId) {
                    BlueTicketDetailActivity.start(this@UnCollectedRedPacketActivity, targetType,redpacket.rpktNo)
                }else{
                    // The id passed with a gift is the packet's groupId in MAM targets and its
                    // targetId otherwise.
                    openRedPacketViewModel.getGiftDetail(redpacket.rpktNo,if (targetType==MsgTargetTypeEnum.MAM) redpacket.groupId else redpacket.targetId)
                }
            }

        })
    }

    private fun showTimePickerDialog() {
        // The Elvis operator keeps an existing dialog, so the builder and the apply block run only
        // once. Click listeners and the wheel adapter are attached a single time.
        timeDialog=timeDialog ?: CustomDialog.Builder(this)
            .setLayout(R.layout.switch_time_dialog)
            .setWidth((DensityUtil.getScreenWidth() - DensityUtil.dp2px(40f)))
            .setGravity(Gravity.CENTER)
            .setCancelable(true)
            .build()
            .apply {
                this.contentView?.findViewById<TextView>(R.id.cancel)?.setOnClickListener(this@UnCollectedRedPacketActivity)
                this.contentView?.findViewById<TextView>(R.id.sub)?.setOnClickListener(this@UnCollectedRedPacketActivity)

                updateWheelView(contentView?.findViewById<WheelView>(R.id.numPicker))
                this.setCancelable(true)

            }
        // The prompt is set on every showing because the tab may have changed since the last one.
        // Tab 0 gets the red packet wording and any other tab the gift wording.
        if(timeDialog!=null&&timeDialog?.isShowing!=true){
            try {
                if(selectedTab == 0){
                    timeDialog?.contentView?.findViewById<TextView>(R.id.bg1)?.text ="请选择领取多少小时前的红包"
                }
                else{
                    timeDialog?.contentView?.findViewById<TextView>(R.id.bg1)?.text ="请选择领取多少小时前的礼包"
                }

                timeDialog?.show()
            } catch (e: Exception) {
            }
        }

    }

    override fun getLayoutId(): Int = R.layout.activity_uncollected_redpacket

    @SuppressLint("NotifyDataSetChanged")
    override fun initViews(savedInstanceState: Bundle?) {
        targetId = intent.getStringExtra("targetId").orEmpty()
        if (intent.hasExtra("targetType"))
        // The cast throws if the extra holds anything other than a MsgTargetTypeEnum.
        targetType = intent.getSerializableExtra("targetType") as MsgTargetTypeEnum
        // Every change of the checked button reloads the list for the new tab. This includes
        // changes made in code by the group observer below.
        findViewById<RadioGroup>(R.id.radio_group).setOnCheckedChangeListener{group, checkedId ->
            when (checkedId) {
                R.id.rbRedPacket -> {
                    selectedTab = 0
                }
                R.id.rbGift -> {
                    selectedTab = 1
                }
            }
            redPacketViewModel.loadRedPacketList(targetId, selectedTab)
        }
        findViewById<RecyclerView>(R.id.rvList).layoutManager = LinearLayoutManager(this,RecyclerView.VERTICAL,false)
        findViewById<RecyclerView>(R.id.rvList).adapter = adapter
        initListener()
        redPacketViewModel.updateTargetType(targetType)
        openRedPacketViewModel.updateTargetType(targetType)
        // One observer serves both tabs, and they share rvList, so each emission re-attaches the
        // adapter for selectedTab. A null or empty emission clears that adapter's data.
        redPacketViewModel.redPacketList.observe(this, Observer { redpackets ->
            if (selectedTab == 0) {
                findViewById<RecyclerView>(R.id.rvList).adapter = adapter
                if (redpackets != null && redpackets.isNotEmpty()) {
                    adapter.datas = redpackets
                    if (!adapter.datas.isNullOrEmpty() && (adapter.datas?.size ?: 0) > 0) {
                        // The list is refreshed as soon as the timer is subscribed
                        Single.timer(100, TimeUnit.MINUTES).observeOn(AndroidSchedulers.mainThread()).subscribe(object : SingleObserver<Long> {
                            override fun onSuccess(aLong: Long) {
                            }

                            override fun onError(e: Throwable) {
                            }

                            override fun onSubscribe(d: Disposable) {
                                adapter.notifyDataSetChanged()
                            }
                        })
                    }
                } else {
                    adapter.datas = mutableListOf()
                    adapter.notifyDataSetChanged()
                }
            } else {
                findViewById<RecyclerView>(R.id.rvList).adapter = giftAdapter
                if (redpackets != null && redpackets.isNotEmpty()) {
                    giftAdapter.setDatas(redpackets)
                    if (!giftAdapter.items.isNullOrEmpty() && (giftAdapter.items?.size ?: 0) > 0) {
                        Single.timer(100, TimeUnit.MINUTES).observeOn(AndroidSchedulers.mainThread()).subscribe(object : SingleObserver<Long> {
                            override fun onSuccess(aLong: Long) {
                            }

                            override fun onError(e: Throwable) {
                            }

                            override fun onSubscribe(d: Disposable) {
                                giftAdapter.notifyDataSetChanged()
                            }
                        })
                    }
                } else {
                    giftAdapter.setDatas(mutableListOf())
                    giftAdapter.notifyDataSetChanged()
                }
            }
        })

        // For GROUP targets the first load waits for the group record. When groupUserRole is 3 and
        // the matching view flag is 0, one tab is hidden and the other is checked. The load is
        // then left to the radio listener, which fires when the checked button changes. Any other
        // non-null group loads the tab that the radio buttons currently show.
        if (targetType == MsgTargetTypeEnum.GROUP) {
            redPacketViewModel.observeGroup(targetId).observe(this, Observer { group->
                if (group != null && group.viewUnaccalimedRedPacket == 0 && group.groupUserRole == 3) {
                    findViewById<RadioButton>(R.id.rbRedPacket).setVisible(false)
                    findViewById<RadioButton>(R.id.rbGift).isChecked = true
                }else if(group != null && group.viewUnaccalimedGift == 0 && group.groupUserRole == 3){
                    findViewById<RadioButton>(R.id.rbGift).setVisible(false)
                    findViewById<RadioButton>(R.id.rbRedPacket).isChecked = true
                }
                else if (group != null) {
                    selectedTab = if (findViewById<RadioButton>(R.id.rbRedPacket).isChecked) 0 else 1
                    redPacketViewModel.loadRedPacketList(targetId, selectedTab)
                }
                // Without a group record the list still loads, using the current selectedTab.
                if (group == null) {
                    redPacketViewModel.loadRedPacketList(targetId, selectedTab)
                }
            })
        } else {
            // Targets that are not groups load at once with the initial selectedTab.
            redPacketViewModel.loadRedPacketList(targetId, selectedTab)
        }
    }

    /**
     * Enables swipe-back on top of the base status bar settings.
     */
    override fun initStatusBarData(statusBarData: StateBarData) {
        super.initStatusBarData(statusBarData)
        statusBarData.swipeBack = true
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setCenterText("未领取红包/礼包")
            .setRightText("选择领取")
            .setRightTextSize(14)
            .setRightTextColor(ColorUtil.getColor(R.color.color_FFFFFF))
            .setRightTextVisible(true)
            .setOnViewClickListener{view->
                onTitleBarViewClick(view)
            }
        // The cast assumes the right text sits in a LinearLayout; any other parent throws
        // ClassCastException.
        val lp: LinearLayout.LayoutParams = titleBar.rightText.layoutParams as LinearLayout.LayoutParams
        lp.marginEnd = DensityUtil.dp2px(15f)
        titleBar.rightText.setBackgroundResource(R.drawable.main_color_r8)
    }

    /**
     * The left icon goes back and the right text opens the claim dialog; other ids are ignored.
     */
    private fun onTitleBarViewClick(view: View) {
        when (view.id) {
            R.id.left_icon -> {
                onBackPressed()
            }
            R.id.right_text -> {
                showTimePickerDialog()
            }
        }
    }

    /**
     * Receives clicks from the dialog's cancel and sub views, which showTimePickerDialog
     * registered with this activity.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.cancel -> {
                timeDialog?.dismiss()
            }
            R.id.sub -> {
                // Falls back to -1 when the dialog or wheel is missing, and that case returns
                // below without a request.
                val currentItem = timeDialog?.contentView?.findViewById<WheelView>(R.id.numPicker)?.currentItem ?: -1
                timeDialog?.dismiss()
                if (currentItem < 0) {
                    return
                }
                // Wheel index to minutes: 0 = all, 1 = 10, 2 = 30, then whole hours
                val time: Int = when (currentItem) {
                    1 -> {
                        10
                    }
                    2 -> {
                        30
                    }
                    0 -> {
                        0
                    }
                    else -> {
                        (currentItem - 2) * 60
                    }
                }
                // Claims for the current tab. A time of 0 pairs with the wheel's "所有" entry.
                redPacketViewModel.receiveRedPacket(targetId, time, selectedTab)
            }
            else -> {
            }
        }
    }

    /**
     * Does nothing when the layout has no numPicker. Otherwise it styles the wheel, starts it at
     * index 0 and installs the age labels.
     */
    private fun updateWheelView(view: WheelView?) {
        if(view==null)return
        view.setLineSpacingMultiplier(2.4f)
        view.setTextSize(18f)
        view.setCyclic(false)
        view.setDividerColor(ColorUtil.getColor(R.color.transparent))
        view.setItemsVisibleCount(5)
        view.currentItem = 0
        view.adapter = ElapsedTimeWheelAdapter()
    }

    /**
     * Labels follow the same index scheme as onClick. Index 0 reads "所有", indices 1 and 2 are
     * minute labels, and index i from 3 upward reads (i - 2) hours.
     */
    private class ElapsedTimeWheelAdapter : WheelAdapter<String> {
        override fun getItem(index: Int): String {
            return if (index == 0) {
                "所有"
            } else if (index == 1) {
                "10分钟前"
            } else if (index == 2) {
                "30分钟前"
            } else {
                "${index - 2}小时前"
            }
        }

        override fun indexOf(any: String?): Int {
            // The label's own position among the items, so "3小时前" gives 5; a label that is not
            // an item gives 0 ("所有").
            return (0 until ITEMS_COUNT).firstOrNull { getItem(it) == any } ?: 0
        }

        /**
         * The count bounds the wheel, so the largest hour label is 25 - 2 = 23.
         */
        override fun getItemsCount(): Int {
            return ITEMS_COUNT
        }

        companion object {
            /**
             * Three fixed entries plus 23 hourly ones.
             */
            private const val ITEMS_COUNT = 26
        }
    }

    override fun onResume() {
        super.onResume()
    }

}
