/*
 * A parcelable record of one balance exchange that can serve as an item in a multi-type list,
 * where its status picks the view type.
 */
package com.draneria.xxw.snas.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize
import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * @描述 余额兑换记录
 */
@Parcelize
data class BalanceTickBean(
    val amt: Double?,
    val couponCode: String?,
    val createTime: String?,
    val exchangeTime: String?,
    val exchangeUserId: String?,
    val id: Long?,
    val isDel: Int?,
    val source: Int?,
    val walletName: String?,
    val walletIcon: String?,
    val status: Int?,
    val updateTime: String?,
    val userId: Long?
) :  Parcelable, MultiItemEntity {

    /**
     * A null status maps to item type 0, so those records share the layout used for status 0.
     */
    override val itemType: Int
        get() = status ?: 0
}
