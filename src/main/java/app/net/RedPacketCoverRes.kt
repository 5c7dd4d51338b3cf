/*
 * Maps a cover type to its background drawable and icon, and supplies the retention choices as
 * label and hour pairs. Types 1 to 4 pick a style; null or any other value falls back to the first
 * style.
 */
package app.net

import com.draneria.xxw.snas.R

object RedPacketCoverRes {
    const val TYPE_ONE = 101
    const val TYPE_TWO = 102
    const val TYPE_THREE = 103
    const val GROUP_ID_KEY = "groupId"
    const val PRODUCT_ID = 10070002L
    
    // 留存时间选项（文本，单位小时）
    private val RETENTION_OPTIONS = arrayOf(
        "不销毁" to 0,
        "1小时" to 1,
        "3小时" to 3,
        "6小时" to 6,
        "12小时" to 12,
        "一天" to 24,
        "二天" to 48,
        "三天" to 72,
        "四天" to 96,
        "五天" to 120
    )

    fun getBackgroundRes(type: Int?): Int {
        return when (type) {
            1 -> R.drawable.blueticket_bg_zs
            2 -> R.drawable.blueticket_bg_zs_2
            3 -> R.drawable.blueticket_bg_zs_3
            4 -> R.drawable.blueticket_bg_zs_4
            else -> R.drawable.blueticket_bg_zs
        }
    }

    fun getIconRes(type: Int?): Int {
        return when (type) {
            1 -> R.mipmap.icon_blueticket
            2 -> R.mipmap.icon_blueticket_2
            3 -> R.mipmap.icon_blueticket_3
            4 -> R.mipmap.icon_blueticket_4
            else -> R.mipmap.icon_blueticket
        }
    }
    
    /**
     * Returns the shared array itself, so a caller that writes into it changes the options for
     * every later caller.
     */
    fun getRetentionOptions(): Array<Pair<String, Int>> {
        return RETENTION_OPTIONS
    }
}
