package app.net;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;

import androidx.annotation.ColorInt;
import androidx.annotation.IntRange;
import androidx.annotation.Nullable;

public final class GraphicsUtils {

  // x1, y1, x2, y2
  public static float[] getLinearGradientPoints(RectF rect, float mapRation, int directions) {
    // Only 0, 45, 90, 135, 180, 225 and 270 are handled, and any other angle runs from top-left to
    // bottom-right. mapRation scales only the end point. For rect (0, 0, 100, 50), angle 0 and
    // mapRation 0.5, the result is {0, 0, 50, 0}.
    float x1, y1, x2, y2;
    switch (directions) {
      case 45:
        x1 = rect.left;
        y1 = rect.bottom;
        x2 = rect.right * mapRation;
        y2 = rect.top * mapRation;
        break;
      case 90:
        x1 = rect.left;
        y1 = rect.bottom;
        x2 = rect.left;
        y2 = rect.top * mapRation;
        break;
      case 135:
        x1 = rect.right;
        y1 = rect.bottom;
        x2 = rect.left * mapRation;
        y2 = rect.top * mapRation;
        break;
      case 180:
        x1 = rect.right;
        y1 = rect.top;
        x2 = rect.left * mapRation;
        y2 = rect.top;
        break;
      case 225:
        x1 = rect.right;
        y1 = rect.top;
        x2 = rect.left * mapRation;
        y2 = rect.bottom * mapRation;
        break;
      case 270:
        x1 = rect.left;
        y1 = rect.top;
        x2 = rect.left;
        y2 = rect.bottom * mapRation;
        break;
      case 0:
        x1 = rect.left;
        y1 = rect.top;
        x2 = rect.right * mapRation;
        y2 = rect.top;
        break;
      default:
        x1 = rect.left;
        y1 = rect.top;
        x2 = rect.right * mapRation;
        y2 = rect.bottom * mapRation;
    }
    return new float[] {x1, y1, x2, y2};
  }

  /**
   * Opens an offscreen layer over the given bounds, using the flag-based overload before API 21.
   */
  public static void saveLayerCompat(
      Canvas canvas,
      float left, float top, float right, float bottom,
      @Nullable Paint paint
  ) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      canvas.saveLayer(left, top, right, bottom, paint);
    } else {
      canvas.saveLayer(left, top, right, bottom, paint, Canvas.ALL_SAVE_FLAG);
    }
  }

  /**
   * Modifies a color so that its alpha is equal to the provided {@code alpha}. This is carried out by bitwise
   * manipulation where 0 is fully-transparent and 255 is fully-opaque. Keeps the color channels unmodified.
   *
   * @param color The value of the color being modified
   * @param alpha The new alpha channel for {@code color}. Should be within [0, 255].
   * @return The modified color with newly specified {@code alpha}.
   */
  @ColorInt
  public static int withAlpha(@ColorInt int color, @IntRange(from=0, to=255) int alpha) {
    if (alpha < 0 || alpha > 255) {
      throw new IllegalArgumentException("alpha must be between 0 and 255.");
    }
    // Values outside 0 to 255 are rejected, not clamped. For example, 0xFF336699 with alpha 0x80
    // gives 0x80336699.
    return color & 0x00FFFFFF | (alpha << 24);
  }

}
