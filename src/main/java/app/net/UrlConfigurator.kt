/*
 * Switches the app to new server and socket addresses. It stores both, rebuilds the shared
 * Retrofit client with a Gson that carries the two enum adapters, points uploads at the new
 * server, and then logs the user out.
 */
package app.net

import com.draneria.im.db.constant.MessageTypeEnum
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.xxcore.http.Net
import com.draneria.xxw.snas.App
import com.google.gson.GsonBuilder

class UrlConfigurator : StringPairCallback {
    override fun deliver(newServerUrl: String, newSocketUrl: String) {
        UrlStore.saveUrls(newServerUrl, newSocketUrl)
        val gson = GsonBuilder()
            .registerTypeAdapter(MsgTargetTypeEnum::class.java, MsgTargetTypeAdapter())
            .registerTypeAdapter(MessageTypeEnum::class.java, MessageTypeAdapter())
            .create()
        Net.getInstanceLazy().reinitRetrofit(UrlStore.getServerUrl(), gson)
        UploadClient.BASE_URL = newServerUrl
        UserRepository.logout(App.getInstance())
    }
}
