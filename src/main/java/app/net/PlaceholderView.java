/*
 * A plain View that registers as a ViewportListener but ignores every move, move-end, scale and
 * scale-end event, since all four callbacks are empty.
 */
package app.net;

import android.content.Context;
import android.view.View;

public class PlaceholderView extends View implements ViewportListener
{
    public PlaceholderView(Context context) {
        super(context);
    }

    @Override
    public void onMove(int offsetX, int offsetY) {

    }

    @Override
    public void onMoveEnd(int offsetX, int offsetY) {

    }

    @Override
    public void onScale(int offsetX, int offsetY, float scaleX, boolean fromUser) {

    }

    @Override
    public void onScaleEnd(int offsetX, int offsetY, float scaleX, boolean fromUser) {

    }
}
