/*
 * Shows one user's profile and the per-chat settings for that user, and sends every change through
 * view models. initViews reads the intent extras, binds the view models to the user id and
 * observes them; each new FriendInfo written into viewModel.friendInfo is drawn by bindFriendInfo,
 * which onResume also calls again. Switch listeners, click handlers and onActivityResult read the
 * current friendInfo value, so they act only once a profile has loaded. Config flags from
 * ConfigCache are applied last on each bind, so they can hide rows that the earlier rules made
 * visible.
 */
package com.draneria.xxw.snas.friend

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.net.BaseActivity2
import app.net.ColorUtil
import app.net.CustomDialog
import app.net.DensityUtil
import app.net.EventBus
import app.net.EventMessage
import app.net.ImageLoader
import com.contrarywind.adapter.WheelAdapter
import app.net.MsgDeleteViewModel
import app.net.RedPacketCoverRes
import app.net.ToastUtil
import app.net.ViewClickUtil
import app.net.FriendViewModel
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.db.constant.SysTargetIdEnum
import com.draneria.im.db.table.FriendInfo
import com.draneria.im.im_core.model.CacheModel
import com.draneria.im.xxcore.bean.StateBarData
import com.draneria.im.xxcore.util.UserCache
import com.draneria.im.xxcore.util.hideView
import com.draneria.im.xxcore.util.showView
import com.draneria.im.xxcore.util.showViewIf
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.PreViewBox
import com.draneria.xxw.snas.bean.PreViewItem
import com.draneria.xxw.snas.chat.ChatActivity
import com.draneria.xxw.snas.chat.SearchChatRecordActivity
import com.draneria.xxw.snas.chat.SingleChatManagerVM
import com.draneria.xxw.snas.me.EditUserTextPropertiesActivity
import com.draneria.xxw.snas.picture.PreViewGalleryActivity
import com.draneria.xxw.snas.report.ComplainActivity
import com.draneria.xxw.snas.select.SelectAllFriendActivity
import com.draneria.xxw.snas.util.ConfigCache
import com.draneria.xxw.snas.util.DialogManager
import com.draneria.xxw.snas.wallet.redpacket.UnCollectedRedPacketActivity
import com.contrarywind.view.WheelView
import kotlinx.android.synthetic.main.activity_frienddetail.*
import org.json.JSONObject

/**
 * Serves as both click and long-click listener for its own views; onClick and onLongClick choose
 * the action by comparing the view against the synthetic view references.
 */
class FriendDetailActivity : BaseActivity2(),View.OnClickListener,
    View.OnLongClickListener {

    /**
     * Owns the loaded profile (friendInfo), the group state and every profile-changing call; it is
     * created lazily on first use in initViews.
     */
    private val viewModel: FriendDetailVM by lazy {
        getViewModel(this, FriendDetailVM::class.java)
    }

    private val newFriendViewModel: FriendViewModel by lazy {
        getViewModel(this,FriendViewModel::class.java)
    }

    /**
     * 用于删除一对一聊天消息记录
     */
    private val msgDelViewModel: MsgDeleteViewModel by lazy {
        getViewModel(this, MsgDeleteViewModel::class.java)
    }

    /**
     * 单聊的管理VM
     */
    private val singleChatManagerVM: SingleChatManagerVM by lazy {
        getViewModel(this, SingleChatManagerVM::class.java)
    }

    /**
     * Read once from the intent; when true, the blacklist row, the complain entry and the
     * delete-friend button are hidden in bindFriendInfo.
     */
    private val serviceFlag: Boolean by lazy {
        intent.getBooleanExtra("serviceFlag",false)
    }

    /**
     * Required extra: when it is empty, initViews shows an error and finishes before anything is
     * observed or loaded.
     */
    private var userId:String = ""

    private var isNewFriend = false

    /**
     * Passed to setUserAndGroup with userId; empty when the extra is missing.
     */
    private var targetId : String = ""
    /**
     * Stays null unless the extra is present; only MsgTargetTypeEnum.GROUP makes bindFriendInfo
     * observe group permissions.
     */
    private var targetType: MsgTargetTypeEnum? = null
    /**
     * 当前目标是否是系统目标
     */
    private var isSysTarget: Boolean = false

    /**
     * Defaults to true; when false, the send, delete, clear-history and destruction-timer controls
     * stay hidden whatever the profile says.
     */
    private var showMenu = true

    /**
     * Built on the first tap of the destruction row and reused afterwards, so the wheel keeps its
     * last position between openings.
     */
    private var clearTimeDialog: CustomDialog? = null

    override fun initViews(savedInstanceState: Bundle?) {
        isNewFriend = intent.getBooleanExtra("isNewFriend",isNewFriend)
        userId = intent.getStringExtra("userId") ?: ""
        // Bound before the empty-id check below, so the single-chat VM already holds the id by the
        // time the check runs.
        singleChatManagerVM.bindTargetId(userId)
        isSysTarget = SysTargetIdEnum.isTargetIdExisting(userId)
        targetId = intent.getStringExtra("targetId") ?: ""
        if(intent.hasExtra("targetType")){
            // The cast accepts null, so a missing or null extra leaves targetType null rather than
            // throwing.
            targetType = intent.getSerializableExtra("targetType") as MsgTargetTypeEnum?
        }
        showMenu = intent.getBooleanExtra("showMenu",showMenu)
        if (userId.isEmpty()) {
            ToastUtil.show(getString(R.string.data_error))
            finish()
            return
        }
        // Must run before refreshFriendInfo at the end of this method so the load knows both the
        // user and the group.
        viewModel.setUserAndGroup(userId, targetId)
        viewModel.friendInfo.observe(this){
            bindFriendInfo(it)
        }
        // When an accepted request matches this user, isNewFriend is cleared so the button no
        // longer offers to agree, and the profile is loaded again to pick up isFriend.
        newFriendViewModel.friendIdData.observe(this){
            if(it == userId){
                isNewFriend = false
                viewModel.refreshFriendInfo()
            }
        }

       // Only a true value reports success; the event carries userId so listeners elsewhere can
       // drop this chat's records.
       singleChatManagerVM.deleteDone.observe(this){
           if(it==true){
               EventBus.getInstance().post(EventMessage("cleanMamChatRecord", userId))
               showToast("清空消息记录成功")
           }
       }

        msgDelViewModel.resultLiveData.observe(this){
            if(it==true){
               showToast("双向撤回成功")
            }
        }
        // Writing the update into the friend-info LiveData re-runs bindFriendInfo through the
        // observer above. Every update is redrawn the same way as a full load. A stranger has no
        // friend row: that empty answer must not wipe the profile the server sent.
        viewModel.friendInfoLiveData.observe(this){
            it?.let { viewModel.friendInfo.value = it }
        }


        // Runs after every observer is registered, so the first result is drawn through
        // bindFriendInfo.
        viewModel.refreshFriendInfo()

        initListener()
    }

    private fun initListener() {
        ViewClickUtil.setOnClickListener(backIv, this)
        ViewClickUtil.setOnClickListener(btnHide, this)
        ViewClickUtil.setOnClickListener(tvRemark, this)
        ViewClickUtil.setOnClickListener(tvComplain, this)
        ViewClickUtil.setOnClickListener(tvSendCard, this)
        ViewClickUtil.setOnClickListener(searchMsg, this)
        ViewClickUtil.setOnClickListener(btnSure, this)
        ViewClickUtil.setOnClickListener(msgDestruction, this)

        ViewClickUtil.setOnClickListener(btnDelete, this)
        ViewClickUtil.setOnClickListener(btnDeleteMsgRecord, this)
        ViewClickUtil.setOnClickListener(ivHead, this)
        // A long press on the nickname copies the nickname and friend id; see onLongClick.
        tvNickName.setOnLongClickListener(this)
        ViewClickUtil.setOnClickListener(groupRedPacket, this)

        black_list_switch.setOnCheckedChangeListener { button, isChecked ->
            if(button.isPressed){//因为可能代码设置的
                // Status 4 and 3 are treated as a banned and a cancelled account; the same pair of
                // checks guards most actions in onClick.
                if(viewModel.friendInfo.value?.status == 4){
                    showToast("对方账号已封禁")
                    return@setOnCheckedChangeListener
                }
                if(viewModel.friendInfo.value?.status == 3){
                    showToast("对方账号已注销")
                    return@setOnCheckedChangeListener
                }
                // The current isBlack flag picks the direction: a blacklisted user is removed by
                // friendId, anyone else is added.
                viewModel.friendInfo.value?.let {
                    if(it.isBlack){
                        viewModel.removeFromBlacklist(it.friendId)
                    }else{
                        viewModel.addToBlacklist()
                    }
                }
            }
        }
        msg_recall_switch.setOnCheckedChangeListener { button, isChecked ->
            if(button.isPressed){//因为可能代码设置的
                if(isChecked){
                    if(viewModel.friendInfo.value?.status == 4){
                        showToast("对方账号已封禁")
                        return@setOnCheckedChangeListener
                    }
                    if(viewModel.friendInfo.value?.status == 3){
                        showToast("对方账号已注销")
                        return@setOnCheckedChangeListener
                    }
                    // When turning on, the switch is flipped back off at once, while setTwoWayRecall
                    // (which sends the recall sign) is still called with true. The checked state the
                    // user sees later comes from recallSign when the info is bound again.
                    msg_recall_switch.setChecked(false)
                }
                // Called with the new checked state in both directions; turning the switch off
                // sends false directly.
                viewModel.setTwoWayRecall(userId,isChecked)
            }
        }

    }


    /**
     * Full-screen, edge-to-edge content with dark status-bar icons and a light navigation bar;
     * swipe-back is enabled.
     */
    override fun initStatusBarData(statusBarData: StateBarData) {
        statusBarData.swipeBack = true
        statusBarData.fullscreen = true
        statusBarData.fitSystemWindows = false
        statusBarData.contentViewFull = true
        statusBarData.dark = true
        statusBarData.navigationBarColor = (ColorUtil.getColor(R.color.color_F8F8F8))
        super.initStatusBarData(statusBarData)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_frienddetail
    }


    /**
     * Does nothing on null, which is what onResume passes before the first load. It is called
     * again for every update, so it sets each view's state in full, both shown and hidden.
     */
    @SuppressLint("SetTextI18n")
    private fun bindFriendInfo(fi: FriendInfo?) {
        fi?.let {
            ImageLoader.loadHeadImage(ivHead, it.headUrl ?: "")
            // An empty or null remark falls back to the nickname as the title.
            tvRemark.text = if (it.remark.isNullOrEmpty()) {
                it.nickName
            } else {
                it.remark
            }

            tvNickName.text = it.nickName
            tvId.text = "ID:" + (it.uniqueId ?: "")

            // For status 4 and 3 the action button only shows a notice, and the mute, pin and
            // search rows are hidden; the blacklist switch is not updated in these two branches.
            if (it.status == 4) {
                btnSure.text = "该账号涉嫌严重违规，已被平台封禁"
                hideView(message_mute)
                hideView(message_top)
                // Each divider copies its row's visibility as it stands right after the row was
                // shown or hidden, so a hidden row never leaves a stray separator.
                showViewIf(divider2, message_mute.visibility == View.VISIBLE)
                showViewIf(divider16, message_top.visibility == View.VISIBLE )
                hideView(searchMsg)
                showViewIf(divider10, searchMsg.visibility == View.VISIBLE)
            } else if (it.status == 3) {
                btnSure.text = "该账号已注销"
                hideView(message_mute)
                hideView(message_top)
                showViewIf(divider2, message_mute.visibility == View.VISIBLE )
                showViewIf(divider16, message_top.visibility == View.VISIBLE )
                hideView(searchMsg)
                showViewIf(divider10, searchMsg.visibility == View.VISIBLE)
            } else {

                black_list_switch.setChecked(it.isBlack)
                if(it.isFriend){
                    btnSure.text = getString(R.string.send_message)
                    showView(message_mute)
                    showView(message_top)
                    showViewIf(divider2, message_mute.visibility == View.VISIBLE )
                    showViewIf(divider16, message_top.visibility == View.VISIBLE )
                    showView(searchMsg)
                    showViewIf(divider10, searchMsg.visibility == View.VISIBLE )
                }else{
                    hideView(message_mute)
                    hideView(message_top)
                    showViewIf(divider2, message_mute.visibility == View.VISIBLE )
                    showViewIf(divider16, message_top.visibility == View.VISIBLE )
                    hideView(searchMsg)
                    showViewIf(divider10, searchMsg.visibility == View.VISIBLE)
                    // A non-friend who sent a request (isNewFriend) gets the agree label; onClick
                    // checks this exact text to choose between agreeing and applying.
                    if(isNewFriend){
                        btnSure.text = getString(R.string.agree_)
                    }else{
                        btnSure.text = getString(R.string.add_friend)
                    }
                }
            }

            ImageLoader.setVisible(blackLayout,!isSysTarget && !serviceFlag)
            showViewIf(divider5,blackLayout.visibility == View.VISIBLE )
            // The clear-history row needs the menu, friendship and a non-system target, while the
            // two-way recall row below ignores showMenu.
            ImageLoader.setVisible(btnDeleteMsgRecord,showMenu && it.isFriend && !SysTargetIdEnum.isTargetIdExisting(userId))
            showViewIf(divider11,btnDeleteMsgRecord.visibility == View.VISIBLE )
            ImageLoader.setVisible(btnDeleteMsg,it.isFriend && !SysTargetIdEnum.isTargetIdExisting(userId))
            showViewIf(divider6,btnDeleteMsg.visibility == View.VISIBLE )
            //好友备注
            ImageLoader.setVisible(groupRemark,it.isFriend && !isSysTarget)
            showViewIf(divider1,groupRemark.visibility == View.VISIBLE )
            ImageLoader.setVisible(groupRedPacket,it.isFriend && !SysTargetIdEnum.isTargetIdExisting(it.friendId))
            showViewIf(divider4,groupRedPacket.visibility == View.VISIBLE )
            // Complaints are hidden for system targets, for the logged-in user's own profile and
            // in service mode.
            ImageLoader.setVisible(tvComplain,!isSysTarget && userId != UserCache.getInstanceLazy().user.userId && !serviceFlag)

            ImageLoader.setVisible(msgDestruction,showMenu && userId != UserCache.getInstanceLazy().user.userId && it.isFriend)
            showViewIf(divider13,msgDestruction.visibility == View.VISIBLE )

            ImageLoader.setVisible(btnSure,showMenu && userId != UserCache.getInstanceLazy().user.userId)

            ImageLoader.setVisible(btnDelete,showMenu && it.isFriend && !isSysTarget && !serviceFlag)
            showViewIf(divider12,btnDelete.visibility == View.VISIBLE )
            // Chooses the timer label: only cacheState 1 with a positive cacheTime is looked up in
            // the retention options, by matching the pair's Int to cacheTime. Any other case, or a
            // value with no match, gives "关闭".
            val cacheState = it.cacheState
            val cacheTimeValue = it.cacheTime
            var resT = "关闭"
            if (cacheState == 1 && cacheTimeValue != null) {
                if (cacheTimeValue > 0) {
                    resT = RedPacketCoverRes.getRetentionOptions().firstOrNull { it.second == cacheTimeValue }?.first ?: "关闭"
                }else{
                    resT = "关闭"
                }
            }
            // "关闭" and "不销毁" are shown as the hint; any other label is written as text, for
            // example the first string of the pair whose Int equals cacheTime.
            if(resT == "关闭" || resT == "不销毁"){
                tvMsgDestruction.hint = "关闭"
            }else{
                tvMsgDestruction.setText("")
                tvMsgDestruction.setText(resT)
            }

            // The recall switch reflects recallSign == 1; this is where a switch flipped back off
            // in initListener shows its real state again.
            msg_recall_switch.setChecked(it.recallSign == 1)
            message_top_switch.setChecked(it.topState == 1)
            // The listener is replaced on every bind. The guard against the current friendInfo
            // stops setChecked from sending a request, since friendInfo.value already holds the
            // bound info when this runs.
            message_top_switch.setOnCheckedChangeListener { buttonView, isChecked ->
                if(isChecked != (viewModel.friendInfo.value?.topState == 1)){
                    singleChatManagerVM.setTopConversation(isChecked)
                }
            }
            // Muted means receiveTip == 0: checking the switch sends 0, unchecking sends 1, and
            // only a real change from the stored value is sent.
            message_mute_switch.setChecked(it.receiveTip == 0)
            message_mute_switch.setOnCheckedChangeListener { buttonView, isChecked ->
                if(isChecked != (viewModel.friendInfo.value?.receiveTip == 0)){
                    viewModel.setReceiveTip(userId, if (isChecked) 0 else 1)
                }
            }

            if(targetType == MsgTargetTypeEnum.GROUP){
                // Old observers are removed first so that repeated binds do not stack them and run
                // every callback several times.
                viewModel.canAddFriend.removeObservers(this)
                viewModel.groupInfoLiveData.removeObservers(this)
                viewModel.canAddFriend.observe(this){

                    ImageLoader.setVisible(btnSure,showMenu && it)
                }
                // Inside this observer `it` is still the outer FriendInfo, so the inviter name
                // comes from the bound profile and group is the group state.
                viewModel.groupInfoLiveData.observe(this){ group ->
                    if(group != null){
                        // Below 3 the inviter row is shown only when a name exists; otherwise it
                        // keeps its current visibility. At 3 or above it is hidden.
                        if(group.groupUserRole < 3){
                            if(!it.inviteUserName.isNullOrEmpty()){
                                ImageLoader.setVisible(groupGroupInvite,true)
                                tvGroupInvite.setText("由"+it.inviteUserName+"邀请进群")
                                showViewIf(divider7,true)
                            }
                        }else{
                            hideView(groupGroupInvite)
                        }

                        // This observer and canAddFriend both set btnSure, so whichever emits last
                        // decides its visibility.
                        if(group.isEnableAddFriend){
                            ImageLoader.setVisible(btnSure,showMenu && userId != UserCache.getInstanceLazy().user.userId )
                        }else{
                            if(group.groupUserRole<3){
                                ImageLoader.setVisible(btnSure,showMenu)
                            }else{
                                val member =
                                    CacheModel.instance.getGroupMember(group.groupId, userId)
                                // A member missing from the cache counts as role 3, so the button
                                // is hidden; for example, a null member gives 3, which fails the <
                                // 3 test.
                                if((member?.role ?: 3) < 3){
                                    ImageLoader.setVisible(btnSure,showMenu)
                                }else{//普通成员不可以添加为好友
                                    hideView(btnSure)
                                }
                            }
                        }
                    }
                }

            }
            // For this account type the two-way recall row is hidden again after the rules above,
            // together with divider10.
            if(UserCache.getInstanceLazy().user.isAccountTypeOne){
                hideView(divider10)
                hideView(btnDeleteMsg)
            }

            // Runs last so the server config can hide rows that this method has just shown.
            applyConfigVisibility()


        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 9002 is the remark editor started from tvRemark; the result defaults to "" when no data
        // comes back.
        if (requestCode == 9002) {
            if (resultCode == Activity.RESULT_OK) {
                var result =""
                if(data != null){
                    result = data.getStringExtra("value") ?: ""
                }
                viewModel.friendInfo.value?.let {
                    // Sends an update only when the text differs from the stored remark; a null
                    // remark and an empty result still differ, so "" is sent.
                    if(result != it.remark){
                        viewModel.updateRemark(result)
                    }
                }
            }
        }else if(requestCode == 9011){
            // 9011 is the friend picker started from tvSendCard; only the first selected friend is
            // sent as a card in a chat with this user.
            data?.let {
                val fis = it.getParcelableArrayListExtra<FriendInfo>("select_all_friend")
                if(!fis.isNullOrEmpty()){
                    val fi = fis[0]
                    val bundle = Bundle()
                    //targetId意思是目标id
                    bundle.putString("targetId", userId)
                    bundle.putSerializable("targetType", MsgTargetTypeEnum.MAM)
                    bundle.putParcelable("vCardFriend",fi)
                    val intent = Intent(
                        this,
                        ChatActivity::class.java
                    )
                    intent.putExtras(bundle)
                    startActivity(intent)
                }
            }
        }else if(requestCode == addApplyRequestCode){
            if (resultCode == Activity.RESULT_OK) {
                val result = data?.getStringExtra("reason") ?: ""
                val remark = data?.getStringExtra("remark") ?: ""
                //发起好友申请
                viewModel.sendFriendRequest(result,remark)
            }
        }
    }
    /**
     * Shows five rows, starts at index 0 and draws no divider; the adapter lists the first string
     * of each pair.
     */
    private fun setupWheelView(wheelView: WheelView?, options: Array<Pair<String, Int>>) {
        wheelView?.apply {
            setTextSize(18f)
            setDividerColor(ColorUtil.getColor(R.color.transparent))
            setItemsVisibleCount(5)
            setCurrentItem(0)
            adapter = PairWheelAdapter(options)
        }
    }
    /**
     * The config is a JSON object of flags; optInt gives 0 for a missing key, so only a value of
     * exactly 1 hides a row and its divider. Text that does not parse is caught and printed,
     * leaving every view as bindFriendInfo set it.
     */
    private fun applyConfigVisibility() {
        val config = ConfigCache.instance.friendInfoHide
        if (config.isNullOrEmpty()) return
        try {
            val json = JSONObject(config)
            if (json.optInt("cbRemark") == 1) {
                val v = findViewById<LinearLayout>(R.id.groupRemark)
                hideView(v)
            }
            if (json.optInt("cbRedPacket") == 1) {
                val v1 = findViewById<View>(R.id.divider1)
                hideView(v1)
                val v2 = findViewById<LinearLayout>(R.id.groupRedPacket)
                hideView(v2)
            }
            if (json.optInt("cb_top_switch") == 1) {
                val v1 = findViewById<View>(R.id.divider16)
                hideView(v1)
                val v2 = findViewById<LinearLayout>(R.id.message_top)
                hideView(v2)
            }
            if (json.optInt("cb_mute_switch") == 1) {
                val v1 = findViewById<View>(R.id.divider4)
                hideView(v1)
                val v2 = findViewById<LinearLayout>(R.id.message_mute)
                hideView(v2)
            }
            if (json.optInt("cb_black_list") == 1) {
                val v1 = findViewById<View>(R.id.divider3)
                hideView(v1)
                val v2 = findViewById<LinearLayout>(R.id.blackLayout)
                hideView(v2)
            }
            if (json.optInt("cbMsgDestruction") == 1) {
                val v1 = findViewById<View>(R.id.divider5)
                hideView(v1)
                val v2 = findViewById<LinearLayout>(R.id.msgDestruction)
                hideView(v2)
            }
            if (json.optInt("cb_searchMsg") == 1) {
                val v1 = findViewById<View>(R.id.divider13)
                hideView(v1)
                val v2 = findViewById<TextView>(R.id.searchMsg)
                hideView(v2)
            }
            if (json.optInt("cbDeleteMsgRecord") == 1) {
                val v1 = findViewById<View>(R.id.divider10)
                hideView(v1)
                val v2 = findViewById<TextView>(R.id.btnDeleteMsgRecord)
                hideView(v2)
            }
            if (json.optInt("cb_recall") == 1) {
                val v1 = findViewById<View>(R.id.divider11)
                hideView(v1)
                val v2 = findViewById<ConstraintLayout>(R.id.btnDeleteMsg)
                hideView(v2)
            }
            if (json.optInt("cbComplain") == 1) {
                val v1 = findViewById<View>(R.id.divider6)
                hideView(v1)
                val v2 = findViewById<TextView>(R.id.tvComplain)
                hideView(v2)
            }
            if (json.optInt("cbGroupInvite") == 1) {
                val v1 = findViewById<View>(R.id.divider7)
                hideView(v1)
                val v2 = findViewById<LinearLayout>(R.id.groupGroupInvite)
                hideView(v2)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds the bottom dialog once and caches it in clearTimeDialog; later calls only show it
     * again if it is not already showing.
     */
    private fun showClearTimeDialog() {
        if (clearTimeDialog == null) {
            val newDialog = CustomDialog.Builder(this)
                .setLayout( R.layout.dialog_switch_message_clear_time)
                .setSize(DensityUtil.dpToPx(320f))
                .setFullWidth()
                .setGravity(Gravity.BOTTOM)
                .setCanceledOnTouchOutside(true)
                .build()


            // 设置滚轮视图
            newDialog.getContentView()?.findViewById<WheelView>(R.id.numPicker)?.apply {
                setCyclic(false)
            }

            // 设置取消按钮
            newDialog.getContentView()?.findViewById<TextView>(R.id.cancel)?.setOnClickListener {
                clearTimeDialog?.dismiss()
            }

            // 设置确定按钮
            newDialog.getContentView()?.findViewById<TextView>(R.id.sub)?.setOnClickListener {
                clearTimeDialog?.dismiss()
                // The chosen index is looked up in a fresh getRetentionOptions() result, so that
                // list must keep the same order as the one given to the adapter. A missing wheel
                // falls back to index 0.
                val pickedItems = RedPacketCoverRes.getRetentionOptions()
                val selIndex = clearTimeDialog?.getContentView()?.findViewById<WheelView>(R.id.numPicker)?.currentItem ?: 0
                val pickedT = pickedItems[selIndex]
                val v = pickedT.second
                // A picked value of 0 turns the timer off and shows the hint; any other value is
                // shown as that many hours, for example 24 becomes "24小时".
                if (v == 0) {
                    tvMsgDestruction.setText("")
                    tvMsgDestruction.hint = "关闭"
                }
                else {
                    tvMsgDestruction.setText(v.toString()+"小时")
                }
                // 0 关闭，1 开启
                val canSync = viewModel.friendInfo.value?.cacheTime == 0 && v > 0
                viewModel.updateCacheSettings(userId, if (v == 0) "0" else "1", v.toString(),canSync)

            }

            // 设置数据
            newDialog.getContentView()?.findViewById<WheelView>(R.id.numPicker)?.let {
                setupWheelView(it, RedPacketCoverRes.getRetentionOptions())
            }

            // 设置可取消
            newDialog.setCancelable(true)
            clearTimeDialog = newDialog
        }

        // Showing is wrapped in try/catch so that an exception from show() is printed instead of
        // thrown.
        clearTimeDialog?.apply {
            if (!isShowing) {
                try {
                    show()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Dispatches on the clicked view; actions that reach the other account first stop on status 4
     * (banned) or 3 (cancelled) with a toast.
     */
    override fun onClick(v: View?) {
        when (v) {
            backIv -> {
                onBackPressed()
            }
            btnHide -> {
                val intent = Intent(
                    this,
                    FriendDetailSetActivity::class.java
                )
                startActivity(intent)
            }
            ivHead -> {
                if(viewModel.friendInfo.value?.status == 4){
                    showToast("对方账号已封禁")
                    return
                }
                if(viewModel.friendInfo.value?.status == 3){
                    showToast("对方账号已注销")
                    return
                }
                // Opens the gallery with the head image as its only item, starting at index 0.
                viewModel.friendInfo.value?.let {
                    val intent = Intent(this, PreViewGalleryActivity::class.java)
                    val preViewItems = arrayListOf(
                        PreViewItem(it.headUrl ?: "", 1)
                    )
                    intent.putExtra("preViewBox", PreViewBox(preViewItems, 0))
                    startActivity(intent)
                }
            }
            tvRemark -> {
                if(viewModel.friendInfo.value?.status == 4){
                    showToast("对方账号已封禁")
                    return
                }
                if(viewModel.friendInfo.value?.status == 3){
                    showToast("对方账号已注销")
                    return
                }
                // Only friends can edit a remark; the editor opens with the current title and its
                // result comes back as request 9002.
                viewModel.friendInfo.value?.let {
                    if(it.isFriend){
                        var intent = Intent(this, EditUserTextPropertiesActivity::class.java)
                        intent.putExtra("type", 5)
                        intent.putExtra("isNotNull", false)
                        intent.putExtra("value", if(it.remark.isNullOrEmpty()) it.nickName else it.remark)
                        startActivityForResult(intent,9002)
                    }else{
                        ToastUtil.show(getString(R.string.cannot_set_not_friend))
                    }
                }
            }
            searchMsg -> {
                val intent = Intent(this, SearchChatRecordActivity::class.java)
                intent.putExtra("targetId", userId)
                intent.putExtra("targetType", MsgTargetTypeEnum.MAM)
                startActivity(intent)
            }
            msgDestruction -> {
                showClearTimeDialog()
            }
            btnSure -> {
                if(viewModel.friendInfo.value?.status == 4){
                    showToast("对方账号已封禁")
                    return
                }
                if(viewModel.friendInfo.value?.status == 3){
                    showToast("对方账号已注销")
                    return
                }
                // Agreeing depends on both isNewFriend and the button text set in bindFriendInfo;
                // otherwise a friend opens the chat and a non-friend goes to the apply screen.
                if (isNewFriend && btnSure.text == getString(R.string.agree_)) {
                    newFriendViewModel.agreeFriendApply(userId,"")
                }else{
                    viewModel.friendInfo.value?.let {
                        if(it.isFriend){
                            openChat()
                        }else{//非好友，发起好友申请
                            val intent = Intent(this, FriendAddApplyActivity::class.java)
                            startActivityForResult(intent,addApplyRequestCode)
                        }
                    }
                }
            }
            btnDelete -> {
                DialogManager.createConfirmDialog(
                    this, "提示",
                    "确认删除该好友吗？",
                    "取消", "确认"
                ) {
                    // Runs only after the user confirms in the dialog; the same holds for the two
                    // delete actions below.
                    viewModel.deleteFriend()
                }.show()
            }

            btnDeleteMsgRecord -> {
                DialogManager.createConfirmDialog(
                    this, "提示",
                    "确定清空所有聊天记录",
                    "取消", "确认"
                ) {
                    singleChatManagerVM.deleteMessages(false)
                }.show()
            }

            btnDeleteMsg -> {
                if(viewModel.friendInfo.value?.status == 4){
                    showToast("对方账号已封禁")
                    return
                }
                if(viewModel.friendInfo.value?.status == 3){
                    showToast("对方账号已注销")
                    return
                }
                val str = "将删除您和对方设备上的聊天记录，数据删除后双方均不可恢复，请谨慎操作!"
                val builder  = SpannableStringBuilder(str)
                // Characters at indices 3 to 6 of the warning are coloured; the end index 7 is
                // exclusive.
                val foregroundColorSpan = ForegroundColorSpan(resources.getColor(R.color.main_color2))
                builder.setSpan(foregroundColorSpan, 3, 7,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                DialogManager.createConfirmDialog(
                    this, "提示",
                    builder,
                    "取消", "撤回"
                ) {
                    // Deletes this user's one-to-one messages on both sides; the result toast
                    // comes from the resultLiveData observer in initViews.
                    msgDelViewModel.deleteTargetMessages(userId,MsgTargetTypeEnum.MAM.`typeInt`)
                }.show()
            }
            tvComplain -> {
                if(viewModel.friendInfo.value?.status == 4){
                    showToast("对方账号已封禁")
                    return
                }
                if(viewModel.friendInfo.value?.status == 3){
                    showToast("对方账号已注销")
                    return
                }
                ComplainActivity.start(this,userId,1)
            }
            tvSendCard -> {
                if(viewModel.friendInfo.value?.status == 4){
                    showToast("对方账号已封禁")
                    return
                }
                if(viewModel.friendInfo.value?.status == 3){
                    showToast("对方账号已注销")
                    return
                }
                val intent = Intent(this, SelectAllFriendActivity::class.java)
                // Type 102 is passed to the picker, and the chosen friend comes back as request
                // 9011.
                intent.putExtra("type", 102)
                startActivityForResult(intent,9011)
            }
            groupRedPacket -> {
                val intent = Intent(this, UnCollectedRedPacketActivity::class.java)
                intent.putExtra("targetId", userId)
                intent.putExtra("targetType", MsgTargetTypeEnum.MAM)
                startActivity(intent)
            }
        }
    }

    /**
     * Opens the one-to-one chat with this user and finishes this screen, so going back does not
     * return to the profile.
     */
    private fun openChat() {
        val bundle = Bundle()
        bundle.putString("targetId", userId)
        bundle.putSerializable("targetType", MsgTargetTypeEnum.MAM)
        val intent = Intent(this, ChatActivity::class.java)
        intent.putExtras(bundle)
        startActivity(intent)
        finish()
    }

    /**
     * Copies "昵称:" plus the nickname and " ID:" plus friendId. It returns false before the profile
     * loads, so the long press is not consumed.
     */
    override fun onLongClick(v: View?): Boolean {
        val fi = viewModel.friendInfo.value
        if(fi != null){
            val cmb = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            cmb.setPrimaryClip(ClipData.newPlainText(null, "昵称:" + fi.nickName +" ID:" + fi.friendId))
            showToast("复制成功")
            return true
        }
        return false
    }

    override fun onResume() {
        super.onResume()
        // Draws the profile again on return from other screens; before the first load the value is
        // null and nothing changes.
        bindFriendInfo(viewModel.friendInfo.value)
    }

    /**
     * Request code for the friend-apply screen; it must stay distinct from 9002 and 9011, which
     * onActivityResult also handles.
     */
    private val addApplyRequestCode = 1

    /**
     * Adapts the retention pairs to the wheel: only the first string is displayed, and the
     * position is mapped back to the pair in showClearTimeDialog.
     */
    class PairWheelAdapter(
        private val pairs: Array<Pair<String, Int>>
    ) : WheelAdapter<String> {

        override fun getItemsCount(): Int {
            return pairs.size
        }

        override fun getItem(index: Int): String {
            return pairs[index].first
        }




        /**
         * Linear search by display string that returns the first match, or -1 when nothing matches
         * or o is null.
         */
        override fun indexOf(o: String?): Int {
            for (i in pairs.indices) {
                if (pairs[i].first == o) {
                    return i
                }
            }
            return -1
        }


    }
}
