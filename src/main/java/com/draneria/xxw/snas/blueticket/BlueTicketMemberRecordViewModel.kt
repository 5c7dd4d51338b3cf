/*
 * Keeps one group's member balances and totals, fetched through BlueTicketApi with only groupId in
 * the request. records collects the fetched members, and membersLiveData gets either records
 * itself or a filtered copy. The page counter decides whether records is cleared before new items
 * are added, and it is stepped back when a later page comes back empty or fails. The owning screen
 * must set groupId before calling refresh.
 */
package com.draneria.xxw.snas.blueticket

import androidx.lifecycle.MutableLiveData
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.http.Net
import com.draneria.xxw.snas.bean.BlueTicketBalanceBean
import com.draneria.xxw.snas.bean.BlueTicketMemberBalanceBean
import app.net.BaseNetObserver
import app.net.BaseViewModel
import app.net.BlueTicketApi

class BlueTicketMemberRecordViewModel: BaseViewModel() {

    private val records = mutableListOf<BlueTicketMemberBalanceBean>()
    val membersLiveData = MutableLiveData<List<BlueTicketMemberBalanceBean>>()
    val balanceLiveData = MutableLiveData<BlueTicketBalanceBean>()
    private var page = 1
    private val pageSize = 20
    var groupId = ""

    private fun loadRecords() {
        Net.getInstanceLazy()
            .createService(BlueTicketApi::class.java)
            .getGroupMemberBlueTicket(mapOf("groupId" to groupId))
            .compose(singleTransformer())
            .subscribe(object : BaseNetObserver<BaseNetBean<BlueTicketBalanceBean>>(view) {
                override fun onSuccess(t: BaseNetBean<BlueTicketBalanceBean>) {
                    // Page 1 means a refresh, so earlier results are dropped instead of having the
                    // new ones appended.
                    if (page == 1) {
                        records.clear()
                    }
                    val items = t.data?.groupMemberBlueTicketList ?: emptyList()
                    if(items.isEmpty()) {
                        // For example, if loadMore moves to page 2 and that load returns nothing,
                        // page goes back to 1, so the next loadMore asks for page 2 again.
                        if (page > 1) {
                            page--
                        }
                    } else {
                        // sorted by group role first, then by user name
                        records.addAll(items.sortedWith(compareBy({ it.groupRole }, { it.userName })))
                    }
                    // The full list is posted, so a search that was active before the refresh is
                    // not applied until the text changes again.
                    membersLiveData.value = records
                    balanceLiveData.value = t.data
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    // The screen gets an empty list, but records is left as it was, so a later
                    // filter call can still show the old members.
                    membersLiveData.value = mutableListOf()
                    if (page > 1) {
                        page--
                    }
                }
            })
    }

    fun refresh() {
        page = 1
        loadRecords()
    }

    fun loadMore() {
        page += 1
        loadRecords()
    }

    fun filter(s: String?) {
        if(s.isNullOrEmpty()) {
            membersLiveData.value = records
        } else {
            membersLiveData.value = records.filter {
                // A member is kept when either the remark or the name contains s,
                // case-sensitively. For example, s = "li" keeps a member named "Alice" even when
                // the remark is null.
                return@filter !(it.userRemark?.contains(s) != true && it.userName?.contains(s) != true)
            }
        }
    }
}
