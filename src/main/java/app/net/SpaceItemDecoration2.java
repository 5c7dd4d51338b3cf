/*
 * RecyclerView decoration that adds fixed-pixel spacing around items of a LinearLayoutManager,
 * with an optional extra gap after the last item. For any other layout manager, outRect is left
 * untouched.
 */
package app.net;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration2 extends RecyclerView.ItemDecoration {

    public int spacing;
    /**
     * Defaults to true for the one-argument constructor, and it controls the trailing gap after
     * the final item.
     */
    public boolean includeLastSpacing = true;

    public SpaceItemDecoration2(int spacing) {
        this.spacing = spacing;
    }

    public SpaceItemDecoration2(int spacing, boolean includeLastSpacing) {
        this.spacing = spacing;
        this.includeLastSpacing = includeLastSpacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            // In vertical lists every item gets spacing above it, and the last item also gets it
            // below, so the list ends with a gap; left and right are forced to zero.
            if (linearLayoutManager.getOrientation() == LinearLayoutManager.VERTICAL) {
                // 竖直方向的
                if (this.includeLastSpacing && parent.getChildAdapterPosition(view) == layoutManager.getItemCount() - 1) {
                    //最后一项额外加底部间距
                    outRect.bottom = this.spacing;
                }
                outRect.top = this.spacing;//item top
                outRect.left = 0;//item left
                outRect.right = 0;//item  right
            } else {
                // 水平方向的
                if (this.includeLastSpacing && parent.getChildAdapterPosition(view) == layoutManager.getItemCount() - 1) {
                    outRect.right = this.spacing;
                }
                // Every horizontal item gets spacing on top, left and bottom, so neighbours are
                // separated by one gap; only the last item gets the extra right gap set above.
                outRect.top = this.spacing;//item top
                outRect.left = this.spacing;//item left
                outRect.bottom = this.spacing;//item  底部
            }
        }
    }

    /**
     * Only delegates to the base class, so nothing is drawn in the gaps.
     */
    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }
}
