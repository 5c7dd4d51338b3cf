/*
 * Submits a group's invoice settings, then reloads the group. On success it closes the hosting
 * screen and shows a toast.
 */
package app.net

import com.draneria.im.db.table.Group
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.http.Net
import io.reactivex.SingleSource

class GroupInvoicePresenter : BaseViewModel() {

    /**
     * 提交群设置后重新获取群信息
     */
    fun updateInvoice(groupId: String, invoiceNum: Double, invoiceSwitch: Int) {
        val param = hashMapOf<String, Any>(
            "groupId" to groupId,
            "invoiceNum" to invoiceNum,
            "invoiceSwitch" to invoiceSwitch
        )
        view.showLoading()
        Net.getInstanceLazy().createService(BlueTicketApi::class.java)
            .updateInvoiceSwitch(param)
            .flatMap { fetchGroupResult(groupId, it,) }
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Group>>(view) {
                override fun onSuccess(t: BaseNetBean<Group>) {
                    hostActivity.finish()
                    view.showToast("操作成功")
                }

            })
    }

    companion object {
        /**
         * The response argument is unused. The result comes only from the repository lookup by
         * groupId.
         */
        private fun fetchGroupResult(groupId: String, response: BaseNetBean<Any>): SingleSource<BaseNetBean<Group>> {
            return GroupRepository.queryByGroupId(groupId)
        }
    }

}
