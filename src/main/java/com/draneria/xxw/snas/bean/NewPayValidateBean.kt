/*
 * Carries two nullable order IDs; @Parcelize lets it travel inside a Bundle.
 */
package com.draneria.xxw.snas.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
class NewPayValidateBean(val merOrderId: String?,
                         val ncountOrderId: String?)
    : Parcelable
