/*
 * Returns a new MutableLiveData for the ToolItem list; its value is null until set, and each
 * invocation gives a separate instance.
 */
package com.draneria.xxw.snas.chat

import androidx.lifecycle.MutableLiveData
import app.net.ToolItem

/**
 * 工具列表 LiveData（ChatVM 延迟属性的初始化器）
 */
object ToolLiveDataInitializer : () -> MutableLiveData<List<ToolItem>> {
    override fun invoke(): MutableLiveData<List<ToolItem>> = MutableLiveData()
}
