/*
 * Immutable report entry whose Parcelable code @Parcelize generates from its three fields.
 */
package com.draneria.xxw.snas.bean

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class ReportRecord(
    val messageTime: Long,
    val reportMessage: String,
    val sendId: String,
) : Parcelable
