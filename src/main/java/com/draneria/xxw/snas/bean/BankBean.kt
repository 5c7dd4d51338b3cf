/*
 * A parcelable bank entry with a mutable select flag that starts as false.
 */
package com.draneria.xxw.snas.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Because select is in the constructor, two entries that differ only in selection are not equal.
 */
@Parcelize
data class BankBean(
    val bankCode: String?,//银行代码
    val bankIco: String?,
    val bankName: String?,//银行名
    val color: String?,//颜色
    var select: Boolean = false
) : Parcelable
