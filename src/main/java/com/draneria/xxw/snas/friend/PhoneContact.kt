/*
 * A Parcelable phone-book entry sent between screens, with an optional avatar Uri.
 */
package com.draneria.xxw.snas.friend

import android.net.Uri
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class PhoneContact(
    val L_id: Long,
    val name: String,
    val phone: String,
    val headUri: Uri?
) : Parcelable
