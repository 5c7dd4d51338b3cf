/*
 * Lets the user send a gift of blue tickets to one friend, whose id arrives in the "targetId"
 * extra, through a group they share. On start it loads the groups shared with that friend and
 * picks one: the only group if there is exactly one, otherwise the group last used for a send.
 * Picking a group loads that group's ticket setting, which fills in the default count. The user
 * can also pick a group on another screen, which reports back through onActivityResult. Send
 * checks the count and the group, remembers the group, then sends either at once or after a
 * password dialog, depending on a cached flag.
 */
package com.draneria.xxw.snas.blueticket

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import app.net.BaseTitleActivity
import app.net.BlueTicketGroupViewModel
import app.net.SetViewModel
import app.net.ToastUtil
import app.net.onViewClick
import com.draneria.im.xxcore.util.encodeText
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.util.ConfigCache
import com.draneria.xxw.snas.util.DialogManager
import java.math.BigDecimal
import java.text.DecimalFormat

class BlueTicketShareActivity: BaseTitleActivity() {



    private val viewMode: BlueTicketViewModel by lazy {
        getViewModel(this, BlueTicketViewModel::class.java)
    }

    private val setViewMode: SetViewModel by lazy {
        getViewModel(this, SetViewModel::class.java)
    }

    private val blueTicketGroupVM: BlueTicketGroupViewModel by lazy {
        getViewModel(this, BlueTicketGroupViewModel::class.java)
    }

    /**
     * Falls back to an empty string when the extra is missing, so the send still goes ahead with
     * an empty friend id.
     */
    private val targetId: String by lazy {
        intent.getStringExtra("targetId") ?: ""
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_blueticket_share
    }

    override fun initViews(savedInstanceState: Bundle?) {

        findViewById<TextView>(R.id.receiver).onViewClick {
            val intent = Intent(this, BlueTicketSelectGroupActivity::class.java)
            intent.putExtra("targetId", targetId)
            // Request code 888 must match the check in onActivityResult, or the chosen group is
            // ignored.
            startActivityForResult(intent, 888)
        }
        findViewById<EditText>(R.id.etCount).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Each edit, including setText from the setting observer, copies the count into the
            // total label.
            override fun afterTextChanged(s: Editable?) {
                updateTotalCount()
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        findViewById<TextView>(R.id.tvSend).onViewClick {
            val countText = findViewById<EditText>(R.id.etCount).text.toString()
            if (countText.isEmpty()){
                showToast("请输入小蓝票数量")
                return@onViewClick
            }
            var ticketCount :BigDecimal? = null
            try {
                // Text that is not a number, such as "1.2.3", makes the BigDecimal constructor
                // throw, which ends here with a toast.
                ticketCount = BigDecimal(countText)
            }catch (e:Exception){
                ToastUtil.show( "请输入正确的小蓝票数量")
                return@onViewClick
            }

            // "0" and "0.00" both become 0.0 and are rejected.
            if (ticketCount!!.toDouble() == 0.0){
                showToast("小蓝票数量不能为0")
                return@onViewClick
            }
            // Copies the mutable field into a local so the null check below holds for the rest of
            // this click.
            val groupId = groupId
            if (groupId == null || groupId.isEmpty()){
                showToast("请选共同的群聊")
                return@onViewClick
            }
            // Stored so that a later visit with several shared groups selects this one by default.
            ConfigCache.instance.defaultCommonGroup = groupId
            val remark = findViewById<EditText>(R.id.editRemark).text.toString()
            // The amount is sent as a two-decimal string, so "5" goes out as "5.00". This path
            // passes null where the dialog path passes the encoded password.
            if(ConfigCache.instance.unneedPwdGiftEnabled){
                //免密码，直接赠送
                viewMode.sendTicket(DecimalFormat("0.00").format(ticketCount),
                    groupId?:"",remark,1,2,
                    targetId,1,null,arrayOf(targetId))
            }else{
                // The dialog shows the raw typed text, while the callback sends the formatted
                // amount. The callback reads the groupId field when the password is entered, not
                // the local checked above.
                DialogManager.createBlueTicketPayDialog(
                    this,countText,
                    "小蓝票礼包",
                    callback = {password->
                        viewMode.sendTicket(DecimalFormat("0.00").format(ticketCount),
                            this@BlueTicketShareActivity.groupId?:"",remark,1,2,
                            targetId,1,password.encodeText(),arrayOf(targetId))
                    })
            }


        }

        // Puts the group's maxAmount in the count box only when it is above zero. An unparsable
        // maxAmount is logged and leaves the box as it was.
        setViewMode.blueTicketLive.observe(this){setting->
            //默认数量
            try {
                if (setting.maxAmount.toDouble() > 0){
                    findViewById<EditText>(R.id.etCount).setText(setting.maxAmount.toString())
                }
            }catch (e:Exception){
                e.printStackTrace()
            }

        }

        // With several groups and no match for the stored default, groupId keeps its earlier
        // value, which may be null. If more than one group matched, the last match would win.
        blueTicketGroupVM.getTicketGroups().observe(this){groups->
            if (groups != null && groups.size == 1){
                groupId = groups[0].groupId
                tickAmount = groups[0].amount
                findViewById<TextView>(R.id.receiver).text = groups[0].groupName
                findViewById<TextView>(R.id.ticket_count).text = tickAmount
            }else{
                val defaultGroupId = ConfigCache.instance.defaultCommonGroup
                groups?.forEach {
                    if (it.groupId == defaultGroupId) {
                        groupId = it.groupId
                        tickAmount = it.amount
                        findViewById<TextView>(R.id.receiver).text = it.groupName
                        findViewById<TextView>(R.id.ticket_count).text = tickAmount
                    }
                }

            }
            // The default count is the chosen group's setting, so it is asked for once a group is set.
            groupId?.let { setViewMode.loadTicketSetting(it) }
        }


        // Starts the load whose result reaches the groups observer above.
        blueTicketGroupVM.loadGroupsByFriend(targetId)


    }


    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setCenterText("好友礼包分享").setOnViewClickListener {
            this.onBackPressed()
        }
    }

    /**
     * Null until a group is picked, either automatically or through the selection screen, and Send
     * refuses to go on while it is null or empty.
     */
    private var groupId: String? = null
    private var tickAmount:String? = null

    /**
     * Shows the typed text unformatted, so "5" shows as "5", and an empty box shows "0.00".
     */
    private fun updateTotalCount(){
        val count = findViewById<EditText>(R.id.etCount).text.toString()
        if (count.isEmpty()){
            findViewById<TextView>(R.id.tvTotalCount).text = "0.00"
        }else{
            findViewById<TextView>(R.id.tvTotalCount).text = count
        }


    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A cancelled selection keeps the earlier group. A result without a "groupId" extra sets
        // groupId to null, which blocks Send.
        if (requestCode == 888){
            if (resultCode == Activity.RESULT_OK){
                data?.let {
                    groupId  = it.getStringExtra("groupId")
                    tickAmount = it.getStringExtra("data")
                    val groupName  = it.getStringExtra("groupName")
                    findViewById<TextView>(R.id.receiver).text = groupName
                    findViewById<TextView>(R.id.ticket_count).text = tickAmount
                }
            }
        }

    }

}
