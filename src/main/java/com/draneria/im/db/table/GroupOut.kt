package com.draneria.im.db.table

import kotlinx.android.parcel.Parcelize

/**
 * Adds no fields, so the Parcelable form is generated from the constructor of Group, which has no
 * parameters here.
 */
@Parcelize
class GroupOut : Group()
