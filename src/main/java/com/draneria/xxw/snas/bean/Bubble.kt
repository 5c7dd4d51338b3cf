package com.draneria.xxw.snas.bean

/**
 * Either url or localResId may supply the image; both default to null, as does color.
 */
data class Bubble(
    val id: String,
    val setColor: Int,
    val name: String = "",
    val type: Int = 1,
    val url: String? = null, // 图片 URL
    val localResId: Int? = null, // 本地图片资源 ID
    val color: Int? = null // 颜色
)
