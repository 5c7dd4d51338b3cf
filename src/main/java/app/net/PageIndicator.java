package app.net;

import java.util.List;

/**
 * The bar of a CommonNavigator: given the tabs' positions once they are laid out, then moved by the
 * pager's events.
 */
public interface PageIndicator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    void setPositionData(List<PositionData> positionData);
}
