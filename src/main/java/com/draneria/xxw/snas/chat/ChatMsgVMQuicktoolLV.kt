/*
 * Each call returns a new MutableLiveData for a list of ExtraItem entries, with no value set yet.
 */
package com.draneria.xxw.snas.chat

import androidx.lifecycle.MutableLiveData
import app.net.ExtraItem

object ChatMsgVMQuicktoolLV : () -> MutableLiveData<List<ExtraItem>>{
    override fun invoke(): MutableLiveData<List<ExtraItem>> = MutableLiveData()
}
