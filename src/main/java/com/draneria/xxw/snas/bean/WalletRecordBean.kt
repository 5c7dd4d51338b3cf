/*
 * Holds one wallet record's nullable fields, plus a typed view of its integer type code.
 */
package com.draneria.xxw.snas.bean

data class WalletRecordBean(

    val id: String?,
    val amount: Double?,
    val currentAmount: Double?,
    val direction: Int?,
    val nickName: String?,
    val orderNo: String?,
    val orderTime: String?,
    val originalAmount: Double?,
    val remarks: String?,
    val type: Int?,
    val typeStr: String?,
    val userId: String?,
    val walletId: String?,
    val walletType: Int?

){
    /**
     * Recomputed through WalletRecordType.getType on every read, so it always follows type; a null
     * type is passed on unchanged.
     */
    val type_2:WalletRecordType
        get() = WalletRecordType.getType(type)
}
