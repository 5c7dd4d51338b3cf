/*
 * Loads and publishes a group's notice through GroupApi, and reads the group's row from the local
 * database as LiveData. Each request shows the progress view first and dismisses it on success. A
 * loaded notice is pushed into bugleData, and a successful publish shows a toast and closes the
 * host activity. groupId has to be set before groupInfo is first read and before either request
 * starts.
 */
package com.draneria.xxw.snas.group

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.net.BaseNetObserver
import app.net.BaseViewModel
import app.net.GroupApi
import app.net.ToastUtil
import com.draneria.im.db.DBClient
import com.draneria.im.db.table.Group
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.http.Net
import com.draneria.xxw.snas.bean.BugleData

class PublicGroupBugleViewModel : BaseViewModel() {
    var groupId: String = ""
    val bugleData = MutableLiveData<BugleData>()
    /**
     * The query is created once, on first access, so changing groupId afterwards does not change
     * the group being observed.
     */
    val groupInfo: LiveData<Group?> by lazy { DBClient.getInstance().getDatabase().groupDao().getGroupByIdLive(groupId) }
    fun loadBugle() {
        view.show()
        Net.instance.createService(GroupApi::class.java).getByGroupNote(mapOf("groupId" to groupId))
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<BugleData>>(view) {
                override fun onSuccess(t: BaseNetBean<BugleData>) {
                    view.dismiss()
                    bugleData.value = t.data
                }

                // On failure only the progress view is dismissed; bugleData keeps its previous
                // value, so the editor is left unchanged.
                override fun onError(e: Throwable) {
                    view.dismiss()
                }

            })
    }

    fun publishBugle(content: String) {
        view.show()
        Net.instance.createService(GroupApi::class.java)
            .setUpGroupNote(mapOf("groupId" to groupId, "content" to content)).compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(view) {
                override fun onSuccess(t: BaseNetBean<Any>) {
                    view.dismiss()
                    ToastUtil.show("发布成功")
                    hostActivity.finish()
                }
            })
    }
}
