/*
 * Sends a friend request, then on success calls acceptFriend for the same user and shows a toast
 * chosen by whether the server asks for validation. A successful acceptFriend response finishes
 * the host activity, so the screen closes only after both calls succeed.
 */
package app.net

import com.draneria.im.db.table.FriendInfo
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.IsNeedAuthBean

class FriendAddViewModel : BaseViewModel() {
    fun addFriend(userId:String,reqMsg:String,remark:String) {
        view.showLoading()
        FriendApi2.requestAddFriend(userId, reqMsg, remark).compose(singleTransformer()).subscribe(object : BaseNetObserver<BaseNetBean<IsNeedAuthBean>>(view) {
            override fun onSuccess(t: BaseNetBean<IsNeedAuthBean>) {
                fetchFriendInfo(userId)
                // Only isNeedAuth == 1 means validation is pending; null data or any other value
                // shows the success toast.
                if (t.data?.isNeedAuth == 1) {
                    ToastUtil.showToast(hostActivity.getString(R.string.wait_friend_validate))
                } else
                    ToastUtil.showToast(hostActivity.getString(R.string.add_friend_success))
            }
        })
    }
    fun fetchFriendInfo(userId: String) {
        FriendApi2.acceptFriend(userId).compose(singleTransformer()).subscribe(object : BaseNetObserver<BaseNetBean<FriendInfo>>(view){
            override fun onSuccess(t: BaseNetBean<FriendInfo>) {
                hostActivity.finish()
            }
        })
    }
}
