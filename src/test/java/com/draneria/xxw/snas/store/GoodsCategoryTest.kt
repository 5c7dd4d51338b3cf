/*
 * Seeds categories and goods in the backend, opens the store's category screens, and checks what
 * their lists show and where a tap leads. At start the subcategory list holds the children of the
 * first top category, and tapping another top category swaps them. Lists and the detail screen
 * fill in asynchronously, so each test waits on an adapter count or a view model value before
 * asserting. The last test puts a collecting handler on the thread's uncaught exceptions, so that
 * a fault raised while the screen handles an empty category list still fails the test.
 */
package com.draneria.xxw.snas.store

import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.draneria.xxw.snas.ExtrasTestBase
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.GoodsCategory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import app.net.GoodsAdapter
import app.net.GoodsCategoryViewModel
import app.net.GoodsViewModel
import java.time.Duration

/** The store's categories: a top category shows its subcategories, one opens its goods; a goods detail's category lists that category's goods; a category picked is handed back. */
class GoodsCategoryTest : ExtrasTestBase() {
    /**
     * The texts that shownTexts returns are dropped; it is called before the holder is looked up,
     * and that holder must exist for the !! to pass.
     */
    private fun RecyclerView.tapRow(position: Int) {
        shownTexts(this, 800)
        findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    @Test
    fun aCategoryShowsItsSubcategoriesAndOneOpensItsGoods() {
        logIn()
        // addCategory returns the new category's id, and passing that id as the second argument
        // makes the first category its child.
        backend.extras.addCategory("手机", backend.extras.addCategory("数码"))
        // lamps holds the id of the child category under the second top category, so the opened
        // goods list can be checked against it later.
        val lamps = backend.extras.addCategory("灯具", backend.extras.addCategory("家居"))
        val screen = Robolectric.buildActivity(GoodsCategoryActivity::class.java).setup().get()
        val types = screen.findViewById<RecyclerView>(R.id.rvTypeList)
        val subs = screen.findViewById<RecyclerView>(R.id.rvTypeDesc)
        // Both top categories must be loaded before the two lists are read.
        waitFor { types.adapter!!.itemCount == 2 }
        assertEquals(listOf("数码", "家居"), shownTexts(types, 800))
        assertEquals(listOf("手机"), shownTexts(subs, 800))

        // Row 1 is the second top category, so the subcategory list switches to its one child.
        types.tapRow(1)
        assertEquals(listOf("灯具"), shownTexts(subs, 800))
        subs.tapRow(0)
        val opened = shadowOf(screen).nextStartedActivity
        assertEquals(CategoryGoodsListActivity::class.java.name, opened.component!!.className)
        // The goods list is opened with the tapped subcategory's id under "categoryId".
        assertEquals(lamps, opened.getStringExtra("categoryId"))
    }

    @Test
    fun aGoodsDetailsCategoryListsTheGoodsOfThatCategory() {
        val seller = backend.state.addUser("13900000052", "123456", "seller")
        val camera = backend.extras.addGoods(seller, "旧相机", "99.90")
        backend.extras.addGoods(seller, "旧镜头", "50.00")
        val sofa = backend.extras.addGoods(seller, "旧沙发", "300.00")
        // The sofa's "categories" value is changed, so it is left out of the camera's category
        // list.
        backend.extras.goods.single { it["id"] == sofa }["categories"] = 2
        logIn()
        val detail = Robolectric.buildActivity(GoodsDetailActivity::class.java,
            Intent(app, GoodsDetailActivity::class.java).putExtra("goodsId", camera)).setup().get()
        // the category button acts only once the detail is loaded (the related goods may fill the list first)
        waitFor { ViewModelProvider(detail)[GoodsViewModel::class.java].goodsDetail.value != null }
        // tvCollect is the button that starts CategoryGoodsListActivity here.
        tap(detail.findViewById(R.id.tvCollect))
        val list = Robolectric.buildActivity(CategoryGoodsListActivity::class.java, shadowOf(detail).nextStartedActivity).setup().get()
        // its first showing pulls to refresh, whose load starts on the looper's clock
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val goods = list.findViewById<RecyclerView>(R.id.rvGoods).adapter as GoodsAdapter
        waitFor { goods.data.size == 2 }
        // Only the two goods left in the camera's category are listed, and the later-added lens
        // comes first.
        assertEquals(listOf("旧镜头", "旧相机"), goods.data.map { it.productName })
    }

    @Test
    fun thePickedCategoryIsHandedBack() {
        logIn()
        backend.extras.addCategory("数码")
        backend.extras.addCategory("家居")
        val screen = Robolectric.buildActivity(ChooseGoodsCategoryActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.rvCategory)
        // Both categories must be loaded before row 1 can be tapped.
        waitFor { list.adapter!!.itemCount == 2 }
        list.tapRow(1)
        // Picking a row closes the screen at once, with RESULT_OK and the picked GoodsCategory
        // parcelled under "category".
        assertTrue(screen.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertEquals("家居", shadowOf(screen).resultIntent.getParcelableExtra<GoodsCategory>("category")!!.categoriesName)
    }

    @Test
    fun aStoreWithoutCategoriesOpensEmptyWithoutAFault() {
        logIn()
        val thread = Thread.currentThread()
        val previous = thread.uncaughtExceptionHandler
        val faults = mutableListOf<Throwable>()
        // Exceptions reaching this handler are collected instead of being thrown, and they are
        // asserted after the screen has settled.
        thread.uncaughtExceptionHandler = Thread.UncaughtExceptionHandler { _, e -> faults += e }
        try {
            val screen = Robolectric.buildActivity(GoodsCategoryActivity::class.java).setup().get()
            // A non-null value shows that the empty category load has come back before the list is
            // counted.
            waitFor { ViewModelProvider(screen)[GoodsCategoryViewModel::class.java].categoriesLiveData().value != null }
            assertEquals(0, screen.findViewById<RecyclerView>(R.id.rvTypeList).adapter!!.itemCount)
        } finally {
            // The previous handler is restored in finally, so it comes back even when an assertion
            // above fails.
            thread.uncaughtExceptionHandler = previous
        }
        assertEquals(emptyList<Throwable>(), faults)
    }
}
