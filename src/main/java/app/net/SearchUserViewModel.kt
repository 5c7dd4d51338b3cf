/*
 * Looks up users by phone number through FriendApi and publishes the result list in searchResult
 * for the view to observe. A loading state is shown while the request runs. The view must be
 * attached before searchUser is called.
 */
package app.net

import androidx.lifecycle.MutableLiveData
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.http.Net
import com.draneria.xxw.snas.bean.SearchUserBean

class SearchUserViewModel : BaseViewModel() {
    private val searchResult = MutableLiveData<List<SearchUserBean>>()

    fun getSearchResult(): MutableLiveData<List<SearchUserBean>> {
        return searchResult
    }

    fun searchUser(phoneNo: String) {
        view.showLoading()
        Net.getInstanceLazy()
                .createService(FriendApi::class.java)
                .search(mapOf("phoneNo" to phoneNo))
                .compose(singleTransformer())
                .subscribe(object : BaseNetObserver<BaseNetBean<List<SearchUserBean>>>(view) {
                    override fun onSuccess(t: BaseNetBean<List<SearchUserBean>>) {
                        // Setting value directly is allowed here because singleTransformer
                        // delivers results on the main thread.
                        searchResult.value = t.data
                        this@SearchUserViewModel.view.dismissLoading()
                    }
                })
    }

}
