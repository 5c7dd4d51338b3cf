package app.net

import com.draneria.xxw.snas.util.GroupMenuEnum

class GroupMenuItem(
    val category: GroupMenuEnum,
    val title: String,
    itemType: Int,
    var value: String = "",
    var value2: String = "",
    var desc: String = "",
    val sortOrder: Int = 0,
    val maxLength: Int = -1,
    val minLength: Int = -1,
    val enabled: Boolean = true,
    val extra: Int = -1,
) : ListItem {
    /**
     * Always equals itemType.
     */
    val itemTypeCode: Int = itemType

    override val itemType: Int get() = itemTypeCode
}
