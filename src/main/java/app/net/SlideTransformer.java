/*
 * Makes ViewPager pages move vertically: translationX cancels the horizontal paging offset, and
 * translationY shifts the page by the same fraction of its height.
 */
package app.net;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

public abstract class SlideTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(@NonNull View view, float position) {
        // 抵消默认的横向滑动，改为纵向平移
        view.setTranslationX(-position * view.getWidth());
        view.setTranslationY(position * view.getHeight());
    }
}
