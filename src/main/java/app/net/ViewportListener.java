/*
 * Receives viewport move and scale updates, each with a final callback when it ends.
 */
package app.net;

public interface ViewportListener {
    void onMove(int distX, int distY);

    void onMoveEnd(int distX, int distY);

    void onScale(int scale, int approxMem, float x, boolean approx);

    void onScaleEnd(int scale, int approxMem, float x, boolean approx);
}
