package com.draneria.xxw.snas.bean

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

// 支付渠道
@Parcelize
data class PayChannelBean(
    val amount: Double?,
    val icon: String?,
    val payCode: String?,
    val payName: String?,
    var select: Boolean=false // 是否选中当前的支付状态
): Parcelable
