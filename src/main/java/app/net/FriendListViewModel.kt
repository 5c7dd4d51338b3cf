/*
 * Runs a friend search and publishes the result through LiveData. searchFriends shows loading,
 * wraps the key in a Single, maps it through queryFriends and applies singleTransformer. On
 * success it hides loading and sets friends. On error it hides loading and leaves the previous
 * list in place.
 */
package app.net

import androidx.lifecycle.MutableLiveData
import com.draneria.im.db.DBClient
import com.draneria.im.db.table.FriendInfo
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable

class FriendListViewModel : BaseViewModel() {

    private val friends: MutableLiveData<List<FriendInfo>> = MutableLiveData()
    /**
     * Returns the mutable LiveData itself, so observers and anyone setting values share one
     * instance.
     */
    fun getFriends() = friends

    fun searchFriends(key: String) {

        view.showLoading()

        Single.just(key)
            .map {
                 queryFriends(it)
            }
            .compose(singleTransformer())
            .subscribe(object : SingleObserver<List<FriendInfo>> {

                override fun onSubscribe(d: Disposable) {

                }

                override fun onSuccess(t: List<FriendInfo>) {
                    view.hideLoading()
                    // LiveData.setValue must run on the main thread, so this relies on
                    // singleTransformer delivering results there.
                    friends.value = t
                }

                override fun onError(e: Throwable) {
                    view.hideLoading()
                }

            })

    }

    companion object {

        /**
         * An empty key returns every friend. Any other key goes to searchFriendsSorted.
         */
        fun queryFriends(key: String): List<FriendInfo> {
            // Only the length is checked, so a key of spaces still goes to searchFriendsSorted;
            // null rows from either query are dropped.
            return if (key.length > 0) {
             DBClient.getInstance().getDatabase().friendDao().searchFriendsSorted(key).filterNotNull()
            }  else {
             DBClient.getInstance().getDatabase().friendDao().getActiveFriends().filterNotNull()
            }
        }

    }

}
