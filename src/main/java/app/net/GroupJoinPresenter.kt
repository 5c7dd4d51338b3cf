/*
 * Joins the logged-in user to a group with an invite code, then opens that group's chat. A missing
 * group id, code or user id stops early with a toast. Otherwise a progress view is shown and the
 * invite request runs. On success the chat screen starts and the host activity closes. Errors go
 * through BaseNetObserver.
 */
package app.net

import android.content.Intent
import android.os.Bundle
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.util.UserCache
import com.draneria.xxw.snas.chat.ChatActivity

class GroupJoinPresenter : BaseViewModel() {
    fun joinGroup(groupId: String?, code: String?) {
        if (groupId.isNullOrEmpty() || code.isNullOrEmpty()) {
            ToastUtil.showToast("二维码已失效")
            return
        }
        val userId = UserCache.getInstanceLazy().user.userId
        if (userId.isNullOrEmpty()){
            ToastUtil.showToast("登录信息已失效，请重新登录")
            return
        }
        view.showProgress()
        GroupRepository
            .inviteMember(groupId, userId, "2", code).compose(singleTransformer())
            .subscribe(
                object : BaseNetObserver<BaseNetBean<Any>>(view) {
                    override fun onSuccess(t: BaseNetBean<Any>) {
                        view.dismissProgress()
                        val bundle = Bundle()
                        bundle.putString("targetId", groupId)
                        bundle.putSerializable("targetType", MsgTargetTypeEnum.GROUP)
                        // The chat screen reads the group id and the GROUP target type from these
                        // extras.
                        view.hostActivity.startActivity(Intent(view.hostActivity, ChatActivity::class.java).apply {
                            putExtras(bundle)
                        })
                        // Finishing after the start means Back from the chat does not return to
                        // this screen.
                        view.hostActivity.finish()
                    }
                }
            )
    }
}
