/*
 * Builds the lists of chat targets that a message can be forwarded to, as TransferObject items
 * published through two LiveData fields. loadConversations reads the sorted conversations from the
 * database on the io scheduler, refreshes each one's name and avatar from CacheModel, and posts
 * the list on the main thread. loadContacts does the same for friends followed by groups, either
 * all active ones or those matching a search key. Each load runs a new Single whose result
 * replaces the whole list in its LiveData, and a failed query leaves that LiveData unchanged.
 */
package com.draneria.xxw.snas.chat

import androidx.lifecycle.MutableLiveData
import app.net.BaseViewModel
import com.draneria.im.db.DBClient
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.db.constant.SysTargetIdEnum
import com.draneria.im.db.table.ConversationOut
import com.draneria.im.im_core.model.CacheModel
import com.draneria.xxw.snas.bean.TransferObject
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class TransferMessageVM : BaseViewModel() {
    /**
     * Filled only by loadConversations, in the order the DAO returns the sorted conversations.
     */
    val conversations = MutableLiveData<MutableList<TransferObject>>()
    /**
     * Filled only by loadContacts: all friend entries come first, then all group entries.
     */
    val contacts = MutableLiveData<MutableList<TransferObject>>()

    /**
     * Updates each ConversationOut in place, overwriting targetName and targetHeadUrl with the
     * cached friend or group values when the cache has an entry; otherwise the stored values are
     * kept. A null list gives an empty result.
     */
    private fun buildTransferObjects(conversations: List<ConversationOut>?): MutableList<TransferObject> {
        val transferObjects = mutableListOf<TransferObject>()
        conversations?.forEach {
            when (it.targetType) {
                MsgTargetTypeEnum.MAM -> {
                    // A null targetId is looked up as an empty string, and a null lookup result
                    // leaves the conversation's fields as they were.
                    val friendInfo = CacheModel.instance.getFriendInfo(it.targetId ?: "")
                    friendInfo?.let { c ->
                        it.targetName = c.getName()
                        it.targetHeadUrl = c.headUrl
                    }
                }
                MsgTargetTypeEnum.GROUP -> {
                    val group = CacheModel.instance.getGroup(it.targetId ?: "")
                    group?.let { g ->
                        it.targetName = g.groupName
                        it.targetHeadUrl = g.headUrl
                    }
                }
                else -> {}
            }
            // Null fields fall back so a TransferObject can always be built: a conversation with a
            // null targetType skips the cache lookup in the else branch and ends up as an item of
            // type SYS with an empty name if targetName was null.
            val transferObject = TransferObject(
                it.targetId ?: "",
                it.targetName ?: "",
                it.targetHeadUrl,
                it.targetType ?: MsgTargetTypeEnum.SYS
            )
            transferObjects.add(transferObject)
        }
        return transferObjects
    }

    /**
     * Runs inside Single.create on an io thread, so the blocking DAO query stays off the main
     * thread; an exception thrown here is routed by Single.create to onError.
     */
    private fun queryConversations(emitter: SingleEmitter<MutableList<TransferObject>>) {
        emitter.onSuccess(
            buildTransferObjects(
                DBClient.getInstance().getDatabase().conversationDao2().getSortedConversations()
            )
        )
    }

    /**
     * Each call starts an independent query; if two overlap, whichever finishes last wins.
     */
    fun loadConversations() {
        Single.create<MutableList<TransferObject>> {
            queryConversations(it)
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<MutableList<TransferObject>> {
                override fun onSuccess(data: MutableList<TransferObject>) {
                    // Assigning value directly is allowed because observeOn moved delivery to the
                    // main thread.
                    conversations.value = data
                }

                override fun onError(e: Throwable) {
                }

                override fun onSubscribe(disposable: Disposable) {
                }
            })
    }

    /**
     * A null or empty key selects all active friends and groups, any other key the search results.
     * Friends whose friendId is a system target id are dropped; groups are not checked against
     * that list.
     */
    private fun queryContacts(key: String?, emitter: SingleEmitter<MutableList<TransferObject>>) {
        val contacts = mutableListOf<TransferObject>()
        val friendList = if (key.isNullOrEmpty()) {
            // filterNotNull drops null rows, and the mutable copy is what lets removeAll below
            // work on it.
            DBClient.getInstance().getDatabase().friendDao().getActiveFriends().filterNotNull().toMutableList()
        } else {
            DBClient.getInstance().getDatabase().friendDao().searchFriendsSorted(key).filterNotNull().toMutableList()
        }
        friendList.removeAll {
            SysTargetIdEnum.isTargetIdExisting(it.friendId)
        }
        friendList.forEach {
            contacts.add(
                TransferObject(
                    targetId = it.friendId,
                    targetName = it.getName(),
                    targetHeadUrl = it.headUrl,
                    targetType = MsgTargetTypeEnum.MAM
                )
            )
        }
        // Same key rule as for friends, so loadContacts("") behaves exactly like
        // loadContacts(null).
        val groups = if (key.isNullOrEmpty()) {
            DBClient.getInstance().getDatabase().groupDao().getActiveGroups()
        } else {
            DBClient.getInstance().getDatabase().groupDao().searchGroups(key).filterNotNull()
        }
        groups.forEach {
            contacts.add(
                TransferObject(
                    targetId = it.groupId,
                    targetName = it.groupName,
                    targetHeadUrl = it.headUrl,
                    targetType = MsgTargetTypeEnum.GROUP
                )
            )
        }
        // The combined list is emitted once, after both queries have finished.
        emitter.onSuccess(contacts)
    }

    /**
     * Called with no argument it loads everything; with a key it shows matching friends and then
     * matching groups.
     */
    fun loadContacts(key: String? = null) {
        Single.create<MutableList<TransferObject>> {
            queryContacts(key, it)
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<MutableList<TransferObject>> {
                override fun onSuccess(data: MutableList<TransferObject>) {
                    contacts.value = data
                }

                override fun onError(e: Throwable) {
                }

                override fun onSubscribe(disposable: Disposable) {
                }
            })
    }
}
