/*
 * Models one goods category as a Parcelable value; subCategories holds the same type, so a whole
 * category tree can be written to a Parcel as one object.
 */
package com.draneria.xxw.snas.bean

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
data class GoodsCategory (

        val categoriesId: String? = null,

        val categoriesName: String, //动漫

        val createTime: String? = null,

        val id: String? = null,

        val isDel: Int? = null,

        val secondaryThumbnailPicture: String? = null, //别人家的孩子/twotxt.png

        val updateTime: String? = null,

        val subCategories: List<GoodsCategory>? = null,

        val categoriesPicture: String? = null//二级图比例照片

): Parcelable
