package com.draneria.xxw.snas.chat

import androidx.lifecycle.MutableLiveData
import app.net.BaseViewModel
import app.net.CommonSingleObserver
import app.net.MessageEvent
import com.draneria.im.db.DBClient
import com.draneria.im.db.bean.Message
import com.draneria.im.db.constant.MessageTypeEnum
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.db.table.XMMessage
import com.draneria.im.im_core.message.parser
import io.reactivex.Single

/**
 * Loads one conversation's messages of a single kind (voice, red packet or blue ticket) from the
 * local database and publishes them as one list event.
 */
class SearchRedPacketViewModel : BaseViewModel() {
            // 列表数据源
        val messages: MutableList<Message> = mutableListOf()
        /**
         * One event object wraps the shared messages list and is re-sent on each load, so
         * observers always see the same list instance.
         */
        val messageEvent: MessageEvent =
            MessageEvent(
                messages,
                -2,
                false,
                0,
                0,
                0,
                false
            )
            val messageLiveData: MutableLiveData<MessageEvent> by lazy { MutableLiveData<MessageEvent>() }

    /**
     * The query runs inside the Single chain, off the caller's path; only onSuccess touches the
     * list and the LiveData.
     */
    fun loadMessages( targetId:String,targetType:MsgTargetTypeEnum,type:Int){
        Single.just(targetId).map {
            queryMessages( targetId,targetType,type,it)
        }.compose(singleTransformer()).subscribe(object :
            CommonSingleObserver<List<XMMessage>>() {
            override fun onSuccess(t: List<XMMessage>) {
                // Results are swapped in, replacing the previous contents of the list.
                messages.clear()
                messages.addAll(t.map {
                    it.parser()
                })
                messageEvent.loading = false
                // Refresh type -2 is the value the event is also built with, so every emission
                // here carries the same refresh mode.
                messageEvent.type = -2
                messageEvent.scrollType = 0
                messageLiveData.value = messageEvent
            }
        })
    }


    /**
     * The it argument is the targetId passed through Single.just and is not used; any type
     * other than 0 or 1 queries the blue ticket gift types. A null result from the DAO becomes an
     * empty list.
     */
    private fun queryMessages( targetId:String,targetType:MsgTargetTypeEnum,type:Int,it:String
    ): List<XMMessage> {
        return DBClient.getInstance().getDatabase().messageDao()
            .getMessagesByTypes(targetId, targetType,
               when(type){
                   0-> arrayOf(MessageTypeEnum.MSG_VOICE)
                   1-> arrayOf(MessageTypeEnum.REDPACKAGE_RANDOM, MessageTypeEnum.REDPACKAGE_ASSIGN)
                   else->arrayOf(MessageTypeEnum.BLUE_TICKET_GIFT_RANDOM, MessageTypeEnum.BLUE_TICKET_GIFT_ASSIGN)
               }
                ) ?: mutableListOf()
    }

}
