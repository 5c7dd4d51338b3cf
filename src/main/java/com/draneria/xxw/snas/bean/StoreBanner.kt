package com.draneria.xxw.snas.bean

/**
 * 商城banner.
 */
data class StoreBanner(
    val banners: String,
    val bannersSorting: Int,
    val createTime: String,

    val id: String,
    val isDel: Int,
    val updateTime: String
)
