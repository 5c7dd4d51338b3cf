package com.draneria.im.db.table

import android.os.Parcel
import android.os.Parcelable

/**
 * Adds no fields, so it is parceled as Group is, and its creator reads the copy back as a GroupOut.
 */
class GroupOut : Group {
    constructor()

    constructor(source: Parcel) : super(source)

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GroupOut> = object : Parcelable.Creator<GroupOut> {
            override fun createFromParcel(source: Parcel): GroupOut {
                return GroupOut(source)
            }

            override fun newArray(size: Int): Array<GroupOut?> {
                return arrayOfNulls(size)
            }
        }
    }
}
