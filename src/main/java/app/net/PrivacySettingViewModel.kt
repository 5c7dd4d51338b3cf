/*
 * Submits a privacy change for a list of friends and, once the server accepts it, applies the same
 * changeType locally to each friend: the friend table row, the cached friend info and the friend's
 * conversation. Progress is shown before the request and dismissed on both error and success.
 * privacyResult is set to true only on success.
 */
package app.net

import androidx.lifecycle.MutableLiveData
import com.draneria.im.db.DBClient
import com.draneria.im.im_core.model.CacheModel
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.http.Net
import com.draneria.im.xxcore.util.UserCache

/**
 * 隐私设置 ViewModel：
 * - 通过 view 控制 loading
 */
class PrivacySettingViewModel : BaseViewModel() {

    val privacyResult = MutableLiveData<Boolean>()

    fun updatePrivacy(changeType: Int, targetIds: List<String>) {
        view.showProgress("提交中...")
        // The request body carries changeType and targetIds exactly as given.
        val params = hashMapOf<String, Any?>(
            "changeType" to changeType,
            "targetIds" to targetIds
        )
        Net.instance.createService(AccountApi2::class.java)
            .updatePrivacy(params)
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>() {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    this@PrivacySettingViewModel.view.dismissProgress()
                }
                override fun onSuccess(t: BaseNetBean<Any>) {
                    // For each target, the database is updated first, then the cache, then the
                    // conversation; a friend missing from CacheModel skips only the cache step.
                    targetIds.forEach { targetId ->
                        DBClient.getInstance().getDatabase().friendDao().updatePrivacy(changeType, targetId)
                        val friendInfo = CacheModel.instance.getFriendInfo(targetId)
                        friendInfo?.privacySign = changeType
                        // Only changeType 1 goes to makeFriendConversationPrivate. Every other
                        // value goes to makeFriendConversationPublic.
                        if (changeType == 1) {
                            ConversationUtil.makeFriendConversationPrivate(targetId, UserCache.getInstanceLazy().user)
                        } else {
                            ConversationUtil.makeFriendConversationPublic(targetId, UserCache.getInstanceLazy().user)
                        }
                    }
                    this@PrivacySettingViewModel.view.dismissProgress()
                    // This is set after the loop, so observers see true only once every target has
                    // been updated locally; the error path never sets it.
                    privacyResult.value = true
                }
            })
    }
}
