/*
 * Parcelable user profile with avatar, nickname and id, all non-null strings.
 */
package com.draneria.xxw.snas.bean

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class PubUser(
    val avatar: String,
    val nickname: String,
    val userId: String
) : Parcelable
