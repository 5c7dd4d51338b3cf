package app.net;

import com.draneria.im.xxcore.ui.swipeback.SwipeBackLayout;

/**
 * Contract for screens that expose a SwipeBackLayout and let callers reset or toggle swipe
 * handling.
 */
public interface BaseView2 {
    void resetSwipeBack();

    SwipeBackLayout getSwipeBackLayout();

    void setSwipeEnabled(boolean enable);
}
