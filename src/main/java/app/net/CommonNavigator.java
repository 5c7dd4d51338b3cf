/*
 * Builds a MagicIndicator tab strip. build() discards every child and creates a horizontal scroll
 * view that holds the adapter's title views in a row, with the indicator's view stacked over them.
 * After each layout the tabs' bounds go into positionDataList and on to the indicator. Pager
 * callbacks then reach the indicator and, through ViewportListener, the tabs. currentIndex carries
 * the selection across rebuilds. The adapter's observer can rebuild the strip only after the first
 * build, which happens on attach.
 */
package app.net;

import android.content.Context;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;

import java.util.ArrayList;
import java.util.List;

/**
 * The navigator of a MagicIndicator: a row of the adapter's title views (scrolling sideways when
 * wider than the screen) with the adapter's indicator drawn over it. The selected tab gets onMove
 * and the others onMoveEnd; during a swipe the tab left gets onScale and the tab entered
 * onScaleEnd; the indicator gets every pager event and the tabs' positions once laid out.
 */
public class CommonNavigator extends FrameLayout implements IPagerNavigator {
    private CommonNavigatorAdapter adapter;
    private HorizontalScrollView scrollView;
    private LinearLayout titleContainer;
    private FrameLayout indicatorContainer;
    private PageIndicator indicator;
    /**
     * One list that is cleared and refilled on each layout; the indicator is handed this same list
     * object.
     */
    private final List<PositionData> positionDataList = new ArrayList<>();
    /**
     * The selected page. It survives rebuilds and is clamped to the last tab when the count
     * shrinks.
     */
    private int currentIndex;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            // The adapter's notifyDataSetChanged reaches this observer.
            notifyDataSetChanged();
        }
    };

    public CommonNavigator(Context context) {
        super(context);
    }

    public CommonNavigatorAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        // The same adapter is ignored. A swap moves the observer, so the old adapter's changes no
        // longer rebuild this view.
        if (this.adapter == adapter) {
            return;
        }
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // Before the first build titleContainer is null, so this does nothing until the navigator
        // is attached.
        notifyDataSetChanged();
    }

    private void build() {
        // Every rebuild starts from nothing: the old views, the position data and the indicator
        // are all discarded.
        removeAllViews();
        positionDataList.clear();
        indicator = null;
        scrollView = new HorizontalScrollView(getContext());
        scrollView.setHorizontalScrollBarEnabled(false);
        // fillViewport stretches the content frame to at least the scroll view's width when the
        // tabs are narrower than the screen.
        scrollView.setFillViewport(true);
        FrameLayout content = new FrameLayout(getContext());
        titleContainer = new LinearLayout(getContext());
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        indicatorContainer = new FrameLayout(getContext());
        content.addView(titleContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        // The indicator layer sits in the same frame as the titles, so it scrolls with them and
        // shares their coordinates. That is why the tabs' getLeft()/getRight() values can go to it
        // as they are.
        content.addView(indicatorContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        scrollView.addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            Object titleView = adapter.getTitleView(getContext(), i);
            if (titleView instanceof View) {
                titleContainer.addView((View) titleView,
                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        indicator = adapter.getIndicator(getContext());
        if (indicator instanceof View) {
            indicatorContainer.addView((View) indicator,
                    new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // Example: with 3 tabs left and currentIndex 4, the index becomes 2; with no tabs it
        // becomes 0.
        if (currentIndex >= count) {
            currentIndex = Math.max(0, count - 1);
        }
        selectTitles(currentIndex);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Until a build has added tabs there is nothing to measure.
        if (titleContainer == null || titleContainer.getChildCount() == 0) {
            return;
        }
        preparePositionData();
        if (indicator != null) {
            indicator.setPositionData(positionDataList);
            // After every layout the indicator is placed on the current page at offset 0, so it
            // follows size changes.
            indicator.onPageScrolled(currentIndex, 0f, 0);
        }
    }

    /** Each tab's bounds, and its text's bounds (centred in the tab) when it is a TextView. */
    private void preparePositionData() {
        // Nothing carries over between layouts; the list is rebuilt from the current child bounds.
        positionDataList.clear();
        for (int i = 0; i < titleContainer.getChildCount(); i++) {
            View v = titleContainer.getChildAt(i);
            PositionData data = new PositionData();
            data.left = v.getLeft();
            data.top = v.getTop();
            data.right = v.getRight();
            data.bottom = v.getBottom();
            data.contentLeft = data.left;
            data.contentTop = data.top;
            data.contentRight = data.right;
            data.contentBottom = data.bottom;
            if (v instanceof TextView && !TextUtils.isEmpty(((TextView) v).getText())) {
                TextView textView = (TextView) v;
                // The text width is measured as a single line, and the line height stands in for
                // the text height.
                int textWidth = (int) textView.getPaint().measureText(textView.getText().toString());
                int textHeight = textView.getLineHeight();
                // Example: in a tab spanning 0..200 (height 100), text 80 wide and 40 high gives
                // contentLeft 60, contentRight 140, contentTop 30 and contentBottom 70.
                data.contentLeft = data.left + (data.getWidth() - textWidth) / 2;
                data.contentRight = data.contentLeft + textWidth;
                data.contentTop = data.top + (data.getHeight() - textHeight) / 2;
                data.contentBottom = data.contentTop + textHeight;
            }
            positionDataList.add(data);
        }
    }

    private void selectTitles(int index) {
        // Only children that are ViewportListeners are told anything. Each is called in order:
        // selected tabs get onScaleEnd then onMove, the others onScale then onMoveEnd.
        int count = titleContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View v = titleContainer.getChildAt(i);
            if (v instanceof ViewportListener) {
                // the selected tab is wholly entered, the others wholly left, then told selected or not
                if (i == index) {
                    ((ViewportListener) v).onScaleEnd(i, count, 1f, false);
                    ((ViewportListener) v).onMove(i, count);
                } else {
                    ((ViewportListener) v).onScale(i, count, 1f, false);
                    ((ViewportListener) v).onMoveEnd(i, count);
                }
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (titleContainer == null) {
            return;
        }
        if (indicator != null) {
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        // getChildAt returns null for an index outside the row, so on the last tab there is no
        // entering view and the instanceof check skips it.
        int count = titleContainer.getChildCount();
        View leaving = titleContainer.getChildAt(position);
        View entering = titleContainer.getChildAt(position + 1);
        // Example: at position 1 with offset 0.3, tab 1 gets onScale(1, count, 0.3, true) and tab
        // 2 gets onScaleEnd(2, count, 0.3, true).
        if (leaving instanceof ViewportListener) {
            ((ViewportListener) leaving).onScale(position, count, positionOffset, true);
        }
        if (entering instanceof ViewportListener) {
            ((ViewportListener) entering).onScaleEnd(position + 1, count, positionOffset, true);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The index is stored before the null check, so a page selected before the first build is
        // the one build() highlights.
        currentIndex = position;
        if (titleContainer == null) {
            return;
        }
        if (indicator != null) {
            indicator.onPageSelected(position);
        }
        selectTitles(position);
        View selected = titleContainer.getChildAt(position);
        // Example: a tab at left 600 and 200 wide, in a navigator 720 wide, scrolls to 600 + 100 -
        // 360 = 340. The scroll view keeps the target within its scroll range.
        if (selected != null && scrollView != null) {
            // keeps the selected tab in the middle of the row when the row is wider than the screen
            scrollView.smoothScrollTo(selected.getLeft() + selected.getWidth() / 2 - getWidth() / 2, 0);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (indicator != null) {
            indicator.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onAttachToMagicIndicator() {
        // The first build, which creates titleContainer and so lets the adapter's change notices
        // rebuild the strip from then on.
        build();
    }

    @Override
    public void onDetachFromMagicIndicator() {
    }

    @Override
    public void notifyDataSetChanged() {
        if (titleContainer != null) {
            build();
            // Asks for a layout so that onLayout measures the new tabs and hands them to the new
            // indicator.
            requestLayout();
        }
    }
}
