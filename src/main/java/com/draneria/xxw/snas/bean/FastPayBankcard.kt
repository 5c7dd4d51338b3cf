package com.draneria.xxw.snas.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 *  快捷支付方式
 */
@Parcelize
data class FastPayBankcard constructor(
    val bankCode: String?,
    val bankIco: String?,
    val bankName: String?,
    val cardNo: String?,
    val id: String?,
    val phoneNumber: String?,
    var select: Boolean = false
) : Parcelable
