/*
 * Holds one red packet record as a Parcelable value, so it can be passed between Android
 * components, and turns its numeric status into a display label.
 */
package com.draneria.xxw.snas.bean

import android.os.Parcelable
import com.draneria.im.db.constant.MsgTargetTypeEnum
import kotlinx.android.parcel.Parcelize

/**
 * description：红包记录
 */
@Parcelize
data class RedPacketRecord(

	val acquireTime: Long,      //领取时间
	val amount: String?,      //领取金额
	val rpktNo: String?,      //红包编号
	val rpktType: Int,        //红包类型
	val targetId: Int,        //目标id
	val targetName: String?,  //目标名称
	val targetType: MsgTargetTypeEnum?,  //目标类型
	val walletType: Int,      //钱包类型
	val completeTime: Long, //领取完成时间
	val refundAmount: String?,  //退款金额
	val refundCount: Int,     //退款数量
	val rpktContent: String?, //红包内容
	val rpktCount: Int,       //红包个数
	val sendTime: String?,        //发送时间
	val status: Int            //红包状态（1已领，3未领，-2已退回）
) : Parcelable {

	/**
	 * Only status codes 1, 3 and -2 get a label; any other code, such as 0, returns an empty
	 * string.
	 */
	fun getStatusStr(): String {
		return when (status) {
			1 -> "已领取"
			3 -> "未领取"
			-2 -> "已退回"
			else -> ""
		}
	}
}
