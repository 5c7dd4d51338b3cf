package com.draneria.xxw.snas.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

//钱包实体类
@Parcelize
data class Wallet (
    val balance: Double? = 0.0,
    var bind: Boolean? = false,
    val icon: String? = "",
    val isSelected: Int? = 0,
    val itOpen: Boolean? = false,
    val walletId: String? = "",
    val walletName: String? = "",
    val walletType: Int?,
    var choose: Boolean = false,
    var recommend: Int=0//是否推荐使用
) : Parcelable
