/*
 * Nullable order and payment values; @Parcelize generates the code that writes them to and reads
 * them from a Parcel.
 */
package com.draneria.xxw.snas.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class OrderBean(
    val expend: String?,
    val payInfo: String?,
    val order: String?,
    val orderTime: Long?,
    val payAmt: String?,
    val payChannel: String?,
    val residueTime: Long?,
    val thirdId: String?
) : Parcelable
