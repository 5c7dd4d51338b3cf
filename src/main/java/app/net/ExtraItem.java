package app.net;

import androidx.annotation.DrawableRes;

/** One action of ChatView's quick menu (QuickMenuAdapter shows its icon; a tap hands it to onQuickMenuClick). */
public class ExtraItem {
    @DrawableRes
    public int iconRes;

    public ExtraItem(@DrawableRes int iconRes) {
        this.iconRes = iconRes;
    }
}
