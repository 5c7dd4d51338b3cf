package com.draneria.xxw.snas.main

import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.net.BaseActivity2
import app.net.Constants2
import app.net.EventBus
import app.net.EventMessage
import app.net.SquareTabFragment
import com.draneria.im.db.DBClient
import com.draneria.im.im_core.socket.IMIntentService
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.conversation.ConversationFragment
import com.draneria.xxw.snas.friend.ContactsFragment
import com.draneria.xxw.snas.me.MineFragment

/**
 * The main shell after log-in: bottom tabs over the conversations (0), contacts (1), square (2),
 * store (3) and me (4). Callers choose the tab with the "position" extra; openStoreOrders() shows
 * the store's order list. The conversation tab's badge sums the unread counts of the chats that
 * are not muted.
 */
class MainActivity : BaseActivity2() {

    private val tabIds = intArrayOf(R.id.tabConversation, R.id.tabContacts, R.id.tabSquare, R.id.tabStore, R.id.tabMe)

    /** The screen of each tab; a tab whose screen is not in the build yet is null and stays hidden. */
    private val tabs: Array<(() -> Fragment)?> = arrayOf({ ConversationFragment() }, { ContactsFragment() }, { SquareTabFragment() }, { StoreFragment() }, { MineFragment() })

    var currentPosition = -1
        private set

    /** The keep-alive IM service stays bound while this screen lives; started from the background, it leaves the foreground once the app is back. */
    private var imBinder: IMIntentService.LocalBinder? = null
    private val imServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            imBinder = service as? IMIntentService.LocalBinder
            imBinder?.stopForegroundAndReset()
        }
        override fun onServiceDisconnected(name: ComponentName?) { imBinder = null }
    }

    override fun onResume() {
        super.onResume()
        imBinder?.stopForegroundAndReset()
    }

    override fun getLayoutId() = R.layout.activity_main

    override fun initViews(savedInstanceState: Bundle?) {
        tabIds.forEachIndexed { position, id ->
            val tab = findViewById<View>(id)
            tab.visibility = if (tabs[position] == null) View.GONE else View.VISIBLE
            tab.setOnClickListener { showTab(position) }
        }
        showTab(intent.getIntExtra("position", 0))
        DBClient.getInstance().getDatabase().conversationDao2().observePublicConversations().observe(this) { list ->
            val unread = list.filter { !it.isDisturb }.sumOf { it.unreadCount }
            findViewById<TextView>(R.id.tvUnread).apply {
                text = if (unread > 99) "99+" else unread.toString()
                visibility = if (unread > 0) View.VISIBLE else View.GONE
            }
        }
        IMIntentService.startAndBindService(this, imServiceConnection)
    }

    override fun onDestroy() {
        unbindService(imServiceConnection)
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        if (intent.hasExtra("position")) showTab(intent.getIntExtra("position", 0))
    }

    fun showTab(position: Int) {
        val create = tabs.getOrNull(position) ?: return
        val transaction = supportFragmentManager.beginTransaction()
        // Only the tabs are hidden: a tab's pager may keep its pages in this manager too.
        supportFragmentManager.fragments.filter { it.tag?.startsWith("tab") == true }.forEach { transaction.hide(it) }
        val shown = supportFragmentManager.findFragmentByTag("tab$position")
        if (shown == null) transaction.add(R.id.mainContainer, create(), "tab$position") else transaction.show(shown)
        transaction.commitNow()
        tabIds.forEachIndexed { i, id -> findViewById<View>(id).isSelected = i == position }
        currentPosition = position
    }

    /** Opens the store tab on its order list. */
    fun openStoreOrders() {
        showTab(3)
        EventBus.getInstance().post(EventMessage(Constants2.KEY_STORE_ORDER_LIST))
    }
}
