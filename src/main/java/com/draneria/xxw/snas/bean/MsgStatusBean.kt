/*
 * Carries a nullable code, amount, count and residue between Android components as a Parcelable.
 */
package com.draneria.xxw.snas.bean

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class MsgStatusBean(
    val code: Int?,
    val amount: Double?,
    val count: Int?,
    val residue: Int?
) : Parcelable
