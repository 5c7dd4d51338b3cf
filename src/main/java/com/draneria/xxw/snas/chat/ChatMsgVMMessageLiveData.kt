/*
 * Produces a new MutableLiveData of DataBox, with no value set, each time it is invoked.
 */
package com.draneria.xxw.snas.chat

import androidx.lifecycle.MutableLiveData
import app.net.DataBox

object ChatMsgVMMessageLiveData : () -> MutableLiveData<DataBox> {
    override fun invoke(): MutableLiveData<DataBox> = MutableLiveData()
}
