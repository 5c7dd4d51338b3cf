/*
 * Shows a group's ticket-share settings, the random total and an amount/count pair, with a row for
 * each that opens the same input screen. The screen's "type" extra is 0 for the total and 1 for
 * the receiver row. The setting is kept in the shared BlueTicketSettingStore. On each resume the
 * screen draws from the store, or asks the view model to load the setting when the store is empty.
 * The load result is saved to the store and redrawn. Leaving the screen clears the store, so the
 * next visit loads the setting again.
 */
package com.draneria.xxw.snas.blueticket

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import app.net.BaseTitleActivity
import app.net.BlueTicketSettingStore
import app.net.SetViewModel
import app.net.onViewClick
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R

class BlueTicketShareSetActivity: BaseTitleActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_blueticket_share_set
    }

    private val viewModel: SetViewModel by lazy {
        getViewModel(this, SetViewModel::class.java)
    }

    /**
     * The group id is read from the "targetId" extra and is passed on to the input screen.
     */
    private val groupId: String by lazy {
        intent.getStringExtra("targetId") ?: ""
    }

    override fun initViews(savedInstanceState: Bundle?) {
        findViewById<LinearLayout>(R.id.random_total_layout).onViewClick {
            val intent = Intent(this, BlueTicketShareSetInputActivity::class.java)
            intent.putExtra("targetId", groupId)
            intent.putExtra("type", 0)
            startActivity(intent)
        }
        findViewById<LinearLayout>(R.id.receiver_layout).onViewClick {
            val intent = Intent(this, BlueTicketShareSetInputActivity::class.java)
            intent.putExtra("targetId", groupId)
            intent.putExtra("type", 1)
            startActivity(intent)
        }

        // Storing the setting before refreshing means refreshSetting finds it and draws it instead
        // of loading again.
        viewModel.blueTicketLive.observe(this){setting->
            BlueTicketSettingStore.shared.setSetting(setting)
            refreshSetting()
        }


    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setCenterText("分享设置").setOnViewClickListener {
            this.finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the store here makes the next screen that reads it load fresh data instead of
        // seeing this group's setting.
        BlueTicketSettingStore.shared.setSetting(null)
    }

    /**
     * Runs on first show and on each return from the input screen, drawing whatever the store
     * holds at that moment.
     */
    override fun onResume() {
        super.onResume()
        refreshSetting()
    }

    /**
     * A maxAmount of zero or less, or a ticketCount of zero or less, blanks its label. Otherwise
     * the receiver label reads amount, a slash, then count, for example "10/3". A maxAmount that
     * will not parse is logged, and the labels stay as they were.
     */
    private fun refreshSetting(){
        val setting = BlueTicketSettingStore.shared.getSetting()
        if (setting == null){
            viewModel.loadTicketSetting(groupId)
        }else{
            try {
                if (setting.maxAmount.toDouble() > 0){
                    findViewById<TextView>(R.id.random_total).text = setting.maxAmount.toString()
                }else{
                    findViewById<TextView>(R.id.random_total).text = ""
                }
                if (setting.ticketCount > 0){
                    findViewById<TextView>(R.id.receiver).text = setting.amount.toString() + "/" + setting.ticketCount
                }else{
                    findViewById<TextView>(R.id.receiver).text = ""
                }

            }catch (e:Exception){
                e.printStackTrace()
            }
        }
    }

}
