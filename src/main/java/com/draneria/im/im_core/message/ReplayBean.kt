/*
 * Immutable holder of four nullable values, whose Parcel writing and reading @Parcelize generates.
 */
package com.draneria.im.im_core.message

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ReplayBean(
    val title: String?,
    val autoContent: String?,
    val triggerKeyword: String?,
    val specialSign: Int?
) : Parcelable
