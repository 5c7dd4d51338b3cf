/*
 * Parcelable list of preview items plus the index of the selected one.
 */
package com.draneria.xxw.snas.bean

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class PreViewBox(val datas: ArrayList<PreViewItem>, var curPosition: Int = 0) :
    Parcelable {
    companion object {
        /**
         * Integer codes that tell image entries from video entries.
         */
        const val TYPE_IMAGE = 1;
        const val TYPE_VIDEO = 2;

    }
}
