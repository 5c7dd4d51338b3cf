/*
 * Creates the empty LiveData that MessageListObserver fills with ChatVM's listState after each
 * load attempt.
 */
package com.draneria.xxw.snas.chat

import androidx.lifecycle.MutableLiveData
import app.net.MessageEvent

/**
 * 消息列表状态 LiveData（ChatVM 延迟属性的初始化器；消息载入后会赋值）
 */
object MessageLiveDataInitializer : () -> MutableLiveData<MessageEvent> {
    override fun invoke(): MutableLiveData<MessageEvent> = MutableLiveData()
}
