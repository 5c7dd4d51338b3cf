/*
 * Blends two packed ARGB colors channel by channel, moving each channel a fraction alpha of the
 * way from color toward target.
 */
package app.net;

public class ColorBlender {

  public static int blendColors(float alpha, int color, int target) {
    int colorA = color >> 24 & 255;
    int colorR = color >> 16 & 255;
    int colorG = color >> 8 & 255;
    int colorB = color & 255;
    int targetA = target >> 24 & 255;
    int targetR = target >> 16 & 255;
    int targetG = target >> 8 & 255;
    int targetB = target & 255;
    // The sum binds before the shift, so each channel is (start + delta) shifted into place; the
    // delta is truncated: alpha 0.5, red 0 to 255 gives 0 + (int)127.5 = 127.
    return colorA + (int)((float)(targetA - colorA) * alpha) << 24 | colorR + (int)((float)(targetR - colorR) * alpha) << 16 | colorG + (int)((float)(targetG - colorG) * alpha) << 8 | colorB + (int)((float)(targetB - colorB) * alpha);
  }
}
