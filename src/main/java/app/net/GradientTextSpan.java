/*
 * Draws a run of text with a linear gradient shader. buildGradientText wraps the whole text in one
 * span, set up through chained setters. For each draw call, draw builds a fresh gradient before
 * drawing the characters. The gradient runs either across the text's width starting at x, or down
 * one line's font height.
 */
package app.net;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import androidx.annotation.NonNull;

public class GradientTextSpan extends ReplacementTextSpan {
    public int[] colors;
    public float[] positions;
    public int gradientMode;

    public static final int MODE_HORIZONTAL = 0;
    public static final int MODE_VERTICAL = 1;

    /**
     * 创建渐变文本
     *
     * @param text      原始文本
     * @param colorsArr 渐变需要的颜色数组，比如两种颜色{0xffff00ff, 0xff6200ea}
     * @param posArr    渐变颜色的位置，比如{0, 1.0F}表示渐变完全用colorsArr，或者如下所示，手动控制渐变分布
     *                  new float[]{0, 0.15F, 0.3F, 0.45F, 0.6F, 0.75F, 1.0F}
     * @param gradMode  渐变模式，可以选择横向{@link #MODE_HORIZONTAL}或竖向{@link #MODE_VERTICAL}
     */
    public static SpannableStringBuilder buildGradientText(CharSequence text, int[] colorsArr,
            float[] posArr, int gradMode) {
        SpannableStringBuilder res = new SpannableStringBuilder(text);
        GradientTextSpan span = new GradientTextSpan();
        // Colors and positions go straight to LinearGradient, so positions must be null or the
        // same length as colors.
        span.setColors(colorsArr).setGradientMode(gradMode).setPositions(posArr);
        res.setSpan(span, 0, res.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return res;
    }

    @Override
    public void draw(@NonNull Canvas canvas, @NonNull Paint paint, CharSequence text, int start, int end,
            float x, int top, int y, int bottom) {
        // 绘制渐变
        Shader gradient;
        if (gradientMode == MODE_VERTICAL) {
            float textHeight = paint.descent() - paint.ascent();
            // Runs from y 0 to the font's ascent-to-descent height in the canvas's local
            // coordinates; REPEAT tiles it beyond that span.
            gradient = new LinearGradient(0, 0, 0, textHeight, colors, positions, Shader.TileMode.REPEAT);
        } else {
            // 计算文本宽度
            float textWidth = getTextWidth();
            // Starts at the span's x so it lines up with the drawn text; for example, x 40 and
            // width 100 covers 40 to 140.
            gradient = new LinearGradient(x, 0, x + textWidth, 0, colors, positions, Shader.TileMode.REPEAT);
        }
        paint.setShader(gradient);
        canvas.drawText(text, start, end, x, y, paint);
    }

    public GradientTextSpan setGradientMode(int gradientMode) {
        this.gradientMode = gradientMode;
        return this;
    }

    public GradientTextSpan setColors(int[] colors) {
        this.colors = colors;
        return this;
    }

    public GradientTextSpan setPositions(float[] positions) {
        this.positions = positions;
        return this;
    }
}
