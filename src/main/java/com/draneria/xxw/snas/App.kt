/*
 * Application entry point. It sets up storage, RxJava error handling, the shared app context and
 * the IM layer, and it records the most recently started activity. It also reports lifecycle state
 * through onAppStateChanged: start at creation, foreground on the first resume after being in
 * background, and background when memory is trimmed with the UI hidden. Push starts only when a
 * stored consent flag is true. Before onCreate, getInstance is not usable.
 */
package com.draneria.xxw.snas

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.ComponentCallbacks2
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Process
import android.webkit.WebView
import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication
import app.net.AppContext
import app.net.BaseNetObserver
import app.net.DensityUtil
import app.net.ImManager
import app.net.LogUtil
import app.net.MessageTypeAdapter
import app.net.MpCallback
import app.net.MsgTargetTypeAdapter
import app.net.NoOpCallback
import app.net.SocketConfig
import app.net.UrlStore
import app.net.UserRepository
import cn.jiguang.api.utils.JCollectionAuth
import cn.jpush.android.api.JPushInterface
import com.draneria.im.db.constant.MessageTypeEnum
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.im_core.socket.SocketManager
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.constant.BackgroundStatus
import com.draneria.im.xxcore.http.Net
import com.draneria.im.xxcore.util.UserCache
import com.draneria.xxw.snas.bean.Ready
import com.draneria.xxw.snas.util.ActiveUserInvalidCallback
import com.google.gson.GsonBuilder
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tencent.mmkv.MMKV
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.exceptions.UndeliverableException
import java.io.IOException
import java.lang.ref.WeakReference
import com.bumptech.glide.Glide
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.LogcatLogStrategy
import com.orhanobut.logger.Logger
import com.orhanobut.logger.PrettyFormatStrategy
import io.reactivex.functions.Consumer
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers

class App : MultiDexApplication() {
    /**
     * Held weakly so a finished activity is not kept in memory; read through getTopActivity.
     */
    private var topActivityRef: WeakReference<Activity>? = null
    private var privacyAgreed: Boolean = false
    /**
     * Starts true, so the first resume after launch already counts as a return to foreground.
     */
    private var isBackground = true
    /**
     * Matches this process's pid against the running processes and returns that name. It falls
     * back to the fixed name when context is null or no entry matches.
     */
    private fun getCurrentProcessName(context: Context?): String {
        if (context == null)
            return "com.snas.xianxwu"
        val manager =
            context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (process in manager.runningAppProcesses) {
            if (process.pid == Process.myPid()) {
                return process.processName
            }
        }
        return "com.snas.xianxwu"
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // Must run before any class from a secondary dex loads, which is why it happens here,
        // ahead of onCreate.
        MultiDex.install(this)
        // Runs this early so the WebView data directory suffix is set before any WebView exists in
        // this process.
        setupWebViewDirectory()
    }

    override fun onCreate() {
        super.onCreate()
        // Set first so getInstance works for everything below. MMKV must be ready before the
        // consent flag is read at the end.
        instance = this
        MMKV.initialize(this)
        // Installed before the other setup steps, so errors from later Rx chains reach
        // RxErrorHandler.
        initRxErrorHandler()
        val gson = GsonBuilder().registerTypeAdapter(
            MsgTargetTypeEnum::class.java,
            MsgTargetTypeAdapter()
        ).registerTypeAdapter(MessageTypeEnum::class.java, MessageTypeAdapter()).create()
        AppContext.initialize(
            this, UrlStore.getBaseUrl(),
            "xianxiaowu", "https://oss-cn-shanghai.aliyuncs.com", gson,
            //下载文件的大文件夹
            this.filesDir.absolutePath + "/download/", 1
        )
        ImManager.init(this)
        initLogger()
        //初始化DensityUtil
        DensityUtil.initDisplayParam(resources.displayMetrics)
        SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, _ -> ClassicsHeader(context) }
        onAppStateChanged(0)
        registerActivityTracker()
        // Without stored consent, data collection authorization is turned off explicitly and push
        // is not started.
        if (MMKV.defaultMMKV().decodeBool("isPrivacyAgree", false)) {
            markPrivacyAgreed()
            initJPush()
        } else {
            JCollectionAuth.setAuth(this, false)
        }
    }

    private fun initLogger() {
        Logger.addLogAdapter(
            QuietLogger(
                PrettyFormatStrategy.newBuilder()
                    .logStrategy(LogcatLogStrategy())
                    .methodCount(0)
                    .showThreadInfo(false)
                    .tag("XXin")
                    .build()
            )
        )
    }

    private fun setupWebViewDirectory() {
        val android9 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
        if (android9) {
            // From API 28, processes may not share one WebView data directory. Each process not
            // named by the fixed string gets its own suffix, and the call throws if a WebView was
            // already used, hence the catch.
            if ("com.snas.xianxwu" != getProcessName()) {
                try {
                    WebView.setDataDirectorySuffix(getCurrentProcessName(this))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    private fun registerActivityTracker() {
        registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityPaused(activity: Activity) {
            }

            override fun onActivityStarted(activity: Activity) {
                // The activity started most recently is treated as the top one.
                topActivityRef = WeakReference(activity)
            }

            override fun onActivityDestroyed(activity: Activity) {
                // Cleared only when the destroyed activity is still the stored one, so destroying
                // an older activity keeps the newer reference.
                if (topActivityRef?.get() == activity) {
                    topActivityRef?.clear()
                    topActivityRef = null
                }
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            }

            override fun onActivityStopped(activity: Activity) {
            }

            override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
                //页面重建且 socket 尚未配置时，重新配置网络和 socket
                if (bundle != null && !SocketManager.getInstanceLazy().isSocketConnectProviderSet()) {
                    Net.getInstanceLazy().apply {
                        if (netCallback == null) {
                            netCallback = ActiveUserInvalidCallback()
                        }
                        if (netListener == null) {
                            netListener = MpCallback()
                        }
                        if (actionCallback == null) {
                            actionCallback = NoOpCallback()
                        }
                    }

                    if (UserCache.getInstanceLazy().getUser().isLoggedIn()) {
                        SocketManager.getInstanceLazy()
                            .setSocketConnectProvider(SocketConfig(UserCache.getInstanceLazy().getUser()))
                        SocketManager.getInstanceLazy().connectIfNeeded(true)
                    }
                }
            }

            override fun onActivityResumed(activity: Activity) {
                // The flag makes the foreground event fire once per background period instead of
                // on every resume.
                if (isBackground) {
                    isBackground = false
                    onAppStateChanged(2)
                }
            }
        })
    }

    private fun handleTrimMemory(level: Int) {
        when {
            // Levels from TRIM_MEMORY_UI_HIDDEN upward mean the UI is no longer shown. Each such
            // call reports background again, because isBackground is not checked here.
            level >= ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN -> {
                isBackground = true
                onAppStateChanged(1)
            }
            else -> {
            }
        }
        try {
            // Every level goes on to Glide's cache trimming, and failures are swallowed.
            Glide.get(this).trimMemory(level)
        } catch (ignored: Exception) {
        }
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        handleTrimMemory(level)
    }

    private fun initRxErrorHandler() {
        //全局 RxJava 错误处理
        RxJavaPlugins.setErrorHandler(
            RxErrorHandler()
        )
    }


    /**
     * Global RxJava handler for errors that have nowhere else to go. Order matters:
     * UndeliverableException is checked first, so a NullPointerException wrapped inside one is
     * only logged, not forwarded.
     */
    class RxErrorHandler : Consumer<Throwable> {
        override fun accept(throwable: Throwable?) {
            when {
                throwable == null -> {
                    return
                }
                throwable is UndeliverableException -> {
                    LogUtil.logDebug(TAG, "UndeliverableException=" + throwable.message)
                    throwable.printStackTrace()
                }
                throwable is IOException -> {
                    LogUtil.logDebug(TAG, "IOException=" + throwable.message)
                }
                throwable is InterruptedException -> {
                    LogUtil.logDebug(TAG, "InterruptedException=" + throwable.message)
                }
                throwable is NullPointerException || throwable is IllegalArgumentException -> {
                    // Handed to the current thread's uncaught exception handler, if one is set,
                    // and then logged.
                    Thread.currentThread().uncaughtExceptionHandler?.uncaughtException(
                        Thread.currentThread(), throwable
                    )
                    LogUtil.logDebug(
                        TAG, "IllegalArgumentException |NullPointerException =" + throwable.message
                    )
                }
                throwable is IllegalStateException -> {
                    Thread.currentThread().uncaughtExceptionHandler?.uncaughtException(
                        Thread.currentThread(), throwable
                    )
                    LogUtil.logDebug(TAG, "IllegalStateException=" + throwable.message)
                }
                else -> {
                    LogUtil.logDebug(TAG, "UnKnewException=" + throwable.message)
                    throwable.printStackTrace()
                }
            }
        }
    }

    /**
     * 0 means app start, 1 background, 2 back to foreground; any other value does nothing.
     */
    private fun onAppStateChanged(stateChanged: Int) {
        when (stateChanged) {
            0 -> {
                AppContext.notifyBackgroundStatus(BackgroundStatus.APP_START)
            }
            2 -> {
                if (UserCache.getInstanceLazy().getUser().isLoggedIn()) {
                    // Fetched on the io scheduler and delivered on the main thread, only while a
                    // user is logged in.
                    UserRepository.fetchReadyData()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(ReadyObserver())
                }
                AppContext.notifyBackgroundStatus(BackgroundStatus.BACK_TO_FOREGROUND)
                try {
                    Glide.with(this).resumeRequests()
                } catch (ignored: Exception) {
                }
            }

            1 -> {
                AppContext.notifyBackgroundStatus(BackgroundStatus.BACKGROUND)
                try {
                    // Image requests are paused while in background and resumed by state 2.
                    Glide.with(this).pauseRequests()
                } catch (ignored: Exception) {
                }
            }
        }

    }

    class ReadyObserver : BaseNetObserver<BaseNetBean<Ready>>() {
        override fun onSuccess(t: BaseNetBean<Ready>) {
        }
    }

    /**
     * Public so it can also run later, once consent is given; authorization is switched on before
     * init.
     */
    fun initJPush() {
        JCollectionAuth.setAuth(this, true)
        JPushInterface.init(instance)
    }

    fun getTopActivity(): Activity? {
        return topActivityRef?.get()
    }

    fun markPrivacyAgreed() {
        if (privacyAgreed) {
            return
        }
        privacyAgreed = true
    }

    private class QuietLogger(config: PrettyFormatStrategy) : AndroidLogAdapter(config) {

        /**
         * Always false, so this adapter prints nothing.
         */
        override fun isLoggable(priority: Int, tag: String?): Boolean {
            return false
        }

    }

    companion object {
        private var instance: App? = null
        private const val TAG = "APP"

        fun getInstance(): App {
            // Throws NullPointerException if called before onCreate sets instance.
            return instance!!
        }
    }
}
