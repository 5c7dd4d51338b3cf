/*
 * Returns a new MutableLiveData for the quick tool ExtraItem list; its value stays null until a
 * list is assigned.
 */
package com.draneria.xxw.snas.chat

import androidx.lifecycle.MutableLiveData
import app.net.ExtraItem

/**
 * 快捷工具列表 LiveData（ChatVM 延迟属性的初始化器）
 */
object QuickToolInitializer : () -> MutableLiveData<List<ExtraItem>> {
    override fun invoke(): MutableLiveData<List<ExtraItem>> = MutableLiveData()
}
