/*
 * Holds one page of emoji for a pager, made of an integer type and a list of items.
 */
package app.net;

import java.util.List;

/**
 * EmojiPager表情页对象
 * emojiType 表情类型
 * emojiList 页内的表情列表
 */
public class EmojiPage {
    public int type;
    /**
     * The constructor does not set this list, so it stays null until assigned, and toString then
     * prints null.
     */
    public List<ToolItem> emojis;

    public EmojiPage(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "EmojiPager{" +
                "emojiType=" + type +
                ", emojiList=" + emojis +
                '}';
    }

}
