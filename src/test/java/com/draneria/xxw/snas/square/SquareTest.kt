/*
 * Before each test the fake backend is seeded with one post by Alice, with heat 5, and one post by
 * the signed-in user. feed switches the square tab's pager to a page, waits for that page's
 * fragment and returns it with its list. rows binds every adapter position and reads each row's
 * text. The tests cover posting and refreshing, opening authors from the list, and getting the
 * feeds back after the activity is recreated.
 */
package com.draneria.xxw.snas.square

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import androidx.recyclerview.widget.RecyclerView
import com.draneria.xxw.snas.ExtrasTestBase
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.main.MainActivity
import com.snas.backend.SquarePost
import com.snas.backend.User
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The square tab's feeds, posting to the square, and a post's author: greeting them. */
class SquareTest : ExtrasTestBase() {
    private lateinit var me: User
    private lateinit var alice: User

    @Before
    fun posts() {
        me = logIn()
        alice = backend.state.addUser("13800000001", "123456", "Alice")
        // Only Alice's post has heat, so it leads the hottest feed, while the user's later post
        // leads the newest.
        backend.extras.squarePosts += SquarePost("p1", alice.id, "hello square", emptyList(), "", "2026-12-01 10:00").apply { heat = 5 }
        backend.extras.squarePosts += SquarePost("p2", me.id, "my first post", emptyList(), "", "2026-12-02 10:00")
    }

    /**
     * Each position is bound into its own view holder, so rows the list has not laid out are read
     * too, whatever the list's size on screen.
     */
    private fun rows(list: RecyclerView): List<String> {
        val adapter = list.adapter!!
        return (0 until adapter.itemCount).map { position ->
            adapter.createViewHolder(list, adapter.getItemViewType(position)).also { adapter.bindViewHolder(it, position) }
                .itemView.findViewById<TextView>(R.id.desc).text.toString()
        }
    }

    /** The square tab's feed [page] (0 newest, 1 hottest) as its tab title shows it, loaded by the page's own pull to refresh (on the looper's clock). */
    private fun feed(main: MainActivity, page: Int): Pair<DiscoverFragment, RecyclerView> {
        main.supportFragmentManager.findFragmentByTag("tab2")!!.requireView().findViewById<ViewPager2>(R.id.viewpager2).setCurrentItem(page, false)
        // The page's fragment may appear only after the pager switch, so the count of
        // DiscoverFragment instances must pass the page index before the list is indexed.
        waitFor { main.supportFragmentManager.fragments.filterIsInstance<DiscoverFragment>().size > page }
        val discover = main.supportFragmentManager.fragments.filterIsInstance<DiscoverFragment>()[page]
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        return discover to discover.requireView().findViewById(R.id.rvList)
    }

    @Test
    fun theSquareTabListsNewestAndHottestAndAPostJoinsTheNewest() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.tabSquare).performClick()
        val (_, newest) = feed(main, 0)
        waitFor { newest.adapter!!.itemCount == 2 }
        assertEquals(listOf("my first post", "hello square"), rows(newest))

        main.supportFragmentManager.findFragmentByTag("tab2")!!.requireView().findViewById<View>(R.id.toolbar).performClick()
        val opened = shadowOf(main).nextStartedActivity
        val push = Robolectric.buildActivity(SquarePushInfoActivity::class.java, opened).setup().get()
        tap(push.findViewById(R.id.tvSubmit))
        // The empty submit's toast is read directly, and toastGone runs before the next toast is
        // awaited.
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast())
        toastGone()
        push.findViewById<EditText>(R.id.etContent).setText("sunny today")
        tap(push.findViewById(R.id.tvSubmit))
        waitFor { push.isFinishing }
        toasted("发布成功")

        // The user pulls the newest feed to refresh it.
        newest.parent.let { it as SmartRefreshLayout }.autoRefresh()
        // The one-second idle lets the refresh just started on the SmartRefreshLayout run before
        // the row count is awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Three posts means the two seeded ones plus the new one, which is expected first.
        waitFor { newest.adapter!!.itemCount == 3 }
        assertEquals("sunny today", rows(newest)[0])
        // The hottest feed puts Alice's post first.
        val (_, hottest) = feed(main, 1)
        waitFor { rows(hottest).firstOrNull() == "hello square" }
    }

    @Test
    fun aPostsAuthorIsGreetedButNotOnesOwnPost() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.tabSquare).performClick()
        val (_, list) = feed(main, 0)
        waitFor { list.adapter!!.itemCount == 2 }
        fun open(position: Int): SquareUserInfoActivity {
            // A fixed 320 by 4000 measure and layout gives both rows view holders.
            // findViewHolderForAdapterPosition returns null for a position that has no laid-out
            // view.
            list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 320, 4000)
            list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
            return Robolectric.buildActivity(SquareUserInfoActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        }
        // Position 0 of the newest feed is the user's own post.
        val mine = open(0)
        assertEquals("my first post", mine.findViewById<TextView>(R.id.desc).text.toString())
        tap(mine.findViewById(R.id.sendMsg))
        // Greeting one's own post is refused with a toast.
        assertEquals("当前是自己的发现", ShadowToast.getTextOfLatestToast())
        toastGone()

        val alices = open(1)
        assertEquals("Alice", alices.findViewById<TextView>(R.id.nickname).text.toString())
        tap(alices.findViewById(R.id.sendMsg))
        toasted("已发送申请，等待对方验证")
    }

    /** The square's feeds come back as they were when the screen is recreated (the phone turned). */
    @Test
    fun theFeedsComeBackWhenTheScreenIsRecreated() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        main.get().findViewById<View>(R.id.tabSquare).performClick()
        feed(main.get(), 0)
        val (_, shownBefore) = feed(main.get(), 1)
        waitFor { rows(shownBefore).firstOrNull() == "hello square" }
        // recreate destroys and rebuilds the activity as a configuration change would, so the
        // later lookups go through main.get() to reach the new instance.
        main.recreate()
        main.get().findViewById<View>(R.id.tabSquare).performClick()
        val (_, hottest) = feed(main.get(), 1)
        waitFor { rows(hottest).firstOrNull() == "hello square" }
        // isShown checks that the restored list is on screen, not only filled.
        assertTrue(hottest.isShown)
    }
}
