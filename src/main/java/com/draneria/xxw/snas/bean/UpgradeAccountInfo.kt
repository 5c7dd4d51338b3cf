/*
 * Carries city, province and phone number, each nullable, so readers must handle missing values.
 */
package com.draneria.xxw.snas.bean

data class UpgradeAccountInfo(
    val city: String?,
    val phoneNo: String?,
    val province: String?
)
