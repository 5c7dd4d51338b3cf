/*
 * Creates a MutableLiveData with no initial value, so observers get nothing until group ban
 * information is set.
 */
package com.draneria.xxw.snas.chat

import androidx.lifecycle.MutableLiveData
import com.draneria.xxw.snas.bean.GroupBlackInfoBean

/**
 * 群禁言/黑名单信息 LiveData（ChatVM 延迟属性的初始化器）
 */
object GroupBanInfoInitializer : () -> MutableLiveData<GroupBlackInfoBean> {
    override fun invoke(): MutableLiveData<GroupBlackInfoBean> = MutableLiveData()
}
