/*
 * Pages group member records for one group and type. setGroup picks the group, refresh starts from
 * page 1, loadNextPage advances, and each response is posted to memberRecordLiveData. The
 * callbacks also change pageIndex, rolling it back on failure or overwriting it with the server's
 * current page.
 */
package app.net

import androidx.lifecycle.MutableLiveData
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.http.Net
import com.draneria.im.xxcore.util.UserCache
import com.draneria.xxw.snas.bean.GroupMemberRecordBean

class GroupMemberViewModel : BaseViewModel() {
    var type = 0

    val memberRecordLiveData = MutableLiveData<GroupMemberRecordBean?>()

    /**
     * 当前页
     */
    private var pageIndex = 1

    /**
     * 页数量
     */
    val pageSize = 10
    var groupId = ""
    fun setGroup(groupId: String, type: Int) {
        this.groupId = groupId
        this.type = type
    }

    /**
     * Increments the page before requesting and shows no loading indicator. Always returns false,
     * whatever the outcome.
     */
    fun loadNextPage(): Boolean {
        pageIndex++
        requestMembers(false)

        return false
    }

    fun refresh(showLoading: Boolean) {
        pageIndex = 1
        requestMembers(showLoading)
    }

    /**
     * 请求群成员记录列表
     */
    private fun requestMembers(showLoading: Boolean) {
        if (showLoading) {
            view.showLoading()
        }

        val bean = UserCache.instance.user.userId.orEmpty()

        Net.instance.createService(GroupApi::class.java)
            .groupMemberRecordListPage(
                mapOf(
                    "pageIndex" to pageIndex,
                    "groupId" to groupId,
                    "pageSize" to pageSize,
                    "userId" to bean,
                    "type" to type
                )
            )
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<GroupMemberRecordBean>>(view) {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    // Undoes the increment so the next loadNextPage retries the same page, e.g. a
                    // failed load of page 3 leaves pageIndex at 2. Page 1 is never decremented.
                    if (pageIndex > 1) {
                        pageIndex--
                    }
                }

                override fun onSuccess(t: BaseNetBean<GroupMemberRecordBean>) {
                    view.hideLoading()
                    t.data?.let {
                        // Takes the page number from the server's current value rather than
                        // keeping the local count.
                        pageIndex = it.current
                        memberRecordLiveData.value = it
                    }
                }


            })
    }

}
