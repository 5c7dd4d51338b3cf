/*
 * Prepares an activity for swipe-back. initSwipeBack makes the window background transparent,
 * inflates a SwipeBackLayout, and registers a listener that makes the activity translucent
 * whenever the swipe state changes. attachToActivity then adds that layout to the activity.
 * initSwipeBack must run before attachToActivity or findViewById, because the layout field stays
 * null until then.
 */
package app.net;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;

import com.draneria.im.xxcore.R;
import com.draneria.im.xxcore.ui.swipeback.SwipeBackLayout;

public class SwipeBackActivityHelper {

    public Activity activity;

    public SwipeBackLayout swipeBackLayout;

    public SwipeBackActivityHelper(Activity activity) {
        this.activity = activity;
    }

    public View findViewById(int id) {
        if (swipeBackLayout != null) {
            return swipeBackLayout.findViewById(id);
        }
        return null;
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }

    public void initSwipeBack() {
        activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//设置window的背景为透明色
        // The decor view background is cleared as well as the window's, so neither one paints
        // behind the content.
        activity.getWindow().getDecorView().setBackgroundDrawable(null);
        LayoutInflater inflater = LayoutInflater.from(activity);
        swipeBackLayout = (SwipeBackLayout) inflater.inflate(R.layout.ui_layout_swipeback, null);
        swipeBackLayout.addSwipeListener(new SwipeBackLayout.SwipeListener() {
            @Override
            public void onScroll(int index, float positionOffset) {

            }

            @Override
            public void onEdgeTouch() {

            }

            @Override
            public void onScrollStateChange(int state) {
                //滑动状态变化时把activity设为透明
                ActivityTranslucency.makeTranslucent(SwipeBackActivityHelper.getActivity(SwipeBackActivityHelper.this));
            }
        });
    }

    /**
     * Static accessor the anonymous listener uses to reach the wrapped activity.
     */
    public static Activity getActivity(SwipeBackActivityHelper  swipeBackActivityHelper) {
        return swipeBackActivityHelper.activity;
    }

    /**
     * Throws NullPointerException if initSwipeBack has not run yet.
     */
    public void attachToActivity() {
        swipeBackLayout.attachToActivity(activity);//将SwipeBackLayout布局添加到activity中
    }

}
