/*
 * A search view model that queries the local database with a keyword for contacts, groups,
 * text-message history and, when the keyword equals the user's privacy password, private friends.
 * Each load call stores its LiveData in a field and returns it. Later, refreshSearchResults reads
 * the current value of each field and flattens them into one list of section headers and preview
 * items, posted to results. A field that is null, or whose LiveData has no value yet, adds
 * nothing, so the loads must have delivered data before the refresh. loadTargetMessages separately
 * fills messages with text hits from one private conversation.
 */
package app.net

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.draneria.im.db.DBClient
import com.draneria.im.db.constant.MessageTypeEnum
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.db.table.FriendInfo
import com.draneria.im.db.table.Group
import com.draneria.im.db.table.XMMessage
import com.draneria.im.im_core.message.TextMessage
import com.draneria.im.im_core.message.parser
import com.draneria.im.xxcore.util.UserCache
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.SearchRecord
import com.draneria.xxw.snas.bean.SearchSection
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable

class SearchViewModel2 : BaseViewModel() {
    /**
     * Each query field holds the LiveData from its most recent load call and stays null until that
     * load runs.
     */
    var privateFriends: LiveData<List<FriendInfo>>? = null
    var contacts: LiveData<List<FriendInfo>>? = null
    var groups: LiveData<List<Group>>? = null
    var chatHistory: LiveData<List<XMMessage>>? = null
    /**
     * Holds the flattened search output, which mixes SearchSection headers and footers with
     * FriendInfo, Group and SearchRecord items.
     */
    val results = MutableLiveData<List<Any>>()
    var messages = MutableLiveData<List<TextMessage>>()

    /**
     * NO_LIMIT selects the unbounded query. Any other type value is passed as the second argument
     * of the limited query. The result replaces contacts, so refreshSearchResults then reads the
     * new query.
     */
    fun loadContacts(key: String, type: Int = NO_LIMIT): LiveData<List<FriendInfo>>? {
        contacts = if (type == NO_LIMIT) {
            DBClient.getInstance().getDatabase().friendDao().observeSearchFriends(key) as LiveData<List<FriendInfo>>
        } else {
            DBClient.getInstance().getDatabase().friendDao()
                .observeSearchFriendsLimit(key, type) as LiveData<List<FriendInfo>>
        }
        return contacts
    }

    /**
     * Same scheme as loadContacts, applied to the group DAO and stored in groups.
     */
    fun loadGroups(key: String,type:Int=NO_LIMIT): LiveData<List<Group>>? {
        groups = if (type == NO_LIMIT) {
            DBClient.getInstance().getDatabase().groupDao()
                .searchGroupsLive(key)
        } else {
            DBClient.getInstance().getDatabase().groupDao()
                .searchGroupsLimit(key,type)
        }
        return groups
    }

    /**
     * The chat-history query takes only the keyword. Its rows are grouped per conversation later,
     * in toSearchRecords.
     */
    fun loadChatHistory(key: String): LiveData<List<XMMessage>>? {
        chatHistory = DBClient.getInstance().getDatabase().messageDao()
            .observeTextMessages(key)
        return chatHistory
    }


    fun loadPrivateFriends(key:String, type: Int = NO_LIMIT): LiveData<List<FriendInfo>>?{
        // The private-friend query runs only when the keyword exactly equals the stored privacy
        // password. For any other keyword the field becomes null, which drops the private section
        // from refreshSearchResults.
        privateFriends = if(UserCache.getInstanceLazy().user.privacyPassword == key){
            if (type == NO_LIMIT) {
                DBClient.getInstance().getDatabase().friendDao().observePrivateFriends() as LiveData<List<FriendInfo>>
            } else {
                DBClient.getInstance().getDatabase().friendDao().observePrivateFriends() as LiveData<List<FriendInfo>>
            }
        }else{
            null
        }
        return  privateFriends
    }

    /**
     * Groups message hits by conversation. Private chats are keyed by the peer id and groups by
     * their target id, and each key holds one record whose count grows with every later hit.
     * LinkedHashMap keeps first-seen order, so previews follow the query's row order. For example,
     * three private messages with peer B yield one record under "MAM_B", incremented twice.
     */
    fun toSearchRecords(recordDatas: List<XMMessage>): Map<String, SearchRecord> {
        val selfId = UserCache.getInstanceLazy().user.userId
        val historyMap = LinkedHashMap<String, SearchRecord>()
        for (xmMessage in recordDatas) {
            if (xmMessage.targetType == MsgTargetTypeEnum.MAM) {
                val targetId: String?
                targetId = if (xmMessage.sendId == selfId) {
                    xmMessage.receiveId
                } else {
                    xmMessage.sendId
                }
                val key: String = MsgTargetTypeEnum.MAM.name + "_" + targetId
                if (historyMap.containsKey(key)) {
                    val record = historyMap[key] ?: continue
                    record.count = record.count + 1
                } else {
                    val textMessage = xmMessage.parser() as TextMessage
                    if (targetId != null) {
                        val friendInfo =
                            DBClient.getInstance().getDatabase().friendDao().findFriend(targetId)
                        // If the peer is not found as a friend, no record is stored. The next
                        // message from that peer repeats the lookup, and a conversation with a
                        // non-friend never appears.
                        if (friendInfo != null) {
                            historyMap[key] = SearchRecord(friendInfo.headUrl ?: "",
                                textMessage.content?:"", friendInfo.getName(),
                                xmMessage.targetType ?: MsgTargetTypeEnum.SYS, targetId,
                                xmessage = xmMessage)
                        }
                    }
                }
            } else if (xmMessage.targetType == MsgTargetTypeEnum.GROUP) {
                // Group records take the name and avatar stored on the message itself, with no DAO
                // lookup. Messages of any other target type are skipped.
                val key: String = MsgTargetTypeEnum.GROUP.name + "_" + xmMessage.targetId
                if (historyMap.containsKey(key)) {
                    val record = historyMap[key] ?: continue
                    record.count = record.count + 1
                } else {
                    val textMessage = xmMessage.parser() as TextMessage
                    historyMap[key] =
                        SearchRecord(
                            xmMessage.targetHeadUrl ?: "",
                            textMessage.content?:"",
                            xmMessage.targetName ?: "",
                            xmMessage.targetType ?: MsgTargetTypeEnum.SYS,
                            xmMessage.targetId ?: "",
                            xmessage = xmMessage
                        )
                }
            }
        }
        return historyMap
    }

    /**
     * Builds sections in a fixed order: private friends, contacts, groups, chat history. A section
     * with more than PREVIEW_COUNT items shows only the first three. Contacts, groups and chat
     * history then add a footer SearchSection(label, false). For example, five contacts produce a
     * header, three friends and a footer. The private section gets a showMoreLab label instead and
     * never a footer.
     */
    fun refreshSearchResults() { //处理搜索联系人
        Single.just(ArrayList<Any>())
            .map { output ->
                privateFriends?.value?.let{ friends->
                    if (!friends.isEmpty()) {
                        val label:String = view.hostActivity.getString(R.string.smhy)
                        val hideToggle = SearchSection(label, true, true).also { it.showMoreLab = "进入私密好友列表" }
                        output.add(hideToggle)
                        if (friends.size > PREVIEW_COUNT) {
                            for (i in 0..< PREVIEW_COUNT) {
                                output.add(friends[i])
                            }
                        } else {
                            output.addAll(friends)
                        }
                    }
                }
                contacts?.value?.let{ friends->
                    if (!friends.isEmpty()) {
                        val label = view.hostActivity.getString(R.string.lxr)
                        val hideToggle = SearchSection(label, true)
                        output.add(hideToggle)
                        if (friends.size > PREVIEW_COUNT) {
                            for (i in 0..< PREVIEW_COUNT) {
                                output.add(friends[i])
                            }
                            output.add(SearchSection(label, false))
                        } else {
                            output.addAll(friends)
                        }
                    }
                }

                groups?.value?.let{ friends->
                    if (!friends.isEmpty()) {
                        val label = view.hostActivity.getString(R.string.group_chat)
                        val hideToggle = SearchSection(label, true)
                        output.add(hideToggle)
                        if (friends.size > PREVIEW_COUNT) {
                            for (i in 0..< PREVIEW_COUNT) {
                                output.add(friends[i])
                            }
                            output.add(SearchSection(label, false))
                        } else {
                            output.addAll(friends)
                        }
                    }


                }

                chatHistory?.value?.let{ chatHistory->
                    if (!chatHistory.isEmpty()) {
                        val label = view.hostActivity.getString(R.string.chat_history)
                        val hideToggle = SearchSection(label, true)
                        output.add(hideToggle)
                        val historyMap = toSearchRecords(chatHistory)
                        var count = 0
                        // count increases for every key, even one whose record is null, and the
                        // loop stops after PREVIEW_COUNT keys.
                        for (key in historyMap.keys) {
                            count++
                            var history = historyMap[key]
                            if (history != null) {
                                output.add(history)
                            }
                            if (count >= PREVIEW_COUNT) {
                                break
                            }
                        }
                        // The footer depends on the number of conversations, not the number of
                        // matching messages.
                        if (historyMap.size > PREVIEW_COUNT) {
                            output.add(SearchSection(label, false))
                        }
                    }
                }
                output as List<Any>
            }
            .compose(singleTransformer())

            .subscribe(resultObserver)
    }

    /**
     * Searches text hits of the keyword in one private conversation, passing 100 and the MAM
     * target type to the DAO. A null result becomes an empty list, so onSuccess always gets a
     * list.
     */
    fun loadTargetMessages(targetId: String, key: String) {
        Single.just(targetId)
            .map { o ->
                val list = DBClient.getInstance().getDatabase()
                    .messageDao().searchTextMessagesList(targetId, MsgTargetTypeEnum.MAM, 100, key)
                list ?: ArrayList()
            }
            .compose(singleTransformer())
            .subscribe(object : CommonSingleObserver<List<XMMessage>>() {
                override fun onSuccess(t: List<XMMessage>) {
                    val value = ArrayList<TextMessage>()
                    for (i in t.indices) {
                        val xmMessage = t[i]
                        // Only MSG_TEXT rows are parsed, so the TextMessage cast is applied only
                        // to text-typed messages.
                        if (xmMessage.messageType == MessageTypeEnum.MSG_TEXT) {
                            val message = xmMessage.parser() as TextMessage
                            value.add(message)
                        }
                    }
                    // LiveData.setValue must run on the main thread, so this depends on where the
                    // observer is called.
                    messages.setValue(value)
                }
            })
    }

    /**
     * One observer instance is shared by every refreshSearchResults call. Both outcomes hide the
     * loading indicator. On error, results keeps its previous value.
     */
    private val resultObserver: SingleObserver<List<Any>> =
        object : SingleObserver<List<Any>> {
            // The Disposable is not kept, so a running refresh cannot be cancelled from this
            // class.
            override fun onSubscribe(d: Disposable) {}

            override fun onSuccess(t: List<Any>) {
                view.hideLoading()
                results.setValue(t)
            }

            override fun onError(e: Throwable) {
                view.hideLoading()
            }


        }

    companion object {
        /**
         * PREVIEW_COUNT caps the items shown per section. NO_LIMIT (-1) is the sentinel that
         * selects the unbounded queries.
         */
        const val PREVIEW_COUNT = 3
        const val NO_LIMIT = -1
    }
}
