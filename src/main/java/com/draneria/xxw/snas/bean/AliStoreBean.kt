/*
 * Describes one product from a material search result, mapping snake_case JSON keys to properties
 * through Gson's SerializedName. Every property is nullable with a private setter, so outside code
 * only reads what deserialization fills in. Numeric values such as prices, rates and counts stay
 * strings and need parsing before arithmetic or comparison.
 */
package com.draneria.xxw.snas.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 商品基本信息
 */
class AliStoreBean : Serializable {
    /** 商品所属类目ID  */
    @SerializedName("category_id")
    var categoryId: String? = null
        /**
         * Gson writes fields by reflection, so the private setter does not block deserialization;
         * it only keeps callers from changing a parsed item.
         */
        private set
    /** 商品详情页链接地址  */
    @SerializedName("click_url")
    var clickUrl: String? = null
        private set
    /** 佣金比率  */
    @SerializedName("commission_rate")
    var commissionRate: String? = null
        private set
    /** 优惠券面额  */
    @SerializedName("coupon_amount")
    var couponAmount: String? = null
        private set
    /** 优惠券的过期时间  */
    @SerializedName("coupon_end_time")
    var couponEndTime: String? = null
        private set
    /** 优惠券剩余量  */
    @SerializedName("coupon_remain_count")
    var couponRemainCount: String? = null
        private set
    @SerializedName("coupon_share_url")
    var couponShareUrl: String? = null
        private set
    @SerializedName("coupon_start_fee")
    var couponStartFee: String? = null
        private set
    /** 优惠券的开始时间  */
    @SerializedName("coupon_start_time")
    var couponStartTime: String? = null
        private set
    /** 优惠券总量  */
    @SerializedName("coupon_total_count")
    var couponTotalCount: String? = null
        private set
    /** 商品描述  */
    @SerializedName("item_description")
    var itemDescription: String? = null
        private set
    /** 商品ID  */
    @SerializedName("item_id")
    var itemId: String? = null
        private set
    /** 卖家昵称  */
    @SerializedName("nick")
    var nick: String? = null
        private set
    /** 宝贝主图地址  */
    @SerializedName("pict_url")
    var pictUrl: String? = null
        private set
    /** 商品销量  */
    @SerializedName("volume")
    var volume: String? = null
        private set
    /** 卖家id  */
    @SerializedName("seller_id")
    var sellerId: String? = null
        private set
    /** 一口价，商品的原价  */
    @SerializedName("reserve_price")
    var reservePrice: String? = null
        private set
    /** 折扣价格  */
    @SerializedName("zk_final_price")
    var zkFinalPrice: String? = null
        private set

    /**
     * Kept as the raw string from the response; no interpretation of its values happens in this
     * class.
     */
    @SerializedName("user_type")
    var userType: String? = null
        private set

    @SerializedName("shop_title")
    var shopTitle: String? = null
        private set
    @SerializedName("title")
    var title: String? = null
        private set

    /**
     * Java serialization of this class requires SmallImages to be serializable whenever this field
     * is non-null, otherwise writing throws NotSerializableException.
     */
    @SerializedName("small_images")
    var smallImages: SmallImages? = null
        private set
    @SerializedName("shop_product_name")
    var shopProductName: String? = null
        private set
}
