package com.draneria.xxw.snas.main

import android.content.Intent
import android.view.View
import android.webkit.JsPromptResult
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.store.StorePayConsoleActivity
import com.draneria.xxw.snas.wallet_new.WalletTestBase
import java.lang.reflect.Proxy
import java.math.BigDecimal
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * The store tab's web mall talks to the app through its JS bridge: the page reads the signed-in user, is told
 * that a signed-in user needs no log-in, and pays an order in the store's pay console and hears that it is paid;
 * the me tab's "my orders" (MainActivity.openStoreOrders) turns the page to its orders; the page's own requests go through the app.
 */
class StoreFragmentTest : WalletTestBase() {

    /** What a WebView hands its chrome client with a page's prompt (its receiver is the browser's side). */
    private fun promptResult(): JsPromptResult {
        val receiver = Class.forName("android.webkit.JsResult\$ResultReceiver")
        return JsPromptResult::class.java.getConstructor(receiver)
            .newInstance(Proxy.newProxyInstance(receiver.classLoader, arrayOf(receiver)) { _, _, _ -> null })
    }

    @Test
    fun theMallPageReadsTheUserAndPaysAnOrderThroughTheBridge() {
        backend.wallet.payPasswords[user.id] = "123456"
        backend.wallet.move(user.id, 1, BigDecimal("100"), 1, "充值")
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java).putExtra("position", 3)).setup().get()
        val web = main.findViewById<WebView>(R.id.web_view)
        val page = shadowOf(web)
        assertEquals("https://web.mall.example", page.lastLoadedUrl)
        page.webViewClient.onPageFinished(web, page.lastLoadedUrl)
        // the page's window.jsInterface.platForm(args) as the bridge hands it to the app, and the app's answer to its callback
        fun platForm(args: String) = page.webChromeClient.onJsPrompt(web, page.lastLoadedUrl,
            """jsbridge:{"module":"jsInterface","method":"platForm","args":$args}""", "", promptResult())
        fun answer(callback: String): JSONObject {
            waitFor { page.lastEvaluatedJavascript?.contains(callback) == true }
            return JSONObject(JSONArray(page.lastEvaluatedJavascript.substringAfter("\"$callback\",").removeSuffix(");")).getString(0))
        }

        platForm("""{"type":"userInfo","getPlatInformation":"__jbcb_1"}""")
        val info = answer("__jbcb_1").getJSONObject("data")
        assertEquals("tester", info.getString("nickName"))
        assertEquals("13800000000", info.getString("phoneNumber"))
        platForm("""{"type":"loginJump"}""")
        toasted("用户已登录")

        // The page's own request, posted through the app (netWorkLink) to its backend as the user, answered to the page
        backend.extras.addGoods(user, "旧茶壶", "20.00")
        page.webChromeClient.onJsPrompt(web, page.lastLoadedUrl, """jsbridge:{"module":"jsInterface","method":"netWorkLink","args":{"type":"goods",
            "requestUrl":"commodity/getCommodityList","requestMethod":"post","requestParam":"{}","getNetwork":"__jbcb_3"}}""", "", promptResult())
        val goods = answer("__jbcb_3")
        assertEquals(200, goods.getInt("code"))
        assertTrue(goods.getString("data").contains("旧茶壶"))

        platForm("""{"type":"orderPay","productOrderId":"M1001","productPrice":35,"payPrice":30.5,"productName":"茶杯","productImage":"","tiketNum":"0","tiketRate":"0","getPlatInformation":"__jbcb_2"}""")
        val order = started(main)
        assertEquals(StorePayConsoleActivity::class.java.name, order.component!!.className)
        val console = Robolectric.buildActivity(StorePayConsoleActivity::class.java, order).setup().get()
        val wallets = console.findViewById<RecyclerView>(R.id.rvList)
        waitFor { wallets.adapter!!.itemCount == 9 }
        wallets.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY))
        wallets.layout(0, 0, 1080, 3000)
        wallets.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        tap(console.findViewById(R.id.pay))
        keypad(dialogWith(R.id.dialog_pay_password_keyboard), R.id.dialog_pay_password_keyboard, "123456")
        assertEquals(true, answer("__jbcb_2").getJSONObject("data").getBoolean("orderPay"))
        assertEquals(0, BigDecimal("69.50").compareTo(backend.wallet.balance(user.id)))

        main.showTab(4)
        tap(main.findViewById(R.id.my_order))
        assertEquals(3, main.currentPosition)
        assertEquals("jumpUser()", page.lastEvaluatedJavascript)
    }

    /** The page's own GET request goes through the app with its parameters in the query, and its answer reaches the page. */
    @Test
    fun theMallPagesGetRequestIsSentWithItsParameters() {
        backend.extras.addGoods(user, "旧茶壶", "20.00")
        backend.extras.addGoods(user, "新茶杯", "12.00")
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java).putExtra("position", 3)).setup().get()
        val web = main.findViewById<WebView>(R.id.web_view)
        val page = shadowOf(web)
        page.webViewClient.onPageFinished(web, page.lastLoadedUrl)

        page.webChromeClient.onJsPrompt(web, page.lastLoadedUrl, """jsbridge:{"module":"jsInterface","method":"netWorkLink","args":{"type":"goods",
            "requestUrl":"commodity/condition","requestMethod":"get","requestParam":"{\"queryType\":\"1\",\"pageSize\":\"1\"}","getNetwork":"__jbcb_4"}}""", "", promptResult())
        waitFor { page.lastEvaluatedJavascript?.contains("__jbcb_4") == true }
        val goods = JSONObject(JSONArray(page.lastEvaluatedJavascript.substringAfter("\"__jbcb_4\",").removeSuffix(");")).getString(0))
        assertEquals(200, goods.getInt("code"))
        assertTrue(goods.getString("data").contains("新茶杯"))
        assertTrue(!goods.getString("data").contains("旧茶壶"))
    }
}
