/*
 * Supplies the two emoji panels: buildEmojiGroups builds a text group from a string array in the
 * app's resources and a fixed group of sixteen image emojis, and getEmojiResId later turns an
 * image emoji's stored name back into its drawable. The two methods are tied by the name strings:
 * each image item's extra is one of the cases in getEmojiResId. Any name outside those cases, or
 * null, resolves to the first image, so adding an image means adding it in both places.
 */
package app.net

import com.draneria.xxw.snas.App
import com.draneria.xxw.snas.R

object EmojiHelper {
    /**
     * Matching is exact and case-sensitive on the whole string; for example "emoji_001_016" gives
     * the sixteenth drawable, while "emoji_001_017", "EMOJI_001_001" or null all fall through to
     * else and give emoji_001_001, so a caller cannot tell a miss from a real first emoji.
     */
    fun getEmojiResId(name: String?): Int {
        return when (name) {
            "emoji_001_001" -> R.drawable.emoji_001_001
            "emoji_001_002" -> R.drawable.emoji_001_002
            "emoji_001_003" -> R.drawable.emoji_001_003
            "emoji_001_004" -> R.drawable.emoji_001_004
            "emoji_001_005" -> R.drawable.emoji_001_005
            "emoji_001_006" -> R.drawable.emoji_001_006
            "emoji_001_007" -> R.drawable.emoji_001_007
            "emoji_001_008" -> R.drawable.emoji_001_008
            "emoji_001_009" -> R.drawable.emoji_001_009
            "emoji_001_010" -> R.drawable.emoji_001_010
            "emoji_001_011" -> R.drawable.emoji_001_011
            "emoji_001_012" -> R.drawable.emoji_001_012
            "emoji_001_013" -> R.drawable.emoji_001_013
            "emoji_001_014" -> R.drawable.emoji_001_014
            "emoji_001_015" -> R.drawable.emoji_001_015
            "emoji_001_016" -> R.drawable.emoji_001_016
            else -> R.drawable.emoji_001_001
        }
    }

    /**
     * Builds new ToolItem and EmojiGroup objects on every call and returns two groups in a fixed
     * order, text first and images second; it reads resources through App.getInstance(), so that
     * instance must exist before this runs.
     */
    fun buildEmojiGroups(): List<EmojiGroup> {
        // 原始 Emoji 组
        val defaultEmojis = App.getInstance().resources.getStringArray(R.array.emojis)
        // Each text emoji becomes a ToolItem of type 3 whose title (context) is the emoji itself.
        val group1Tools = defaultEmojis.map {
            // One item per array entry, in array order, so an empty array yields an empty first
            // group rather than no group.
            ToolItem(ToolItem.TYPE_CUSTOM).apply { context = it }
        }

        // 内置图片 Emoji 组
        val group2Tools = mutableListOf<ToolItem>()

        // Image emojis use ToolItem type 1. The name (extra) is what getEmojiResId resolves later,
        // so it must match a case there, or the item falls back to the first image. The title
        // (context) is the label shown for it.
        group2Tools.add(
            ToolItem(ToolItem.TYPE_IMAGE).apply {
                context = "您请"
                // extra and iconRes name the same drawable here and in every entry below; because
                // iconRes is set directly, renaming extra without a matching case in getEmojiResId
                // leaves the item showing this icon while getEmojiResId(extra) returns
                // emoji_001_001.
                extra = "emoji_001_001"
                iconRes = R.drawable.emoji_001_001
            }
        )
        group2Tools.add(
            ToolItem(ToolItem.TYPE_IMAGE).apply {
                context = "无语"
                extra = "emoji_001_002"
                iconRes = R.drawable.emoji_001_002
            }
        )
        group2Tools.add(
            ToolItem(ToolItem.TYPE_IMAGE).apply {
                context = "喜欢"
                extra = "emoji_001_003"
                iconRes = R.drawable.emoji_001_003
            }
        )
        group2Tools.add(
            ToolItem(ToolItem.TYPE_IMAGE).apply {
                context = "哼"
                extra = "emoji_001_004"
                iconRes = R.drawable.emoji_001_004
            }
        )
        group2Tools.add(
            ToolItem(ToolItem.TYPE_IMAGE).apply {
                context = "哈哈"
                extra = "emoji_001_005"
                iconRes = R.drawable.emoji_001_005
            }
        )
        group2Tools.add(
            ToolItem(ToolItem.TYPE_IMAGE).apply {
                context = "坏笑"
                extra = "emoji_001_006"
                iconRes = R.drawable.emoji_001_006
            }
        )
        group2Tools.add(
            ToolItem(ToolItem.TYPE_IMAGE).apply {
                context = "谢谢"
                extra = "emoji_001_007"
                iconRes = R.drawable.emoji_001_007
            }
        )
        group2Tools.add(
            ToolItem(ToolItem.TYPE_IMAGE).apply {
                context = "请你吃"
                extra = "emoji_001_008"
                iconRes = R.drawable.emoji_001_008
            }
        )
        group2Tools.add(
            ToolItem(ToolItem.TYPE_IMAGE).apply {
                context = "傻瓜"
                extra = "emoji_001_009"
                iconRes = R.drawable.emoji_001_009
            }
        )
        group2Tools.add(
            ToolItem(ToolItem.TYPE_IMAGE).apply {
                context = "怪我嘞"
                extra = "emoji_001_010"
                iconRes = R.drawable.emoji_001_010
            }
        )
        group2Tools.add(
            ToolItem(ToolItem.TYPE_IMAGE).apply {
                context = "哇~"
                extra = "emoji_001_011"
                iconRes = R.drawable.emoji_001_011
            }
        )
        group2Tools.add(
            ToolItem(ToolItem.TYPE_IMAGE).apply {
                context = "伤心"
                extra = "emoji_001_012"
                iconRes = R.drawable.emoji_001_012
            }
        )
        group2Tools.add(
            ToolItem(ToolItem.TYPE_IMAGE).apply {
                context = "吃瓜"
                extra = "emoji_001_013"
                iconRes = R.drawable.emoji_001_013
            }
        )
        group2Tools.add(
            ToolItem(ToolItem.TYPE_IMAGE).apply {
                context = "耶！"
                extra = "emoji_001_014"
                iconRes = R.drawable.emoji_001_014
            }
        )
        group2Tools.add(
            ToolItem(ToolItem.TYPE_IMAGE).apply {
                context = "???"
                extra = "emoji_001_015"
                iconRes = R.drawable.emoji_001_015
            }
        )
        group2Tools.add(
            ToolItem(ToolItem.TYPE_IMAGE).apply {
                context = "睡觉"
                extra = "emoji_001_016"
                iconRes = R.drawable.emoji_001_016
            }
        )

        // Both groups get an empty name, so in this list they differ only by their items and the
        // iconRes set on each.
        val result = mutableListOf<EmojiGroup>()
        result.add(
            EmojiGroup("", group1Tools).apply {
                // This icon comes from the R class of the com.draneria.im.db package, not from
                // this app's R like the image group's icon below.
                iconRes = com.draneria.im.db.R.drawable.im_emoji_icon
            }
        )
        result.add(
            EmojiGroup("", group2Tools).apply {
                iconRes = R.drawable.im_xx_emoji_icon
            }
        )
        return result
    }
}
