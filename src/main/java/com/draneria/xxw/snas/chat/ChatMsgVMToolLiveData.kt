/*
 * Each call returns a new, empty MutableLiveData for a list of ToolItem, so callers never share
 * one instance.
 */
package com.draneria.xxw.snas.chat

import androidx.lifecycle.MutableLiveData
import app.net.ToolItem

object ChatMsgVMToolLiveData : () -> MutableLiveData<List<ToolItem>> {
    override fun invoke(): MutableLiveData<List<ToolItem>>{
        return MutableLiveData()
    }
}
