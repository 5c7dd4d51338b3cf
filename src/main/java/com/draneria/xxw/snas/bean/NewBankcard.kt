/*
 * Holds one bank card's details as a Parcelable; select and walletType stay mutable, defaulting to
 * false and -1.
 */
package com.draneria.xxw.snas.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class NewBankcard(
    val bankCode: String?,
    val bankIco: String?,
    val bankName: String?,
    val cardNo: String?,
    val id: String?,
    val phoneNumber: String?,
    var select: Boolean = false,
    var walletType: Int = -1
):Parcelable
