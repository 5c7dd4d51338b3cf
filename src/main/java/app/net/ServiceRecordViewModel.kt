/*
 * Loads customer-service entries from the local database, fills in their display fields from
 * either the latest message or the cached friend info, and publishes the list to servicesLiveData.
 * filterByNickname then narrows that published list into filteredLiveData. The two loaders query
 * on the calling thread and use postValue. The filter reads the current value and assigns it
 * directly, so it must run on the main thread.
 */
package app.net

import androidx.lifecycle.MutableLiveData

import com.draneria.im.db.DBClient
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.db.table.CustomerServiceOut
import com.draneria.im.im_core.message.parseBody
import com.draneria.im.im_core.model.CacheModel

class ServiceRecordViewModel : BaseViewModel() {
    val servicesLiveData = MutableLiveData<MutableList<CustomerServiceOut>>()
    var filteredLiveData = MutableLiveData<MutableList<CustomerServiceOut>>()

    fun loadServicesFromMessages() {
        val services = DBClient.getInstance().getDatabase().customerServiceDao().getTargetThreeServices()
            ?.map {
                // targetId is asserted non-null here. An entry with no latest message keeps its
                // stored headUrl, nickname and msgContent.
                val record = DBClient.getInstance().getDatabase().messageDao()
                    .getLatestMessage(it.targetId!!, MsgTargetTypeEnum.MAM)
                if (record != null) {
                    val messageContent = parseBody(
                        record.messageType,
                        record.targetType,
                        record.body
                    )
                    it.headUrl = record.targetHeadUrl
                    it.nickname = record.targetName
                    it.msgContent = messageContent.getConversationContent()
                }
                it
            }?.toMutableList()
        servicesLiveData.postValue(services)
    }

    fun loadServicesFromFriends() {
        val services = DBClient.getInstance().getDatabase().customerServiceDao().getTargetTwoServices()
            ?.map {
                // If no friend info is cached, the entry keeps its stored headUrl and nickname.
                val friendInfo = CacheModel.instance.getFriendInfo(it.targetId)
                if (friendInfo != null) {
                    it.headUrl = friendInfo.headUrl
                    it.nickname = friendInfo.getName()
                }
                it
            }?.toMutableList()
        servicesLiveData.postValue(services)
    }
    fun filterByNickname(key: String) {
        // A posted list only shows up in value after dispatch, so a filter run straight after a
        // load may see the old list. A match needs a non-null nickname containing key with case
        // taken into account, and a missing list gives an empty result.
        val filteredList = servicesLiveData.value?.filter {
            it.nickname?.contains(key, ignoreCase = false) == true
        }?.toMutableList() ?: mutableListOf()
        filteredLiveData.value = filteredList
    }
}
