/*
 * Describes one payment type entry. @Parcelize makes it Parcelable, so it can travel in Bundles
 * and Intents, and isSelected is its only mutable field.
 */
package com.draneria.im.xxcore.bean

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class NewPayTypeBean(
    val createTime: String,
    val id: Int,
    val imgName: String?,
    val isDel: Int,
    var isSelected: Int,
    val itemName: String,
    val status: Int,
    val updateTime: String,
    val balance: String?,
    val walletType: Int?,
    val itOpen: Int?
): Parcelable
