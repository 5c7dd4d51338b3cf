package com.draneria.xxw.snas.blueticket

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.net.BaseNetObserver
import app.net.BaseViewModel
import app.net.BlueTicketApi
import app.net.GroupApi
import app.net.GroupRepository
import app.net.ToastUtil
import com.draneria.im.db.DBClient
import com.draneria.im.db.table.Group
import com.draneria.im.db.table.GroupMember
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.http.Net
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.RegularlyBean

class BlueTicketSetViewModel : BaseViewModel() {
    private var groupId = ""

    /**
     * Read once, on first access, using whatever groupId holds at that moment. updateGroupId must
     * run before anything touches groupInfo, or the query binds to the empty id and later updates
     * never reach it.
     */
    val groupInfo: LiveData<Group> by lazy {
        DBClient.instance.database().groupDao().findGroupLiveData(groupId)
    }
    val regularlyInfo = MutableLiveData<RegularlyBean>()
    val resultMap = MutableLiveData<Map<String, String>>()
    val resultFlag = MutableLiveData<Boolean>()

    fun updateGroupId(groupId: String) {
        this.groupId = groupId
    }

    fun setGroupSwitch(groupId: String, switch: Int) {
        loadingView.show()
        // The server receives the opposite of switch: 1 is sent as 0, and every other value, 0
        // included, is sent as 1. So switch is the current state, and the request flips it.
        GroupRepository.instance.setGroupSwitch(groupId, if (switch == 1) 0 else 1)
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(loadingView) {
                override fun onSuccess(t: BaseNetBean<Any>) {
                    loadingView.hide()
                    ToastUtil.show(hostActivity.getString(R.string.set_success))
                }

            })
    }

    /**
     * With showLoading false, loading is never shown here, but onSuccess still calls hide.
     */
    fun setGroupRate(groupId: String, rate: Int, showLoading: Boolean = true) {
        if (showLoading) {
            loadingView.show()
        }
        GroupRepository.instance.setGroupRate(groupId, rate)
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(loadingView) {
                override fun onSuccess(t: BaseNetBean<Any>) {
                    loadingView.hide()
                    ToastUtil.show(hostActivity.getString(R.string.set_success))
                    // The host screen closes only after the rate is saved. If the call fails, the
                    // screen stays open.
                    hostActivity.finish()
                }

            })
    }

    /**
     * enabled is not passed on; only groupId reaches the repository. setGroupOption does the same
     * with type.
     */
    fun setGroupEnabled(groupId: String, enabled: Int, showLoading: Boolean = true) {
        if (showLoading) {
            loadingView.show()
        }
        GroupRepository.instance.setGroupEnabled(groupId)
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(loadingView) {
                override fun onSuccess(t: BaseNetBean<Any>) {
                    loadingView.hide()
                }

            })
    }

    /**
     * Uses the groupId stored by updateGroupId, not a parameter, and shows no loading before the
     * request. The same holds for setGroupCount, setGroupQuota, setRedpacketLimit, loadRegularly
     * and loadGroupFlag.
     */
    fun setGroupLimitValue(limit: Int) {
        GroupRepository.instance.setGroupLimitValue(groupId, limit)
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(loadingView) {
                override fun onSuccess(t: BaseNetBean<Any>) {
                    loadingView.hide()
                    ToastUtil.show(hostActivity.getString(R.string.set_success))
                }

            })
    }


    fun setGroupCount(count: Int) {
        GroupRepository.instance.setGroupCount(groupId, count)
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(loadingView) {
                override fun onSuccess(t: BaseNetBean<Any>) {
                    loadingView.hide()
                    ToastUtil.show(hostActivity.getString(R.string.set_success))
                }

            })
    }

    fun setGroupQuota(quota: Int) {
        GroupRepository.instance.setGroupQuota(groupId, quota)
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(loadingView) {
                override fun onSuccess(t: BaseNetBean<Any>) {
                    loadingView.hide()
                    ToastUtil.show(hostActivity.getString(R.string.set_success))
                }

            })
    }

    fun setGroupMute(groupId: String, showLoading: Boolean = true) {
        if (showLoading) {
            loadingView.show()
        }
        GroupRepository.instance.setGroupMute(groupId)
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(loadingView) {
                override fun onSuccess(t: BaseNetBean<Any>) {
                    loadingView.hide()
                    ToastUtil.show(hostActivity.getString(R.string.set_success))
                }

            })
    }

    fun setRedpacketLimit(limit: Int) {
        GroupRepository.instance.setRedpacketLimit(groupId, limit)
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(loadingView) {
                override fun onSuccess(t: BaseNetBean<Any>) {
                    loadingView.hide()
                    ToastUtil.show(hostActivity.getString(R.string.set_success))
                }

            })
    }

    fun clearGroupSetting(groupId: String) {
        loadingView.show()
        GroupRepository.instance.clearGroupSetting(groupId)
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(loadingView) {
                override fun onSuccess(t: BaseNetBean<Any>) {
                    loadingView.hide()
                    ToastUtil.show(hostActivity.getString(R.string.set_success))
                }

            })
    }

    fun resetGroupSetting(groupId: String) {
        loadingView.show()
        GroupRepository.instance.resetGroupSetting(groupId)
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(loadingView) {
                override fun onSuccess(t: BaseNetBean<Any>) {
                    loadingView.hide()
                    ToastUtil.show(hostActivity.getString(R.string.set_success))
                }

            })
    }

    /**
     * Publishes t.data into regularlyInfo as it is. Observers should expect null if the response
     * carries no data.
     */
    fun loadRegularly() {
        Net.instanceLazy.create(BlueTicketApi::class.java)
            .getRegularly(mapOf("groupId" to groupId))
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<RegularlyBean>>(loadingView) {
                override fun onSuccess(t: BaseNetBean<RegularlyBean>) {
                    regularlyInfo.value = t.data
                }
            })
    }

    /**
     * Takes groupId as a parameter, but the follow-up loadRegularly reloads using the stored
     * groupId. The two must match for the refresh to show this group.
     */
    fun setBlueTicket(groupId: String, number: Int, time: Int) {
        loadingView.show()
        val service = Net.instanceLazy.create(BlueTicketApi::class.java)
        // A number of -1 means "clear": it calls clearBlueTicket and ignores time. Any other
        // value, including 0, goes to setBlueTicket with both number and time.
        if (number == -1) {
            service.clearBlueTicket(mapOf("groupId" to groupId))
        } else {
            service.setBlueTicket(mapOf("groupId" to groupId, "number" to number, "time" to time))
        }.doOnNext {
            //重新加载
            loadRegularly()
        }.compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(loadingView) {
                override fun onSuccess(t: BaseNetBean<Any>) {
                    loadingView.hide()
                    // A fixed literal here, while the other setters use the R.string.set_success
                    // resource.
                    ToastUtil.show("设置成功")
                }
            })
    }

    fun setGroupOption(groupId: String, type: Int, showLoading: Boolean = true) {
        if (showLoading) {
            loadingView.show()
        }
        GroupRepository.instance.setGroupOption(groupId)
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(loadingView) {
                override fun onSuccess(t: BaseNetBean<Any>) {
                    loadingView.hide()
                }

            })
    }

    /**
     * On error, resultMap is set to null rather than left unchanged, so observers can tell a
     * failed load apart from one still pending.
     */
    fun loadResultMap(groupId: String, showLoading: Boolean = true) {
        if (showLoading) {
            loadingView.show()
        }
        GroupRepository.instance.loadResultMap(groupId)
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Map<String, String>>>(loadingView) {
                override fun onSuccess(t: BaseNetBean<Map<String, String>>) {
                    resultMap.value = t.data
                    loadingView.hide()
                }

                override fun onError(e: Throwable) {
                    resultMap.value = null
                    loadingView.hide()
                }

            })
    }

    fun setMembersProhibited(memberList: MutableList<GroupMember>, status: Int) {
        Net.instanceLazy.create(GroupApi::class.java)
            .updateProhibitedRedpacket(
                mapOf(
                    "ids" to Array(memberList.size) { i -> memberList[i].memberId },
                    "status" to status,
                    "groupId" to groupId
                )
            )
            .compose(singleTransformer())
            .doOnNext {
                //更新本地记录
                memberList.forEach { member ->
                    member.apply {
                        // This changes the caller's GroupMember objects in place, not copies, so
                        // any UI holding the same instances sees the new status before the DAO
                        // update finishes.
                        prohibitedRedpacket = status
                    }
                }
                DBClient.instance.database().groupMemberDao().update(memberList)
            }
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(loadingView) {
                override fun onSuccess(t: BaseNetBean<Any>) {
                    loadingView.hide()
                    ToastUtil.show(hostActivity.getString(R.string.set_success))
                }
            })
    }

    fun setRedpacketAmount(amount: String, groupId: String) {
        loadingView.show()
        GroupRepository.instance.setRedpacketAmount(amount, groupId)
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(loadingView) {
                override fun onSuccess(t: BaseNetBean<Any>) {
                    loadingView.hide()
                    ToastUtil.show(hostActivity.getString(R.string.set_success))
                }

            })
    }

    fun loadGroupFlag() {
        Net.instanceLazy.create(GroupApi::class.java).getGroupFlag(
            mapOf("groupId" to groupId)
        ).compose(singleTransformer()).subscribe(object : BaseNetObserver<BaseNetBean<Boolean>>(loadingView) {
            override fun onSuccess(t: BaseNetBean<Boolean>) {
                resultFlag.value = t.data
            }
        })
    }

    fun loadMemberInfo(groupId: String) {
        loadingView.show()
        GroupRepository.instance.loadMemberInfo(groupId)
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<GroupMember>>(loadingView) {
                // The member returned in t.data is not stored anywhere; this call only shows the
                // success toast.
                override fun onSuccess(t: BaseNetBean<GroupMember>) {
                    loadingView.hide()
                    ToastUtil.show(hostActivity.getString(R.string.set_success))
                }

            })
    }
}
