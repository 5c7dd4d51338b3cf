package app.net

import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.xxw.snas.bean.PageBean
import com.draneria.xxw.snas.bean.TaskBean
import com.draneria.xxw.snas.bean.TaskExplainBean
import com.draneria.xxw.snas.bean.TaskInviteBean
import com.draneria.xxw.snas.bean.TzApplyDetailBean
import com.draneria.xxw.snas.bean.UpgradeAccountInfo
import retrofit2.http.Body
import com.draneria.xxw.snas.bean.TaskInfoBean
import retrofit2.http.POST
import io.reactivex.Single

/**
 * The task centre's requests (task rules, task and invite records, the team-leader application and
 * the account upgrade). Every endpoint is a POST; a map is sent whole as the request body.
 */
@JvmSuppressWildcards
interface TaskApi {

    /** The task rules shown on the explain screen. */
    @POST("task/explain")
    fun getTaskExplain(): Single<BaseNetBean<List<TaskExplainBean>>>

    @POST("task/record")
    fun getTaskList(@Body params: Map<String, Any>): Single<BaseNetBean<PageBean<TaskBean>>>

    @POST("task/inviteRecord")
    fun getInviteRecords(@Body params: Map<String, Any>): Single<BaseNetBean<PageBean<TaskInviteBean>>>

    @POST("task/tzApply/detail")
    fun applyDetail(@Body params: Map<String, Any>): Single<BaseNetBean<TzApplyDetailBean>>

    @POST("task/tzApply/cancel")
    fun cancelApply(@Body params: Map<String, Any>): Single<BaseNetBean<Any>>

    @POST("task/tzApply/submit")
    fun submit(@Body params: Map<String, Any>): Single<BaseNetBean<Long>>

    @POST("task/info")
    fun getTaskInfo(): Single<BaseNetBean<TaskInfoBean>>

    @POST("task/upgradeAccountInfo")
    fun upgradeAccountInfo(): Single<BaseNetBean<UpgradeAccountInfo>>
}
