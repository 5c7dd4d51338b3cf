/*
 * Holds a Long id and editable common-phrase text, made Parcelable by @Parcelize.
 */
package com.draneria.im.xxcore.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class UsefulExp(val id: Long, var commonPhrases: String): Parcelable
