package app.net;

import java.util.List;

public class ListHelper {

    /**
     * The tab at index; past either end (the bar moving beyond the first or last tab) a tab of the
     * same size placed that many widths beyond the nearest end.
     */
    public static PositionData getItemSafely(List<PositionData> positionData, int index) {
        if (index >= 0 && index < positionData.size()) {
            return positionData.get(index);
        }
        PositionData edge = index < 0 ? positionData.get(0) : positionData.get(positionData.size() - 1);
        int shift = (index < 0 ? index : index - positionData.size() + 1) * edge.getWidth();
        PositionData result = new PositionData();
        result.left = edge.left + shift;
        result.right = edge.right + shift;
        result.top = edge.top;
        result.bottom = edge.bottom;
        result.contentLeft = edge.contentLeft + shift;
        result.contentRight = edge.contentRight + shift;
        result.contentTop = edge.contentTop;
        result.contentBottom = edge.contentBottom;
        return result;
    }
}
