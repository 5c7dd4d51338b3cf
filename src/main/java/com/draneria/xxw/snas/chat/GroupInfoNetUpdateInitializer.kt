/*
 * Returns a new MutableLiveData whose value is null until a Boolean is assigned.
 */
package com.draneria.xxw.snas.chat

import androidx.lifecycle.MutableLiveData

/**
 * 群信息网络更新结果 LiveData（ChatVM 延迟属性的初始化器）
 */
object GroupInfoNetUpdateInitializer : () -> MutableLiveData<Boolean> {
    override fun invoke(): MutableLiveData<Boolean> = MutableLiveData()
}
