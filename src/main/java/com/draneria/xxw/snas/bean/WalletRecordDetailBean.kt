package com.draneria.xxw.snas.bean

/**
 * Amount is nullable; balanceCouponSign is an Int flag, not a Boolean, so callers compare its
 * value.
 */
data class WalletRecordDetailBean(
    val amount: Double?,
    val createTime: String?,//交易时间
    val direction: Int?,//流水方向
    val incomeTypeStr: String?,//交易类型
    val orderNo: String?,//交易单号
    val payTypeStr: String?,//支付方式
    val payeeName: String?,//收款账号名称
    val paymentName: String?,
    val targetImage: String?,//目标主体头像
    val targetName: String?,//目标主体名字
    val balanceCouponSign: Int? //是否含有余额优惠券
)
