/*
 * Parcelable preview entry holding a path, an integer type and an optional attached Message.
 */
package com.draneria.xxw.snas.bean

import android.os.Parcelable

import com.draneria.im.db.bean.Message

import kotlinx.android.parcel.Parcelize

@Parcelize
data class PreViewItem(val path: String, val type: Int,var msg :Message?  = null) : Parcelable {
}
