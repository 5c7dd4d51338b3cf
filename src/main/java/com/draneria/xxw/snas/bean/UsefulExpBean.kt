/*
 * Wraps a nullable, mutable UsefulExp list in a Parcelable for bundles.
 */
package com.draneria.xxw.snas.bean

import android.os.Parcelable
import com.draneria.im.xxcore.bean.UsefulExp
import kotlinx.android.parcel.Parcelize

@Parcelize
data class UsefulExpBean(
    var data: MutableList<UsefulExp>?
) : Parcelable
