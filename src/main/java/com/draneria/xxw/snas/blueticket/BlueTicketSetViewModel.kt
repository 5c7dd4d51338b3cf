/*
 * Backs a group's gift and blue-ticket settings screen: each public method sends one request
 * through BlueTicketApi, GroupApi or GroupRepository, applies singleTransformer, and subscribes a
 * BaseNetObserver bound to view. Most success handlers hide the loading view and show a success
 * toast. Read results are published through regularlyInfo, resultMap and resultFlag, while
 * groupInfo observes the group's database row. Several methods, and groupInfo itself, read the
 * stored groupId rather than a parameter, so updateGroupId has to run before those are used.
 * saveSwitch chains a loadGroupInfo call after each of its three switch updates.
 */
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
import io.reactivex.Single

class BlueTicketSetViewModel : BaseViewModel() {
    /**
     * Written only by updateGroupId and read by groupInfo, saveSwitch and every method that takes
     * no groupId argument (setLuckyGiftSwitch, setViewUnclaimedGift, setGiftAdminOpenSrp,
     * setViewGiftMessageSwitch, loadRegularly, setMembersProhibited).
     */
    private var groupId = ""

    /**
     * The lazy block runs once, on first access, and captures whatever groupId holds at that
     * moment; a later updateGroupId call does not switch the observed group.
     */
    val groupInfo: LiveData<Group> by lazy {
        DBClient.getInstance().getDatabase().groupDao().getGroupByIdLive(groupId) as LiveData<Group>
    }
    /**
     * Filled by loadRegularly and receives t.data as is, so observers may be handed null.
     */
    val regularlyInfo = MutableLiveData<RegularlyBean>()
    /**
     * Set by loadResultMap; it becomes null when the request fails or the response carries no
     * data.
     */
    val resultMap = MutableLiveData<Map<String, String>>()
    /**
     * Set by loadGroupFlag from the hasPrivilege response.
     */
    val resultFlag = MutableLiveData<Boolean>()

    fun updateGroupId(groupId: String) {
        this.groupId = groupId
    }

    /**
     * switch is the current state, and the request sends its inverse: 1 sends 0, and any other
     * value sends 1, so a current value of 0 or 2 both send 1.
     */
    fun toggleLuckyGiftCountSwitch(groupId: String, switch: Int) {
        view.showLoading()
        Net.getInstanceLazy().create(BlueTicketApi::class.java).updateLuckyGiftCountSwitch(mapOf("groupId" to groupId, "luckyGiftCountSwitch" to if (switch == 1) 0 else 1))
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(view) {
                override fun onSuccess(t: BaseNetBean<Any>) {
                    view.hideLoading()
                    ToastUtil.show(hostActivity.getString(R.string.set_success))
                }

            })
    }

    /**
     * When showLoading is false no spinner is shown, but onSuccess still calls hideLoading.
     */
    fun setGroupRate(groupId: String, rate: Int, showLoading: Boolean = true) {
        if (showLoading) {
            view.showLoading()
        }
        // Uses the same endpoint as setRedpacketAmount, but under the key "rate" instead of
        // "luckyBlueTicketMaxAmount".
        Net.getInstanceLazy().create(BlueTicketApi::class.java).updateGiftGroupSettingAmount(mapOf("groupId" to groupId, "rate" to rate))
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(view) {
                override fun onSuccess(t: BaseNetBean<Any>) {
                    view.hideLoading()
                    ToastUtil.show(hostActivity.getString(R.string.set_success))
                    // Unlike the other setters, a successful save closes the host activity.
                    hostActivity.finish()
                }

            })
    }

    /**
     * enabled is not passed on; only groupId reaches the repository.
     */
    fun toggleRedDefaultSwitch(groupId: String, enabled: Int, showLoading: Boolean = true) {
        if (showLoading) {
            view.showLoading()
        }
        // Success only hides the loading view; no toast is shown and nothing is reloaded.
        GroupRepository.toggleRedDefaultSwitch(groupId)
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(view) {
                override fun onSuccess(t: BaseNetBean<Any>) {
                    view.hideLoading()
                }

            })
    }

    /**
     * Uses the groupId stored by updateGroupId, not a parameter, and shows no loading before the
     * request. The same holds for setViewUnclaimedGift, setGiftAdminOpenSrp, setViewGiftMessageSwitch,
     * loadRegularly and loadGroupFlag.
     */
    fun setLuckyGiftSwitch(value: Int) {
        // value is sent unchanged; unlike toggleLuckyGiftCountSwitch, no inversion happens here.
        Net.getInstanceLazy().create(BlueTicketApi::class.java).updateLuckyGiftSwitch(mapOf("groupId" to groupId, "luckyGiftSwitch" to value))
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(view) {
                override fun onSuccess(t: BaseNetBean<Any>) {
                    view.hideLoading()
                    ToastUtil.show(hostActivity.getString(R.string.set_success))
                }

            })
    }


    fun setViewUnclaimedGift(value: Int) {
        Net.getInstanceLazy().create(BlueTicketApi::class.java).updateViewUnaccalimedRedPacket(mapOf("groupId" to groupId, "viewUnaccalimedGift" to value))
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(view) {
                override fun onSuccess(t: BaseNetBean<Any>) {
                    view.hideLoading()
                    ToastUtil.show(hostActivity.getString(R.string.set_success))
                }

            })
    }

    fun setGiftAdminOpenSrp(value: Int) {
        Net.getInstanceLazy().create(BlueTicketApi::class.java).updateGiftAdminOpenSrp(mapOf("groupId" to groupId, "giftIsAdminOpenSrp" to value))
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(view) {
                override fun onSuccess(t: BaseNetBean<Any>) {
                    view.hideLoading()
                    ToastUtil.show(hostActivity.getString(R.string.set_success))
                }

            })
    }

    /**
     * The request carries only groupId and no target value, so the caller does not choose the new
     * mute state.
     */
    fun setGroupMute(groupId: String, showLoading: Boolean = true) {
        if (showLoading) {
            view.showLoading()
        }
        Net.getInstanceLazy().create(BlueTicketApi::class.java).updateGroupMute(mapOf("groupId" to groupId))
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(view) {
                override fun onSuccess(t: BaseNetBean<Any>) {
                    view.hideLoading()
                    ToastUtil.show(hostActivity.getString(R.string.set_success))
                }

            })
    }

    fun setViewGiftMessageSwitch(value: Int) {
        Net.getInstanceLazy().create(BlueTicketApi::class.java).updateViewGiftMessageSwitch(mapOf("groupId" to groupId, "viewGiftMessageSwitch" to value))
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(view) {
                override fun onSuccess(t: BaseNetBean<Any>) {
                    view.hideLoading()
                    ToastUtil.show(hostActivity.getString(R.string.set_success))
                }

            })
    }

    /**
     * Like setGroupMute, only groupId is sent, with no on/off value.
     */
    fun toggleViewGiftAmount(groupId: String) {
        view.showLoading()
        Net.getInstanceLazy().create(BlueTicketApi::class.java).updateViewGiftAmount(mapOf("groupId" to groupId))
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(view) {
                override fun onSuccess(t: BaseNetBean<Any>) {
                    view.hideLoading()
                    ToastUtil.show(hostActivity.getString(R.string.set_success))
                }

            })
    }

    /**
     * Only groupId is sent; success shows the toast and nothing is reloaded.
     */
    fun toggleShowRandomGift(groupId: String) {
        view.showLoading()
        Net.getInstanceLazy().create(BlueTicketApi::class.java).showRandomGift(mapOf("groupId" to groupId))
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(view) {
                override fun onSuccess(t: BaseNetBean<Any>) {
                    view.hideLoading()
                    ToastUtil.show(hostActivity.getString(R.string.set_success))
                }

            })
    }

    /**
     * Keyed on the stored groupId; nothing happens on success except publishing to regularlyInfo.
     */
    fun loadRegularly() {
        Net.getInstanceLazy().create(BlueTicketApi::class.java)
            .getGiftPickUpRegularly(mapOf("groupId" to groupId))
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<RegularlyBean>>(view) {
                override fun onSuccess(t: BaseNetBean<RegularlyBean>) {
                    regularlyInfo.value = t.data
                }
            })
    }

    /**
     * The reload after success calls loadRegularly, which reads the stored groupId rather than
     * this groupId parameter.
     */
    fun setPickUpRegularly(groupId: String, number: Int, time: Int) {
        view.showLoading()
        val service = Net.getInstanceLazy().create(BlueTicketApi::class.java)
        // A number of -1 means "clear": it calls cancelGiftPickUpRegularly and ignores time. Any
        // other value, including 0, goes to pickUpGroupGiftRegularly with both number and time.
        if (number == -1) {
            service.cancelGiftPickUpRegularly(mapOf("groupId" to groupId))
        } else {
            // doOnSuccess comes before compose, so loadRegularly fires inside the upstream chain
            // before the observer's onSuccess, and a failed request skips the reload.
            service.pickUpGroupGiftRegularly(mapOf("groupId" to groupId, "number" to number, "time" to time))
        }.doOnSuccess {
            //重新加载
            loadRegularly()
        }.compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(view) {
                override fun onSuccess(t: BaseNetBean<Any>) {
                    view.hideLoading()
                    // This toast text is a literal string, while the other setters use
                    // R.string.set_success.
                    ToastUtil.show("设置成功")
                }
            })
    }

    /** The group's blue-ticket cover (RedPacketCoverRes' ids 1-4). */
    fun setTicketColor(groupId: String, ticketColor: Int) {
        view.showLoading()
        // ticketColor is passed through unchecked; on success only the loading view and toast
        // follow.
        GroupRepository.setTicketColor(groupId, ticketColor)
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(view) {
                override fun onSuccess(t: BaseNetBean<Any>) {
                    view.hideLoading()
                    ToastUtil.show(hostActivity.getString(R.string.set_success))
                }
            })
    }

    fun setAdminOpenSrpSwitch(groupId: String, type: Int, showLoading: Boolean = true) {
        if (showLoading) {
            view.showLoading()
        }
        // type is forwarded as is; success hides loading without a toast.
        GroupRepository.setAdminOpenSrpSwitch(groupId, type)
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(view) {
                override fun onSuccess(t: BaseNetBean<Any>) {
                    view.hideLoading()
                }

            })
    }

    fun loadResultMap(groupId: String, showLoading: Boolean = true) {
        if (showLoading) {
            view.showLoading()
        }
        // The response values may be null, which is why the observer is typed with String? values.
        Net.getInstanceLazy().create(BlueTicketApi::class.java).getLuckyGiftDefValue(mapOf("groupId" to groupId))
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<MutableMap<String, String?>>>(view) {
                override fun onSuccess(t: BaseNetBean<MutableMap<String, String?>>) {
                    // Null values are replaced with empty strings so resultMap can be Map<String,
                    // String>, e.g. {"a": null, "b": "5"} becomes {"a": "", "b": "5"}; a null data
                    // field makes the whole map null.
                    resultMap.value = t.data?.mapValues { it.value ?: "" }
                    view.hideLoading()
                }

                // This is the only observer in the class that overrides onError; it clears
                // resultMap so observers stop showing an old value, and it always hides loading.
                override fun onError(e: Throwable) {
                    resultMap.value = null
                    view.hideLoading()
                }

            })
    }

    /**
     * The request sends one id per member plus the stored groupId; an empty memberList sends an
     * empty ids array. No loading view is shown first, though onSuccess hides it.
     */
    fun setMembersProhibited(memberList: MutableList<GroupMember>, status: Int) {
        Net.getInstanceLazy().create(GroupApi::class.java)
            .batchProhibitedRedpacket(
                mapOf(
                    "ids" to Array(memberList.size) { i -> memberList[i].memberId },
                    "status" to status,
                    "groupId" to groupId
                )
            )
            .doOnSuccess {
                //更新本地记录
                memberList.forEach { member ->
                    member.apply {
                        // The caller's GroupMember objects are changed in place, and only after
                        // the server reports success.
                        prohibitedRedpacket = status
                    }
                }
                // The local rows are written inside doOnSuccess, before the observer's onSuccess
                // runs, so a failed request leaves both the objects and the database unchanged.
                DBClient.getInstance().getDatabase().groupMemberDao().updateMembers(memberList)
            }
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(view) {
                override fun onSuccess(t: BaseNetBean<Any>) {
                    view.hideLoading()
                    ToastUtil.show(hostActivity.getString(R.string.set_success))
                }
            })
    }

    /**
     * amount is sent as the raw string with no parsing; unlike setGroupRate, a successful save
     * does not close the activity.
     */
    fun setRedpacketAmount(amount: String, groupId: String) {
        view.showLoading()
        Net.getInstanceLazy().create(BlueTicketApi::class.java).updateGiftGroupSettingAmount(mapOf("groupId" to groupId, "luckyBlueTicketMaxAmount" to amount))
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(view) {
                override fun onSuccess(t: BaseNetBean<Any>) {
                    view.hideLoading()
                    ToastUtil.show(hostActivity.getString(R.string.set_success))
                }

            })
    }

    /**
     * hasPrivilege takes no arguments, so neither the stored groupId nor any parameter reaches
     * this request.
     */
    fun loadGroupFlag() {
        Net.getInstanceLazy().create(BlueTicketApi::class.java).hasPrivilege(
        ).compose(singleTransformer()).subscribe(object : BaseNetObserver<BaseNetBean<Boolean>>(view) {
            override fun onSuccess(t: BaseNetBean<Boolean>) {
                resultFlag.value = t.data
            }
        })
    }

    fun toggleShowExclusiveGift(groupId: String) {
        view.showLoading()
        Net.getInstanceLazy().create(BlueTicketApi::class.java).showExclusiveGift(mapOf("groupId" to groupId))
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(view) {
                // Whatever t.data holds is not stored anywhere; this call only shows the success
                // toast.
                override fun onSuccess(t: BaseNetBean<Any>) {
                    view.hideLoading()
                    ToastUtil.show(hostActivity.getString(R.string.set_success))
                }

            })
    }

    /** The group's switches that the settings screen flips ("随机礼包默认个数" with groupId alone; the red packet entry and the gift remark with their new value). */
    fun setGroupRedpacketDefault(groupId: String) = saveSwitch(Net.getInstanceLazy().create(BlueTicketApi::class.java).setGiftDefaultSwitch(mapOf("groupId" to groupId)))

    /**
     * Both this and setGiftRemarkSwitch send the given value unchanged and take the shared
     * saveSwitch path.
     */
    fun setRedSendSwitch(groupId: String, value: Int) =
        saveSwitch(Net.getInstanceLazy().create(BlueTicketApi::class.java).updateGroupRedSendSwitch(mapOf("groupId" to groupId, "redSendSwitch" to value)))

    fun setGiftRemarkSwitch(groupId: String, value: Int) =
        saveSwitch(Net.getInstanceLazy().create(BlueTicketApi::class.java).editGiftRemarkSwitch(mapOf("groupId" to groupId, "giftRemarkSwitch" to value)))

    /**
     * The request is built by the caller and passed in already constructed, so each wrapper
     * supplies only its endpoint and body.
     */
    private fun saveSwitch(request: Single<BaseNetBean<Any>>) {
        view.showLoading()
        request.compose(singleTransformer()).subscribe(object : BaseNetObserver<BaseNetBean<Any>>(view) {
            override fun onSuccess(t: BaseNetBean<Any>) {
                view.hideLoading()
                ToastUtil.show(hostActivity.getString(R.string.set_success))
                // saveSwitch has no groupId parameter, so this reload uses the stored property,
                // not the groupId the calling wrapper sent.
                loadGroupInfo(groupId)
            }
        })
    }

    /** Fetches the group into the database, where groupInfo reads it. */
    fun loadGroupInfo(groupId: String) {
        // The returned Group is not read in onSuccess, and failures are left to BaseNetObserver
        // because onError is not overridden here.
        GroupRepository.queryByGroupId(groupId).compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<Group>>(view) {
                override fun onSuccess(t: BaseNetBean<Group>) {}
            })
    }
}
