/*
 * Holds the data for one selectable item: a TYPE_ constant, an icon given as a drawable resource
 * or a path, a text and an extra string.
 */
package app.net;

import androidx.annotation.DrawableRes;

public class ToolItem {
    public static final int TYPE_TEXT = 0;
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_ANIMATED = 2;
    public static final int TYPE_CUSTOM = 3;

    public int id;
    public int emojiType;
    @DrawableRes
    public int iconRes;
    public String iconPath;
    public String context;
    public String extra;

    public int getEmojiType(){
        return emojiType;
    }

    public ToolItem(int emojiType, @DrawableRes int iconRes, String context) {
        // -1 marks that there is no drawable; here it is overwritten at once, while the
        // one-argument constructor keeps it.
        this.iconRes = -1;
        this.emojiType = emojiType;
        this.iconRes = iconRes;
        this.context = context;
    }

    public ToolItem(int emojiType) {
        this.iconRes = -1;
        this.emojiType = emojiType;
    }

    @Override
    public String toString() {
        // Null strings print as "null".
        return String.format("id:%d emojiType:%d iconRes:%d iconPath:%s context:%s extra:%s",id,emojiType,iconRes,iconPath,context,extra);
    }
}
