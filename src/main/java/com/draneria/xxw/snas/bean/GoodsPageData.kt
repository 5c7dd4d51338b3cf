/*
 * Bundles a goods page's banners, category thumbnails, new and low-price goods, and paged goods.
 */
package com.draneria.xxw.snas.bean

data class GoodsPageData(
    val bannersList: List<StoreBanner>,
    val secondaryThumbnail: List<GoodsCategory>,
    val newProductList: MutableList<Goods>,
    val lowPriceProductList: MutableList<Goods>,
    val commodityPage: PageBean<Goods>
)
