/*
 * Backs a group-management screen by sending one request per user action through GroupApi,
 * WalletApi2 or GroupRepository, then passing it through singleTransformer and a BaseNetObserver
 * bound to view. On success most actions close the loading indicator and show a toast. Several
 * methods read the private groupId, which only loadGroup assigns, so loadGroup has to run before
 * them. The lazy groupInfo and groupMemberInfo capture groupId when first read, so loadGroup must
 * also run before that first read. Results reach the screen through the MutableLiveData fields and
 * through database LiveData queries, which setMembersStatus and updateGroupCache write to.
 */
package com.draneria.xxw.snas.group

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.draneria.im.db.DBClient
import com.draneria.im.db.table.GroupMember
import com.draneria.im.db.table.GroupMemberOut
import com.draneria.im.im_core.model.CacheModel
import com.draneria.im.xxcore.alioss.XOSSClient
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.http.Net
import com.draneria.im.xxcore.util.UserCache
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.RegularlyBean

import app.net.BaseNetObserver
import app.net.BaseViewModel
import app.net.GroupApi
import app.net.GroupRepository
import app.net.ToastUtil
import app.net.WalletApi2
import io.reactivex.Single

class GroupManagerViewModel : BaseViewModel() {
    /**
     * Built on first access from whatever groupId holds at that moment; lazy keeps that first
     * query, so a later loadGroup call with another id does not rebind it.
     */
    val groupInfo by lazy { DBClient.getInstance().getDatabase().groupDao().getGroupByIdLive(this.groupId) }
    val regularlyInfo: MutableLiveData<RegularlyBean> = MutableLiveData()
    /**
     * Scoped to the stored groupId and the current user's id, with a null user id passed as
     * orEmpty(); like groupInfo, the query is fixed on first access.
     */
    val groupMemberInfo: LiveData<GroupMemberOut> by lazy {
        DBClient.getInstance().getDatabase().groupMemberDao()
            .observeMemberOut(this.groupId, UserCache.instance.getUser().userId.orEmpty())
    }
    /**
     * Filled only by loadGroup, from the member list returned by the server.
     */
    val cloneAllowed: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * Written only by loadGroup; methods without their own groupId parameter send this value, so
     * they act on whichever group was loaded last.
     */
    private var groupId = ""
    val customerSwitch: MutableLiveData<Boolean> = MutableLiveData()


    /**
     * Sends one batch request for all given members with the same status, then updates the local
     * member rows to match.
     */
    fun setMembersStatus(members: List<GroupMember>, status: Int) {
        Net.instance.create(GroupApi::class.java)
            .batchProhibitedRedpacket(
                mapOf(
                    "ids" to members.map { it.memberId }.toTypedArray(),
                    "status" to status,
                    "groupId" to this.groupId
                )
            )
            .compose(singleTransformer())
            .doOnSuccess {
                // doOnSuccess sits before compose, so the local write happens only after a
                // successful response and before the observer's onSuccess. The caller's
                // GroupMember objects are changed in place, so any list still holding them sees
                // the new status.
                members.forEach {
                    //设置红包禁止
                    it.prohibitedRedpacket = status
                }
                // Persists the changed objects so local data matches what the server accepted.
                DBClient.getInstance().getDatabase().groupMemberDao().updateMembers(members)
            }
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(view) {
                override fun onSuccess(t: BaseNetBean<Any>) {
                    view.dismissLoading()
                    ToastUtil.show(hostActivity.getString(R.string.set_success))
                }
            })
    }

    /**
     * Publishes the server flag to customerSwitch; a null data field is posted as null, not false.
     */
    fun loadCustomerSwitch() {
        Net.instance.create(GroupApi::class.java)
            .getCsOnlineStatus(mapOf("groupId" to groupId))
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Boolean>>(view) {
                override fun onSuccess(t: BaseNetBean<Boolean>) {
                    customerSwitch.value = t.data
                }
            })
    }

    /**
     * The only method here that goes through WalletApi2.
     */
    fun changeType(type: Int) {
        view.showLoading()
        Net.instance.create(WalletApi2::class.java)
            .changeType(mapOf("groupId" to this.groupId,"type" to type))
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(view) {
                // super.onError runs first so the base observer's error handling still happens,
                // then the indicator opened at the start of changeType is closed.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    view.dismissLoading()
                }
                override fun onSuccess(t: BaseNetBean<Any>) {
                    view.dismissLoading()
                    view.showMessage("操作成功")
                }
            })
    }


    /**
     * Uses the groupId argument rather than the stored field, so it can target a group other than
     * the loaded one.
     */
    fun setAllSilence(groupId: String, status: Int) {
        GroupRepository.setAllSilence(groupId, status)
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(view) {
                override fun onSuccess(t: BaseNetBean<Any>) {
                    view.dismissLoading()
                    ToastUtil.show(hostActivity.getString(R.string.set_success))
                }
            })
    }

    //number 为 -1 时取消定时，否则保存定时设置
    fun saveRegularly(groupId: String, number: Int, time: Int) {
        view.showLoading()
        // Picks the endpoint from number: saveRegularly(g, -1, 30) calls cancelPickUpRegularly
        // with only groupId and ignores time, while saveRegularly(g, 5, 30) sends groupId, number
        // 5 and time 30 to groupPickUpRegularly.
        val single = if (number == -1) {
            Net.instance.create(GroupApi::class.java)
                .cancelPickUpRegularly(mapOf("groupId" to groupId))
        } else {
            Net.instance.create(GroupApi::class.java)
                .groupPickUpRegularly(mapOf("groupId" to groupId, "number" to number, "time" to time))
        }

        // The refresh starts only after a successful save or cancel, and loadRegularly reads the
        // stored groupId, not this method's argument, so regularlyInfo reflects the loaded group.
        single.doOnSuccess { loadRegularly() }
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(view) {
                override fun onSuccess(t: BaseNetBean<Any>) {
                    view.dismissLoading()
                    ToastUtil.show("设置成功")
                }
            })
    }

    /**
     * amount is passed on as the caller's string, with no parsing or checking here.
     */
    fun updateAmount(amount: String, groupId: String) {
        view.showLoading()
        GroupRepository.updateAmount(amount, groupId)
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(view) {
                override fun onSuccess(t: BaseNetBean<Any>) {
                    view.dismissLoading()
                    ToastUtil.show(hostActivity.getString(R.string.set_success))
                }
            })
    }

    /**
     * groupId is stored before the request starts, so methods that read it use the new id even
     * while the member list is still loading.
     */
    fun loadGroup(groupId: String) {
        this.groupId = groupId
        GroupRepository.getGroupMembers(groupId)
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<List<GroupMember>>>(view) {
                override fun onSuccess(t: BaseNetBean<List<GroupMember>>) {
                    // True only if some returned member has the current user's id and cloneSign 1.
                    // A user whose row has cloneSign 0 gives false. A null data list makes any()
                    // yield null, and null == true is false, so cloneAllowed becomes false rather
                    // than null.
                    cloneAllowed.value = t.data?.any { it.memberId == UserCache.instance.getUser().userId && it.cloneSign == 1 } == true
                }
            })
    }

    /**
     * On success, no toast is shown; instead CacheModel reloads the group so the cached settings
     * pick up the new screenshot state.
     */
    fun setScreenshotSwitch(state: Int) {
        GroupRepository.setScreenshotSwitch(groupId, state)
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(view) {
                override fun onSuccess(t: BaseNetBean<Any>) {
                    CacheModel.instance.loadGroup(groupId)
                }
            })
    }

    /**
     * Posts data as received, so a response without data sets regularlyInfo to null.
     */
    fun loadRegularly() {
        Net.instance.create(GroupApi::class.java)
            .getPickUpRegularly(mapOf("groupId" to groupId))
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<RegularlyBean>>(view) {
                override fun onSuccess(t: BaseNetBean<RegularlyBean>) {
                    regularlyInfo.value = t.data
                }
            })
    }


    /**
     * After success, loadCustomerSwitch runs again so customerSwitch reflects the change.
     */
    fun updateCustomerSwitch(status: Int) {
        // The success path clears the loading indicator and refreshes customerSwitch through a
        // second request.
        GroupRepository.updateOnlineStatus(groupId, status)
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(view) {
                override fun onSuccess(t: BaseNetBean<Any>) {
                    view.dismissLoading()
                    ToastUtil.show(hostActivity.getString(R.string.set_success))
                    loadCustomerSwitch()
                }
            })
    }


    /**
     * Only the group id is sent; the toggle methods pass no current value, so the new setting is
     * chosen by the repository or server.
     */
    fun toggleMemberProtection(groupId: String){
        view.showLoading()
        GroupRepository.toggleMemberProtection(groupId)
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(view) {
                override fun onSuccess(t: BaseNetBean<Any>) {
                    view.dismissLoading()
                    ToastUtil.show(hostActivity.getString(R.string.set_success))
                }
            })
    }


    /**
     * Members and silenceTime go to the repository unchanged, scoped by the stored groupId.
     */
    fun muteMembers(members: List<GroupMember>, silenceTime: Long) {
        // showLoading comes before the request so the indicator covers the whole call, and
        // onSuccess closes it.
        view.showLoading()
        GroupRepository.muteMembers(this.groupId, members, silenceTime)
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(view) {
                override fun onSuccess(t: BaseNetBean<Any>) {
                    view.dismissLoading()
                    ToastUtil.show(hostActivity.getString(R.string.set_success))
                }
            })
    }

    fun toggleMessageRecall(groupId: String) {
        view.showLoading()
        GroupRepository.toggleMessageRecall(groupId)
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(view) {
                override fun onSuccess(t: BaseNetBean<Any>) {
                    view.dismissLoading()
                    ToastUtil.show(hostActivity.getString(R.string.set_success))
                }
            })
    }

    /**
     * Repository arguments come in the order role, members, group id, with the group taken from
     * the stored field.
     */
    fun setMembersRole(members: List<GroupMember>, role: Int) {
        view.showLoading()
        GroupRepository.setMembersRole(role, members, this.groupId)
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(view) {
                override fun onSuccess(t: BaseNetBean<Any>) {
                    view.dismissLoading()
                    ToastUtil.show(hostActivity.getString(R.string.set_success))
                }
            })
    }


    fun toggleShowRandomRedPacket(groupId: String) {
        view.showLoading()
        GroupRepository.toggleShowRandomRedPacket(groupId)
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(view) {
                override fun onSuccess(t: BaseNetBean<Any>) {
                    view.dismissLoading()
                    ToastUtil.show(hostActivity.getString(R.string.set_success))
                }
            })
    }

    fun toggleViewRedPacketAmount(groupId: String) {
        view.showLoading()
        GroupRepository.toggleViewRedPacketAmount(groupId)
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(view) {
                override fun onSuccess(t: BaseNetBean<Any>) {
                    view.dismissLoading()
                    ToastUtil.show(hostActivity.getString(R.string.set_success))
                }
            })
    }

    /**
     * The GroupMember returned in t.data is not read here; success only closes the indicator and
     * shows the toast.
     */
    fun syncSelfMember(groupId: String) {
        view.showLoading()
        GroupRepository.syncSelfMember(groupId)
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<GroupMember>>(view) {
                override fun onSuccess(t: BaseNetBean<GroupMember>) {
                    view.dismissLoading()
                    ToastUtil.show(hostActivity.getString(R.string.set_success))
                }
            })
    }

    fun toggleLuckyRedCountSwitch(groupId: String, current: Int) {
        // Unlike the other toggles, this one computes the new value locally from current before
        // sending it.
        view.showLoading()
        // Sends the inverse of current: 1 becomes 0, and any other value, including 0, becomes 1.
        GroupRepository.setLuckyRedCountSwitch(groupId, if (current == 1) 0 else 1)
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(view) {
                override fun onSuccess(t: BaseNetBean<Any>) {
                    view.dismissLoading()
                    ToastUtil.show(hostActivity.getString(R.string.set_success))
                }
            })
    }

    /**
     * No loading indicator is opened before this request, though onSuccess still calls
     * dismissLoading.
     */
    fun toggleInviteNeedAuth(groupId: String) {
        GroupRepository.toggleInviteNeedAuth(groupId)
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(view) {
                override fun onSuccess(t: BaseNetBean<Any>) {
                    view.dismissLoading()
                    ToastUtil.show(hostActivity.getString(R.string.set_success))
                }
            })
    }

    /**
     * With showLoading false no loading dialog is shown, yet success still calls dismissLoading and
     * shows the toast.
     */
    fun toggleRedDefaultSwitch(groupId: String, showLoading: Boolean = true) {
        // The flag only decides whether the indicator opens; the request and the success handling
        // run either way.
        if (showLoading) {
            view.showLoading()
        }
        GroupRepository.toggleRedDefaultSwitch(groupId)
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(view) {
                override fun onSuccess(t: BaseNetBean<Any>) {
                    view.dismissLoading()
                    ToastUtil.show(hostActivity.getString(R.string.set_success))
                }
            })
    }

    /**
     * Both values are sent as strings; only after success are they parsed with toInt and copied
     * into the locally held group row.
     */
    fun updateGroupCache(groupId: String, cacheState: String, cacheTime: String) {
        GroupRepository.setMessageCache(groupId, cacheState, cacheTime)
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(view) {
                override fun onSuccess(t: BaseNetBean<Any>) {
                    // Uses the row groupInfo currently holds; if it has no value yet, the server
                    // change stands but nothing is written locally. A value such as "7" becomes 7,
                    // while a non-numeric string makes toInt throw inside onSuccess before
                    // updateGroup runs.
                    groupInfo.value?.also {
                        it.cacheState = cacheState.toInt()
                        it.cacheTime = cacheTime.toInt()
                        // Writing the changed row back makes the database LiveData behind
                        // groupInfo carry the new cache settings.
                        DBClient.getInstance().getDatabase().groupDao().updateGroup(it)
                    }
                }
            })
    }

    /**
     * Like the setters below it, this forwards the caller's value unchanged with the stored
     * groupId and opens no loading indicator before the call.
     */
    fun setViewRedPacketMessageAsAdmin(value: Int) {
        GroupRepository.setViewRedPacketMessageAsAdmin(groupId, value)
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(view) {
                override fun onSuccess(t: BaseNetBean<Any>) {
                    view.dismissLoading()
                    ToastUtil.show(hostActivity.getString(R.string.set_success))
                }
            })
    }

    fun setLuckyRedPacketSwitch(value: Int) {
        GroupRepository.setLuckyRedPacketSwitch(groupId, value)
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(view) {
                override fun onSuccess(t: BaseNetBean<Any>) {
                    view.dismissLoading()
                    ToastUtil.show(hostActivity.getString(R.string.set_success))
                }
            })
    }

    fun setViewUnclaimedRedPacket(value: Int) {
        GroupRepository.setViewUnclaimedRedPacket(groupId, value)
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(view) {
                override fun onSuccess(t: BaseNetBean<Any>) {
                    view.dismissLoading()
                    ToastUtil.show(hostActivity.getString(R.string.set_success))
                }
            })
    }

    /**
     * Unlike the Int setters, this takes a Boolean and opens the loading indicator before sending.
     */
    fun setGroupQrCodeSwitch(enabled: Boolean) {
        view.showLoading()
        GroupRepository.setGroupQrCodeSwitch(groupId, enabled)
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(view) {
                override fun onSuccess(t: BaseNetBean<Any>) {
                    view.dismissLoading()
                    ToastUtil.show(hostActivity.getString(R.string.set_success))
                }
            })
    }

    fun renameGroup(name: String) {
        view.showLoading()
        // Repository arguments come in the order name, then group id.
        GroupRepository.renameGroup(name, groupId)
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(view) {
                override fun onSuccess(t: BaseNetBean<Any>) {
                    view.dismissLoading()
                    ToastUtil.show(hostActivity.getString(R.string.set_success))
                }
            })
    }

    fun setGroupNumberVisible(value: Int) {
        GroupRepository.setGroupNumberVisible(groupId, value)
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(view) {
                override fun onSuccess(t: BaseNetBean<Any>) {
                    view.dismissLoading()
                    ToastUtil.show(hostActivity.getString(R.string.set_success))
                }
            })
    }

    fun setAdminOpenSrpSwitch(value: Int) {
        GroupRepository.setAdminOpenSrpSwitch(groupId, value)
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(view) {
                override fun onSuccess(t: BaseNetBean<Any>) {
                    view.dismissLoading()
                    ToastUtil.show(hostActivity.getString(R.string.set_success))
                }
            })
    }
    fun setExclusiveAlipayRedpacketSwitch(value: Int) {
        GroupRepository.setExclusiveAlipayRedpacketSwitch(groupId, value)
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(view) {
                override fun onSuccess(t: BaseNetBean<Any>) {
                    view.dismissLoading()
                    ToastUtil.show(hostActivity.getString(R.string.set_success))
                }
            })
    }
    /**
     * Uploads the picture first and sends its result as the new group head, so a failed upload
     * means no head update is sent.
     */
    fun uploadGroupAvatar(picPath: String) {
        view.showLoading()
        // map and flatMap sit before compose, so the blocking uploadFile call and the follow-up
        // request both run upstream of singleTransformer. The map lambda ignores its argument and
        // uses the captured picPath, which is the same value. An exception from uploadFile ends
        // the chain and goes to the observer's error path.
        Single.just(picPath)
            .map { XOSSClient.getInstance().uploadFile("header/", picPath) }
            .flatMap { GroupRepository.updateGroupHead(it, groupId) }
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(view) {
                override fun onSuccess(t: BaseNetBean<Any>) {
                    view.dismissLoading()
                    ToastUtil.show(hostActivity.getString(R.string.set_success))
                }
            })
    }
}
