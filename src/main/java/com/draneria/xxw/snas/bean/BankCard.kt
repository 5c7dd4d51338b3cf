/*
 * Holds one bank card's agreement number, card number and bank code, each nullable; @Parcelize
 * generates the Parcelable code.
 */
package com.draneria.xxw.snas.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class BankCard(val bindCardAgrNo: String?, val cardNo: String?, val bankCode: String?) :
    Parcelable
