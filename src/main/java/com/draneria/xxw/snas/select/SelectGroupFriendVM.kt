/*
 * Builds the list for the selection screen from the local database, off the main thread, and
 * publishes it through `items`. `type` 2 skips friends, `type` 1 skips groups, and any other value
 * includes both, with friends first. A null or empty query loads all active entries, and other
 * text goes to the DAO search methods.
 */
package com.draneria.xxw.snas.select

import androidx.lifecycle.MutableLiveData
import com.draneria.im.db.DBClient
import com.draneria.im.db.constant.SysTargetIdEnum
import com.draneria.im.db.table.FriendInfo
import io.reactivex.android.schedulers.AndroidSchedulers
import app.net.BaseViewModel
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class SelectGroupFriendVM :BaseViewModel(){
    val items =MutableLiveData<List<Any>>()
    fun search(data :String?=null ,type :Int){
        Single.create<List<Any>> { emitter ->
                val itemsPut = mutableListOf<Any>()
                if(type!=2){
                    val friendItems = if(data.isNullOrEmpty()){
                        DBClient.getInstance().getDatabase().friendDao().getActiveFriends()
                    }else{
                        DBClient.getInstance().getDatabase().friendDao().searchActiveFriends(data)
                    }
                    // Drops null rows that the DAO returned.
                    itemsPut.addAll(friendItems.filterNotNull())
                    // The cast is valid only because groups have not been added yet. Friends whose
                    // `friendId` is a system target id are removed.
                    itemsPut.removeAll {
                        SysTargetIdEnum.isTargetIdExisting((it as FriendInfo).friendId) }
                }
                if(type!=1){
                    // 群聊
                    val groupItem = if(data.isNullOrEmpty()){
                        DBClient.getInstance().getDatabase().groupDao().getActiveGroups()
                    }else{
                        DBClient.getInstance().getDatabase().groupDao().searchGroups(data)
                    }
                    itemsPut.addAll(groupItem.filterNotNull())


                }
                // An empty list is still emitted, so a query with no matches clears the visible
                // list.
                emitter.onSuccess(itemsPut)
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :SingleObserver<List<Any>>{
                override fun onSubscribe(d: Disposable) {

                }

                // A failed query leaves `items` at its previous value.
                override fun onError(e: Throwable) {

                }

                override fun onSuccess(t: List<Any>) {
                    // `observeOn(mainThread)` makes it valid to set `value` directly here.
                    items.value = t
                }
            })
    }
}
