/*
 * Loads group authorization info from GroupApi and publishes it through the groupAuthInfo
 * LiveData. Each method builds a parameter map and runs the request through singleTransformer. It
 * then subscribes with a BaseNetObserver bound to the view, and on success the response data
 * replaces the LiveData value, so observers see whichever request finished last.
 */
package app.net

import androidx.lifecycle.MutableLiveData
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.http.Net
import com.draneria.im.xxcore.util.UserCache
import com.draneria.xxw.snas.bean.GroupAuthInfo

class GroupAuthViewModel : BaseViewModel() {
    val groupAuthInfo = MutableLiveData<GroupAuthInfo>()

    //检查指定成员的权限
    fun generateAuthInfo(groupId: String, memberUserId: String) {
        // The progress shown here is dismissed in onSuccess below.
        view.showProgress()
        Net.instance.createService(GroupApi::class.java).generateAuthInfo(
            mapOf(
                "groupId" to groupId,
                "memberUserId" to memberUserId
            )
        )
            .compose(singleTransformer()).subscribe(object :
                BaseNetObserver<BaseNetBean<GroupAuthInfo>>(view) {

                override fun onSuccess(t: BaseNetBean<GroupAuthInfo>) {
                    view.dismissProgress()
                    // Overwrites any value from an earlier generateAuthInfo or fetchAuthInfo call.
                    groupAuthInfo.value = t.data
                }
            })
    }

    //检查群权限
    fun fetchAuthInfo(groupId: String) {
        // Always checks the cached current user, and shows no progress, unlike generateAuthInfo.
        val userId = UserCache.instance.getUser().userId.orEmpty()
        Net.instance.createService(GroupApi::class.java).getAuthInfo(
            mapOf(
                "groupId" to groupId,
                "userId" to userId
            )
        )
            .compose(singleTransformer()).subscribe(object :
                BaseNetObserver<BaseNetBean<GroupAuthInfo>>(view) {

                override fun onSuccess(t: BaseNetBean<GroupAuthInfo>) {
                    groupAuthInfo.value = t.data
                }
            })
    }
}
