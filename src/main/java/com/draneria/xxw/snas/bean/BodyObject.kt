/*
 * Bundles three AdditionalProp1 values into one immutable data object.
 */
package com.draneria.xxw.snas.bean

data class BodyObject(
    val additionalProp1: AdditionalProp1,
    val additionalProp2: AdditionalProp1,
    val additionalProp3: AdditionalProp1
)
