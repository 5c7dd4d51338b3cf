/*
 * Computes per-item spacing for RecyclerView grids run by GridLayoutManager or
 * StaggeredGridLayoutManager. It splits one spacing value across the columns so that every gap
 * comes out equal. The first headerCount positions and the last footerCount positions are left
 * without offsets. During getItemOffsets, span count and orientation are read from the layout
 * manager and stored in public fields, and the staggered first-full-span index is recorded, so the
 * instance carries state from one call to the next.
 */
package app.net;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * RecyclerView的GridItemDecoration支持模块，
 * 可配置网格的尺寸可为padding、margin.
 * 条目的尺寸可为正方形或不规则.
 * GridSpaceItemDecoration gridSpaceItemDecoration = new GridSpaceItemDecoration(horizontalSpaceWidthPx);
 * gridSpaceItemDecoration.setHeaderCount(1);//如果最上面有头布局、图片布局，则需要除外；
 * gridSpaceItemDecoration.setFooterCount(0);//如果最后有底布局，则需要除外
 * recyclerView.addItemDecoration(gridSpaceItemDecoration);
 *
 */
public class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {

    public int spacing;
    public boolean includeEdge;
    public int headerCount;
    public int footerCount = 0;
    public int spanCount;
    public int orientation;
    /**
     * Index, counted after the headers, of the first full-span staggered item seen in the first
     * row. It stays -1 until such an item is found, and this class never resets it afterwards.
     */
    public int firstFullSpanPosition = -1;//第一个全跨度位置

    public GridSpaceItemDecoration(int spacing) {
        this(spacing, true);
    }

    public GridSpaceItemDecoration(int spacing, boolean includeEdge) {
        this.orientation = RecyclerView.VERTICAL;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    public GridSpaceItemDecoration setFooterCount(int footerCount) {
        this.footerCount = footerCount;
        return this;
    }

    public GridSpaceItemDecoration setHeaderAndFooter(int headerCount, int footerCount) {
        this.headerCount = headerCount;
        this.footerCount = footerCount;
        return this;
    }

    public GridSpaceItemDecoration setHeaderCount(int headerCount) {
        this.headerCount = headerCount;
        return this;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int column = 0, group = -1;
        // This is the index of the last item, not the count. With 10 items and footerCount 1 it is
        // 9, so positions headerCount through 8 get spacing.
        int itemCount = state.getItemCount() - 1;
        int position = parent.getChildAdapterPosition(view);
        boolean fullSpan = false;
        if (position >= headerCount && position <= itemCount - footerCount) {
            RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                GridLayoutManager gridLayoutManager = ((GridLayoutManager) parent.getLayoutManager());
                GridLayoutManager.SpanSizeLookup lookup = gridLayoutManager.getSpanSizeLookup();
                int spanSize = gridLayoutManager.getSpanCount();
                int childSpanSize = lookup.getSpanSize(position);
                orientation = gridLayoutManager.getOrientation();
                // Number of items of this span size that fit in a row. With 4 spans and a child
                // span size of 2 this gives 2 columns, and column is the span index scaled the
                // same way.
                spanCount = spanSize / childSpanSize;
                column = lookup.getSpanIndex(position, spanSize) / childSpanSize;
                // Row index with headerCount subtracted, so with one full-width header the first
                // grid row is group 0.
                group = lookup.getSpanGroupIndex(position, spanSize) - headerCount;
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) parent.getLayoutManager();
                StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
                orientation = staggeredGridLayoutManager.getOrientation();
                column = layoutParams.getSpanIndex();
                fullSpan = layoutParams.isFullSpan();
                spanCount = staggeredGridLayoutManager.getSpanCount();
                // Staggered layouts give no row index, so group stays -1 and the first row is
                // found from position and firstFullSpanPosition instead.
                group = -1;
            }
            position = position - headerCount;//去掉头部后的位置
            if (includeEdge) {        //item两边空，列前后及不等，
                if (fullSpan) {
                    outRect.left = 0;
                    outRect.right = 0;
                } else {
                    if (orientation == RecyclerView.VERTICAL) {
                        // With edges, left plus right per item equals spacing plus
                        // spacing/spanCount. Example with spacing 30 and 3 columns: column 0 gets
                        // 30/10, column 1 gets 20/20 and column 2 gets 10/30, so every inner gap
                        // and both outer edges are 30.
                        outRect.left = spacing - column * spacing / spanCount;
                        outRect.right = (column + 1) * spacing / spanCount;
                    } else {
                        outRect.top = spacing - column * spacing / spanCount;
                        outRect.bottom = (column + 1) * spacing / spanCount;
                    }
                }
                if (group > -1) {
                    // Only the first row gets top spacing; later rows are separated by the bottom
                    // spacing that every item sets below.
                    if (group < 1 && position < spanCount) {
                        if (orientation == RecyclerView.VERTICAL) {
                            outRect.top = spacing;
                        } else {
                            outRect.left = spacing;
                        }
                    }
                } else {
                    if (firstFullSpanPosition == -1 && position < spanCount && fullSpan) {
                        firstFullSpanPosition = position;
                    }
                    // In a staggered grid, position alone cannot tell the first row. Items within
                    // the first spanCount positions that come before the first full-span item are
                    // treated as the first row.
                    if ((firstFullSpanPosition == -1 || position < firstFullSpanPosition) && position < spanCount) {//瀑布流交错后第一排无法判断,找到第一个fullspan条目的索引
                        if (orientation == RecyclerView.VERTICAL) {
                            outRect.top = spacing;
                        } else {
                            outRect.left = spacing;
                        }
                    }
                }
                if (orientation == RecyclerView.VERTICAL) {
                    outRect.bottom = spacing;
                } else {
                    outRect.right = spacing;
                }
            } else {
                if (fullSpan) {
                    outRect.left = 0;
                    outRect.right = 0;
                } else {
                    if (orientation == RecyclerView.VERTICAL) {
                        // Without edges, left plus right per item equals spacing minus
                        // spacing/spanCount. Example with spacing 30 and 3 columns: column 0 gets
                        // 0/20, column 1 gets 10/10 and column 2 gets 20/0, so inner gaps are 30
                        // and outer edges are 0.
                        outRect.left = column * spacing / spanCount;
                        outRect.right = spacing - (column + 1) * spacing / spanCount;
                    } else {
                        outRect.top = column * spacing / spanCount;
                        outRect.bottom = spacing - (column + 1) * spacing / spanCount;
                    }
                }
                if (group > -1) {
                    // Every row after the first gets top spacing to form the gap between rows,
                    // while the first row sits flush with the edge.
                    if (group >= 1) {
                        if (orientation == RecyclerView.VERTICAL) {
                            outRect.top = spacing;
                        } else {
                            outRect.left = spacing;
                        }
                    }
                } else {
                    if (firstFullSpanPosition == -1 && position < spanCount && fullSpan) {
                        firstFullSpanPosition = position;
                    }
                    // In the staggered case, top spacing goes to items past the first spanCount
                    // positions and to any full-span item other than position 0. Once a first-row
                    // full-span item has been recorded, every item except position 0 gets it too.
                    if (position >= spanCount || (fullSpan && position != 0) || (firstFullSpanPosition != -1 && position != 0)) {
                        if (orientation == RecyclerView.VERTICAL) {
                            outRect.top = spacing;
                        } else {
                            outRect.left = spacing;
                        }
                    }
                }
            }
        }
    }
}
