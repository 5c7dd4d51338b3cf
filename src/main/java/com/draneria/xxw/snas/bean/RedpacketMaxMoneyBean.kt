package com.draneria.xxw.snas.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 红包单笔限额
 */
@Parcelize
data class RedpacketMaxMoneyBean(
        val maxAmount: String
) : Parcelable
