/*
 * Parcelable holder for one QR code entry, so Android components can pass it in a Bundle or
 * Intent.
 */
package com.draneria.xxw.snas.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class QrCodeBean(var scene: Int,
                      var avatar: String?,
                      var title: String,
                      var desc: String,
                      var qrCodeUrl: String,
                      var id: String) : Parcelable
