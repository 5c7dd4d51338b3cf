package com.draneria.xxw.snas.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 商城地址.
 */
@Parcelize
data class StoreAddress(
    val area: String,
    val createTime: String,
    val defaultSelection: Int,
    val detailedInformation: String,
    val id: String,
    val isDel: Int,
    val name: String,
    val telephone: String,
    val updateTime: String,
    val userId: String
) : Parcelable
