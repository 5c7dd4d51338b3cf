/*
 * Shows the stored messages of one conversation that are of a single kind (voice, red packet or
 * blue ticket) and reacts to taps on them. The intent supplies targetId, targetType and type, and
 * each is read lazily on first use. initViews wires the list to ChatAdapter, subscribes to
 * SearchRedPacketViewModel.messageLiveData and only then starts loadMessages, whose result reaches
 * the adapter through that observer. Taps go to itemListener, which either toggles selection,
 * plays a voice message or opens the red packet or blue ticket flow.
 */
package com.draneria.xxw.snas.chat

import android.media.AudioManager
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import app.net.BaseTitleActivity
import app.net.DensityUtil
import app.net.MessageItemListener
import app.net.SpaceItemDecoration2
import com.draneria.im.db.DBClient
import com.draneria.im.db.bean.Message
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.im_core.message.AudioMessage
import com.draneria.im.im_core.message.BlueTicketMessage
import com.draneria.im.im_core.message.BlueTicketStateMessage
import com.draneria.im.im_core.message.RedPacketMessage
import com.draneria.im.im_core.message.RedPacketStateMessage
import com.draneria.im.xxcore.util.LinearLayoutRepairBugManager
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.blueticket.BlueTicketDetailActivity
import com.draneria.xxw.snas.wallet.redpacket.OpenRedPacketViewModel
import kotlinx.android.synthetic.main.activity_search_red_packet.*

class SearchRedPacketAndVoiceActivity : BaseTitleActivity() {

    private val  chatViewModel  by lazy { getViewModel(this, ChatVM::class.java)   }
    private val openRedPacketViewModel by lazy {
        // Reading targetType here means the first use of this view model also reads the intent
        // extra, so a missing targetType extra fails at that point.
        getViewModel(this, OpenRedPacketViewModel::class.java).apply { updateTargetType(targetType) }
    }

    private val targetId by lazy {
        // The non-null assertion throws if the intent carries no targetId.
        intent.getStringExtra("targetId")!!
    }

    private val targetType by lazy {
        // A missing extra makes this cast fail, because the target type is non-nullable.
        intent.getSerializableExtra("targetType") as MsgTargetTypeEnum
    }

    // A missing extra yields -1, which the title and the query both treat like any value other
    // than 0 or 1.
    private val type by lazy {  //0: 语音， 1：红包，2：蓝票
        intent.getIntExtra("type",-1)
    }



    // This looks up rvList when first used, so it must not be touched before the content view is
    // set; initViews first uses it when assigning the adapter.
    private val adapter by lazy { ChatAdapter(this, findViewById<RecyclerView>(R.id.rvList), true) }
    private val viewModel by lazy {
        getViewModel(this, SearchRedPacketViewModel::class.java)
    }


    // The adapter calls this listener once it is installed in initViews; of its methods, only
    // onContentClick does any work.
    private val itemListener = object : MessageItemListener {
        override fun onStatusClick(view: View?, position: Int, message: Message?) {
        }

        override fun onContentClick(view: View?, position: Int, message: Message?) {
            // 如果是多选模式点击消息，则进行消息的多选
            if (message == null) {
                return
            }
            // In select mode a tap only flips the message's checked flag and mirrors it on the
            // row's checkbox, so no message is opened or played.
            if (adapter.isSelectMode()) {
                message.isChecked = !message.isChecked
                view?.findViewById<CheckBox>(R.id.check_box)?.isChecked = message.isChecked
                return
            }
            when (message) {
                is AudioMessage -> {
                    // Only the first play changes the flag; later taps skip the database write.
                    if (message.listened == 0) {
                        message.listened = 1
                        //更新listened到message.body
                        message.xmMessage.body = message.buildSaveBody()
                        // The body is rebuilt before this update so the stored content includes
                        // listened = 1.
                        DBClient.getInstance().getDatabase().messageDao().updateMessageContent(message.xmMessage.msgId, message.xmMessage.body)
                    }
                    //是否为听筒
                    val isReceiver =
                        ((getSystemService(AUDIO_SERVICE)) as AudioManager).isWiredHeadsetOn
                    //播放语音并动画
                    adapter.playVoice(message, isReceiver, true)
                }

                is RedPacketMessage -> {
                    val rpktNo = message.rpktNo
                    // A red packet with no rpktNo does nothing when tapped.
                    if (rpktNo != null) {
                        // Only in MAM conversations does a message this user sent go straight to
                        // the detail screen; everything else asks the red packet view model for
                        // details first.
                        if (targetType == MsgTargetTypeEnum.MAM && message.isSend) {
                            RedPacketDetailActivity.start(
                                this@SearchRedPacketAndVoiceActivity,
                                targetType,
                                rpktNo
                            )
                        } else {
                            openRedPacketViewModel.getRedPacketDetail(rpktNo)
                        }

                    }

                }
                is RedPacketStateMessage -> {
                    // The state message follows the same rule as RedPacketMessage: its own sent
                    // messages in MAM go to the detail screen, and everything else asks for
                    // details.
                    val rpktNo = message.rpktNo
                    if (rpktNo != null) {
                        if (targetType == MsgTargetTypeEnum.MAM && message.isSend) {
                            RedPacketDetailActivity.start(
                                this@SearchRedPacketAndVoiceActivity,
                                targetType,
                                rpktNo
                            )
                        } else {
                            openRedPacketViewModel.getRedPacketDetail(rpktNo)
                        }
                    }
                }

                is BlueTicketMessage -> {
                    val ticketNo = message.ticketNo
                    if (ticketNo != null) {
                        if (targetType == MsgTargetTypeEnum.MAM && message.isSend) {
                            //查看小蓝票详情
                            BlueTicketDetailActivity.start(
                                this@SearchRedPacketAndVoiceActivity,
                                targetType,
                                ticketNo
                            )
                        } else {
                            // Outside the MAM-and-sent case, the ticket number goes to the same
                            // detail request that red packets use.
                            openRedPacketViewModel.getRedPacketDetail(ticketNo)
                        }
                    }
                }

                is BlueTicketStateMessage -> {
                    val ticketNo = message.ticketNo
                    if (ticketNo != null) {
                        if (targetType == MsgTargetTypeEnum.MAM && message.isSend) {
                            //查看小蓝票详情
                            BlueTicketDetailActivity.start(
                                this@SearchRedPacketAndVoiceActivity,
                                targetType,
                                ticketNo
                            )
                        } else {
                            openRedPacketViewModel.getRedPacketDetail(ticketNo)
                        }
                    }
                }
            }
        }

        override fun onAvatarClick(view: View?, position: Int, message: Message?) {
        }

        override fun onContentLongClick(view: View?, position: Int, message: Message?): Boolean {
            // defaultLongClick always returns true, so content long presses count as handled and
            // nothing else is shown.
            return defaultLongClick(view, position, message)
        }

        override fun onStatusLongClick(view: View?, position: Int, message: Message?): Boolean {
            // Returns true so the long press counts as handled, with no other effect.
            return true
        }

        override fun onAvatarLongClick(view: View?, position: Int, message: Message?) {
        }

        override fun onLongPressEnd(view: View?, position: Int, message: Message?) {
        }

        private fun defaultLongClick(view: View?, position: Int, message: Message?): Boolean {
            return true
        }
    }

    override fun initViews(bundle: Bundle?) {

        // The chat view model is told the conversation; the callback is left empty.
        chatViewModel.initTarget(targetType, targetId) {
        }
        // itemAnimator is cleared so rows are redrawn without change animations when the data box
        // is replaced.
        rvList.layoutManager = LinearLayoutRepairBugManager(this)
        rvList.itemAnimator = null
        // A 15 dp gap is converted to pixels for the current screen density before it is given to
        // the decoration.
        rvList.addItemDecoration(SpaceItemDecoration2(DensityUtil.dp2px(15f), false))
        rvList.adapter = adapter
        adapter.itemListener = itemListener
        // The observer is bound to this activity's lifecycle, so updates only arrive while it is
        // active.
        viewModel.messageLiveData.observe(this) {
            adapter.setDataBox(it)
            // Sender names in groups are switched on again after every data update.
            adapter.showNamesInGroup = true
        }
        // The query runs after the observer is registered; the rows appear asynchronously through
        // messageLiveData.
        viewModel.loadMessages(targetId,targetType,type)

    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        // The title follows the same type mapping as the query, and any value other than 0 or 1
        // (including the -1 default) gets the blue ticket title.
        titleBar.setCenterText(
            when(type){
                0-> "语音"
                1-> "红包"
                else-> "小蓝票"
            }
        ).setOnViewClickListener {
            // Clicking a title bar view closes the screen.
            finish()
        }

    }



    override fun getLayoutId(): Int {
        // This layout has to provide rvList, which both the adapter and initViews use.
        return R.layout.activity_search_red_packet
    }


}
