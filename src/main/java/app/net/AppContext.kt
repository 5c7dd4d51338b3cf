package app.net

import android.app.Application
import com.draneria.im.xxcore.alioss.XOSSClient
import com.draneria.im.xxcore.constant.BackgroundStatus
import com.draneria.im.xxcore.http.Net
import com.draneria.im.xxcore.http.down.DownLoader
import com.draneria.im.xxcore.manager.AppStatusManager
import com.google.gson.Gson

class AppContext {
    companion object {
        var logLevel: Int = 1
        /**
         * Null until init runs; requireApplication throws until then.
         */
        private var application: Application? = null

        fun setBackgroundStatus(state: BackgroundStatus) {
            AppStatusManager.getInstanceLazy().backgroundStatus = state
        }

        fun requireApplication(): Application {
            return application ?: throw RuntimeException("Lib of Core is not init")
        }

        /**
         * Call at startup before requireApplication. baseUrl feeds both the Retrofit setup and
         * UploadClient, so both point at the same server.
         */
        fun init(
            app: Application,
            baseUrl: String,
            bucket: String,
            endpoint: String,
            gson: Gson = Gson(),
            downLoadPath: String,
            logLevel: Int
        ) {
            application = app
            this.logLevel = logLevel
            AppStatusManager.getInstanceLazy().registerNetworkCallback(app)
            Net.getInstanceLazy()
                .initRetrofit(baseUrl, gson)

            UploadClient.BASE_URL = baseUrl
            XOSSClient.getInstance().init(endpoint, bucket)
            DownLoader.getInstanceLazy().init(
                ApiClient2.httpClient, downLoadPath,
                3
            )
        }
    }
}
