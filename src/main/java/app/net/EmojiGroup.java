/*
 * Holds one group of emoji items with its icon, given either as a drawable resource or as a path,
 * plus extra text and a priority.
 */
package app.net;

import androidx.annotation.DrawableRes;

import java.util.List;

public class EmojiGroup {
    @DrawableRes
    public int iconRes;
    public String iconPath;
    public List<ToolItem> emojiList;
    public String extraInfo;
    public int priority;

    public EmojiGroup(@DrawableRes int iconRes, List<ToolItem> emojiList) {
        this.iconRes = iconRes;
        this.emojiList = emojiList;
    }

    public EmojiGroup(String iconPath, List<ToolItem> emojiList) {
        this.iconPath = iconPath;
        this.emojiList = emojiList;
    }

    public EmojiGroup() {
    }

    /**
     * Returns the emoji type of the first item; the list must be non-null and non-empty, or get(0)
     * throws.
     */
    public int getFirstEmojiId() {
        return emojiList.get(0).getEmojiType();
    }

    @Override
    public String toString() {
        return "EmojiGroup{" +
                "iconRes=" + iconRes +
                ", iconPath='" + iconPath + '\'' +
                ", emojiList=" + emojiList +
                ", extra='" + extraInfo + '\'' +
                ", priority=" + priority +
                '}';
    }
}
