/*
 * A named topic with a mutable select flag, false by default; as a plain class, equality is by
 * identity.
 */
package com.draneria.xxw.snas.bean

class TopicItem(
    val name: String,
    var select: Boolean = false
)
