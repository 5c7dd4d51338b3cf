/*
 * Product record made Parcelable through @Parcelize, which generates the write and read code, so
 * instances can travel in a Bundle or Intent.
 */
package com.draneria.xxw.snas.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Goods(
    val brandNew: Int,
    val categories: Int,
    val categoriesName: String?,
    val commodityOrigin: String?,
    val commodityPrice: String,
    val commodityStatus: Int,
    val createTime: String,
    val id: String,
    val isDel: Int,
    val popularity: Int,
    val productName: String,
    val productPicture: String,
    val salesVolume: Int,
    val selfMention: Int,
    val updateTime: String,
    val userId: Long
) : Parcelable
