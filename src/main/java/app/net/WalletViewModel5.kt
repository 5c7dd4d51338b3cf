/*
 * Loads the version list and, for a given user id, a version-update string. Each request shows
 * loading, and its success handler dismisses loading and publishes t.data to its LiveData.
 */
package app.net

import androidx.lifecycle.MutableLiveData
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.xxw.snas.bean.VersionBean

class WalletViewModel5 : BaseViewModel() {

    val versionLiveData = MutableLiveData<List<VersionBean>>()

    val stringLiveData = MutableLiveData<String>()

    fun loadVersions() {
        view.showLoading()
        ApiClient.getVersionList()
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<List<VersionBean>>>(view) {
                override fun onSuccess(t: BaseNetBean<List<VersionBean>>) {
                    view.dismissLoading()
                    versionLiveData.value = t.data
                }
            })
    }

    fun fetchVersion(userId: String?) {
        // A null or empty id returns before loading is shown, so no request is made and
        // stringLiveData keeps its current value.
        val sid = userId ?: return

        if (sid.isEmpty()) {
            return
        }

        view.showLoading()
        ApiClient.getVersionUpdate(sid)
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<String>>(view) {
                override fun onSuccess(t: BaseNetBean<String>) {
                    view.dismissLoading()
                    stringLiveData.value = t.data
                }
            })
    }

}
