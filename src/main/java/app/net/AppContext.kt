/*
 * Holds the process-wide Application and performs the one-time network set-up. initialize must run
 * first: it stores the Application, which every context accessor reads through requireApplication.
 * It then configures status monitoring, Retrofit, the upload base URL, the OSS client and the
 * downloader from the settings it is given.
 */
package app.net

import android.app.Application
import android.content.Context
import com.draneria.im.db.constant.OsTypeEnum
import com.draneria.im.xxcore.alioss.XOSSClient
import com.draneria.im.xxcore.constant.BackgroundStatus
import com.draneria.im.xxcore.http.Net
import com.draneria.im.xxcore.http.down.DownLoader
import com.draneria.im.xxcore.manager.AppStatusManager
import com.google.gson.Gson

class AppContext {
    companion object {
        var logLevel: Int = 1
        private var application: Application? = null

        /** The socket's osType: this client is Android. */
        val osType: Int = OsTypeEnum.ANDROID.typeInt

        /**
         * Read through DeviceIdManager on every access; nothing is cached here.
         */
        val deviceId: String get() = DeviceIdManager.getDeviceId()

        val context: Context get() = requireApplication()

        /**
         * Returns the companion object itself, unlike getInstance(), which returns the
         * Application.
         */
        val instance get() = this

        fun context(): Context = requireApplication()

        fun getInstance(): Application = requireApplication()

        fun notifyBackgroundStatus(state: BackgroundStatus) {
            AppStatusManager.getInstanceLazy().backgroundStatus = state
        }

        /**
         * Throws RuntimeException until initialize has stored an Application.
         */
        fun requireApplication(): Application {
            return application ?: throw RuntimeException("Lib of Core is not init")
        }

        fun initialize(
            app: Application,
            baseUrl: String,
            bucket: String,
            endpoint: String,
            gson: Gson = Gson(),
            downLoadPath: String,
            logLevel: Int
        ) {
            // Stored before the remaining set-up calls, so requireApplication succeeds from this
            // point on.
            application = app
            this.logLevel = logLevel
            AppStatusManager.getInstanceLazy().registerNetworkCallback(app)
            Net.getInstanceLazy()
                .initRetrofit(baseUrl, gson)

            UploadClient.BASE_URL = baseUrl
            XOSSClient.getInstance().init(endpoint, bucket)
            DownLoader.getInstanceLazy().init(
                ApiClient2.getHttpClient(), downLoadPath,
                3
            )
        }
    }
}
