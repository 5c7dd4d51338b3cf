/*
 * Creates a new MutableLiveData with no value for single Message updates; each invocation returns
 * a separate instance.
 */
package com.draneria.xxw.snas.chat

import androidx.lifecycle.MutableLiveData
import com.draneria.im.db.bean.Message

/**
 * 消息状态 LiveData（ChatVM 延迟属性的初始化器）
 */
object MessageStateInitializer : () -> MutableLiveData<Message> {
    override fun invoke(): MutableLiveData<Message> = MutableLiveData()
}
