/*
 * Describes one menu entry with a local icon resource, a label, a MenuType, and an optional
 * description and icon URL.
 */
package com.draneria.xxw.snas.bean

class MenuItem {
    val iconResId: Int
    val name: String
    val type: MenuType
    val desc: String?
    val iconUrl: String?

    constructor(iconResId: Int, name: String, type: MenuType, desc: String? = "", iconUrl: String? = null) {
        this.iconResId = iconResId
        this.name = name
        this.type = type
        // When omitted, desc becomes an empty string, not null.
        this.desc = desc
        this.iconUrl  = iconUrl
    }
}
