/*
 * Robolectric tests that send requests through ApiClient2's client and the Net service layer to
 * the test backend from AccountTestBase. They check what goes out and what the user sees. signIn
 * saves an enabled ActiveUser carrying the logged-in token, so requests are signed. submitRealName
 * fires one observer and idles the main looper, so its toasts and activity starts happen before
 * the asserts.
 */
package app.net

import android.content.Intent
import android.os.Looper
import cn.jiguang.api.utils.JCollectionAuth
import cn.jpush.android.api.JPushInterface
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.http.Net
import com.draneria.im.xxcore.util.UserCache
import com.draneria.xxw.snas.App
import com.draneria.xxw.snas.login.AccountTestBase
import com.draneria.xxw.snas.login.LoginActivity
import com.draneria.xxw.snas.util.ActiveUserInvalidCallback
import com.google.gson.Gson
import com.tencent.mmkv.MMKV
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The network plumbing the jobs rest on: ApiClient2's request headers and NetErrorHandler's error
 * paths, against the stand-in. The app core is set up as App.onCreate sets it up (AccountTestBase).
 */
class NetworkPlumbingTest : AccountTestBase() {
    private fun signIn() = logIn().also {
        // Stores the token from logIn in UserCache; the first test checks that this same token
        // comes out as the Authorization header.
        UserCache.getInstanceLazy().saveUser2(ActiveUser(id = it.id, accessToken = it.token).apply { isEnabled = true })
    }

    /** Asks the stand-in for a real-name record (a signed-in request) and runs the observer's UI work. */
    private fun submitRealName() {
        // Sends an empty name and id card so the backend refuses them; a success answer fails the
        // test.
        Net.getInstanceLazy().create(FaceVerifyApi::class.java).userRealName(mapOf("realName" to "", "idCard" to ""))
            .subscribe(object : BaseNetObserver<BaseNetBean<Boolean>>(app) {
                override fun onSuccess(t: BaseNetBean<Boolean>) = fail("the stand-in refuses an empty name")
            })
        // Runs whatever the observer posted to the main looper, such as toasts, before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun headersCarryTokenPushIdDeviceAndVersionsAndNoTokenWhenIsAddTokenIsFalse() {
        val user = signIn()
        // Privacy consent and JPush collection consent are set before init, so a push id exists
        // for the jpushId header.
        MMKV.defaultMMKV().encode("isPrivacyAgree", true)
        JCollectionAuth.setAuth(app, true)
        JPushInterface.init(app)
        val sent = mutableListOf<Request>()
        // A network interceptor runs after the client's application interceptors, so it records
        // each request with the headers they added.
        val client = ApiClient2.getHttpClient().newBuilder()
            .addNetworkInterceptor { sent += it.request(); it.proceed(it.request()) }.build()
        // The first call carries no flag and the second carries "false"; sent[0] and sent[1]
        // follow that order.
        for (addToken in listOf(null, "false")) {
            val request = Request.Builder().url(backend.serverUrl + "version/getVersion")
                .post(RequestBody.create(MediaType.parse("application/json"), "{}"))
            addToken?.let { request.header(ApiClient2.ADD_TOKEN_FLAG_HEADER, it) }
            // Closing releases each response's body and connection.
            client.newCall(request.build()).execute().close()
        }
        with(sent[0]) {
            assertEquals(user.token, header("Authorization"))
            assertTrue(header("jpushId")!!.isNotEmpty())
            assertEquals(DensityUtil.getDeviceModel(), header("device"))
            assertEquals(android.os.Build.VERSION.RELEASE, header("systemVersion"))
            assertEquals("1.0.0", header("appVersion"))
            assertEquals("1", header("appType"))
        }
        // The "false" flag drops the token even though a user is signed in.
        assertNull(sent[1].header("Authorization"))
    }

    @Test
    fun anAnswerWithACodeOtherThanOneShowsTheStandInsMessage() {
        signIn()
        submitRealName()
        // A code other than 1 surfaces the backend's own message as a toast.
        toasted("请输入真实姓名")
    }

    @Test
    fun aNetworkFailureShowsTheConnectionMessage() {
        signIn()
        // Points Retrofit at port 1 on loopback, so the call fails at the network level instead of
        // getting an answer.
        Net.getInstanceLazy().reinitRetrofit("http://127.0.0.1:1/", Gson())
        submitRealName()
        toasted("网络连接失败,请检查网络连接")
    }

    /** Under the real App, whose start screen installs ActiveUserInvalidCallback as the net layer's handler. */
    @Test
    @Config(application = App::class)
    fun theTokenExpiryCodeEndsTheSessionAtTheLogIn() {
        // With no user saved, the request carries no valid token and the backend answers with its
        // expiry code.
        UserCache.getInstanceLazy().clearUser()
        // The callback is installed here because the test never opens the start screen that
        // installs it.
        Net.getInstanceLazy().netCallback = ActiveUserInvalidCallback()
        submitRealName()
        val next = shadowOf(app).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, next.component!!.className)
        // The clear-task flags make the log-in screen the only screen left.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK, next.flags)
        toasted("登录已过期，请重新登录")
    }
}
