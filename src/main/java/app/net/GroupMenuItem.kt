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
    /** -1: GroupManagerAdapter's default colour; else a colour int. */
    var titleColor: Int = -1,
    var valueColor: Int = -1,
    var showArrow: Boolean = true,
) : ListItem {
    /**
     * Always equals itemType.
     */
    val itemTypeCode: Int = itemType

    override val itemType: Int get() = itemTypeCode

    /** An image row's text beside its picture, its local picture (when value has no url) and its size in px (0: 30dp). */
    var valueText: String = ""
    var imageResource: Int = 0
    var imageSize: Int = 0
}
