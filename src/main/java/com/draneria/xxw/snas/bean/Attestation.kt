/*
 * Holds one person's phone, ID card number and name, plus a mutable bank card count that defaults
 * to 0.
 */
package com.draneria.xxw.snas.bean

data class Attestation(var phoneNo:String?,var idcardNo: String?,var name:String?,var bankCardCount:Int = 0)
