/*
 * Shared, copyable drawing state for a shape drawable: shape type, fill and stroke colors, corner
 * radii, stroke dash, ring sizes, padding and size. The shape, color, stroke-color, corner and
 * solid-color setters each recompute opaque after changing their field; fields written directly do
 * not trigger this. The copy constructor clones the arrays it copies and the padding rect. Both
 * newDrawable overloads hand this same state to a new GradientDrawableImpl, and the Resources
 * argument goes unused.
 */
package app.net;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;

public class GradientState extends Drawable.ConstantState {

    public int changingConfigs;

    public int shapeType;
    public int density;
    public int angle;

    public int[] stateColors;
    public int[] strokeColors;
    public int[] tempColors;

    public float[] positions;

    public float[] gradientRadii;

    public boolean useSingleColor;
    public boolean useSingleStrokeColor;

    public int singleColor;
    public int solidColor;
    public int singleStrokeColor;

    public float radius;
    public float centerX;
    public float centerY;

    public float gradientRadius;

    public float[] cornerRadii;

    public Rect padding;

    public int strokeWidth;
    public int strokeDashWidth;
    public float strokeDashGap;
    public float strokeDashLength;

    public int innerRadius;
    public int thickness;

    public float innerRadiusRatio;
    public float thicknessRatio;

    public boolean useLevel;
    public boolean opaque;
    public boolean autoMirrored;

    public int width;
    public int height;
    public int alpha;

    public int style;

    public int gravity;

    /**
     * Defaults: angle 270, white solid color, and -1 for the stroke width, dash width, inner
     * radius and thickness. centerY starts at 0.5 while centerX stays 0.
     */
    public GradientState() {
        density = 0;
        angle = 270;
        solidColor = Color.WHITE;

        strokeWidth = -1;
        strokeDashWidth = -1;
        innerRadius = -1;
        thickness = -1;
        innerRadiusRatio = 0.5f;
        thicknessRatio = 0.5f;

        centerY = 0.5f;

        shapeType = GradientDrawable.RECTANGLE;
        gravity = Gravity.CENTER;
    }

    /**
     * Only a rectangle with no rounding can be opaque. It also needs gradientRadius not above 0,
     * cornerRadii null and width <= 0. The fill colors are checked first, then the stroke colors,
     * and each must have alpha 0xFF.
     */
    private void updateOpaque() {

        boolean opaque = false;

        if (shapeType == GradientDrawable.RECTANGLE) {

            // Written as !(x > 0), so a NaN radius also passes as "no rounding".
            if (!(gradientRadius > 0) && cornerRadii == null) {
                if (width <= 0) {

                    // A signed comparison: any color with alpha 0xFF is negative. Color.WHITE is
                    // -1, for example, so the default solidColor skips this early exit.
                    if (solidColor > 0 && !isOpaqueColor(singleStrokeColor)) {

                        this.opaque = false;
                        return;
                    }

                    // A single fill color decides the result alone, and stroke colors are not
                    // consulted.
                    if (useSingleColor) {

                        this.opaque = isOpaqueColor(singleColor);
                        return;
                    }

                    if (stateColors != null)
                        for (int color : stateColors) {
                            if (!isOpaqueColor(color)) {

                                this.opaque = false;
                                return;
                            }
                        }

                    // Reached only when stateColors is null or all of its colors are opaque.
                    if (useSingleStrokeColor) {
                        this.opaque = isOpaqueColor(singleStrokeColor);
                        return;
                    }
                    if (strokeColors != null)
                        for (int color : strokeColors) {
                            if (!isOpaqueColor(color)) {

                                this.opaque = false;
                                return;
                            }
                        }

                    opaque = true;
                }
            }
        }

        this.opaque = opaque;
    }

    /**
     * Copies every field from source; arrays and padding get their own instances, so editing them
     * on one state leaves the other unchanged.
     */
    public GradientState(GradientState source) {

        changingConfigs = source.changingConfigs;

        shapeType = source.shapeType;
        density = source.density;

        angle = source.angle;

        if (source.stateColors != null) {
            stateColors = source.stateColors.clone();
        }

        if (source.strokeColors != null) {
            strokeColors = source.strokeColors.clone();
        }

        if (source.gradientRadii != null) {
            gradientRadii = source.gradientRadii.clone();
        }

        useSingleColor = source.useSingleColor;
        useSingleStrokeColor = source.useSingleStrokeColor;

        singleColor = source.singleColor;
        solidColor = source.solidColor;
        singleStrokeColor = source.singleStrokeColor;

        radius = source.radius;
        centerX = source.centerX;
        centerY = source.centerY;

        gradientRadius = source.gradientRadius;

        if (source.cornerRadii != null) {
            cornerRadii = source.cornerRadii.clone();
        }

        if (source.padding != null) {
            padding = new Rect(source.padding);
        }

        strokeWidth = source.strokeWidth;
        strokeDashWidth = source.strokeDashWidth;
        strokeDashGap = source.strokeDashGap;
        strokeDashLength = source.strokeDashLength;

        innerRadius = source.innerRadius;
        thickness = source.thickness;

        innerRadiusRatio = source.innerRadiusRatio;
        thicknessRatio = source.thicknessRatio;

        useLevel = source.useLevel;
        autoMirrored = source.autoMirrored;
        // Copied as-is rather than recomputed, since the source already holds the result for the
        // same fields.
        opaque = source.opaque;

        width = source.width;
        height = source.height;
        alpha = source.alpha;
        style = source.style;
        gravity = source.gravity;
    }

    public void setDensity(int density) {
        this.density = density;
    }

    public void setShape(int shapeType) {
        this.shapeType = shapeType;

        updateOpaque();
    }

    public void setColor(int color) {
        useSingleColor = true;
        singleColor = color;

        // Clearing stateColors keeps updateOpaque and drawing on the single-color path.
        stateColors = null;
        updateOpaque();
    }

    public void setColors(int... colors) {

        // A null array stands for transparent black: singleColor 0 has alpha 0, so opacity is lost
        // on the checked path.
        if (colors == null) {
            singleColor = 0;
            useSingleColor = true;
            updateOpaque();
            return;
        }

        if (colors.length == 1) {
            useSingleColor = true;
            singleColor = colors[0];

            stateColors = null;
        } else {
            useSingleColor = false;
            singleColor = 0;

            // The caller's array is kept by reference, so later writes to it show through here.
            stateColors = colors;
        }

        updateOpaque();
    }

    public void setStrokeColors(int... colors) {

        if (colors == null) {
            singleStrokeColor = 0;
            useSingleStrokeColor = true;
            updateOpaque();
            return;
        }

        if (colors.length == 1) {
            useSingleStrokeColor = true;
            singleStrokeColor = colors[0];

            strokeColors = null;
        } else {
            useSingleStrokeColor = false;
            singleStrokeColor = 0;

            strokeColors = colors;
        }

        updateOpaque();
    }

    public void setCornerRadius(float gradientRadius) {
        // Negative radii are clamped to 0. A uniform radius replaces any per-corner radii.
        this.gradientRadius = gradientRadius < 0 ? 0 : gradientRadius;

        cornerRadii = null;
        updateOpaque();
    }

    public void setCornerRadii(float[] radii) {
        cornerRadii = radii;

        // A null array resets the radius to 0, leaving a plain rectangle.
        if (radii == null) {
            gradientRadius = 0;
        }
        updateOpaque();
    }

    public void setSolidColor(int argb) {
        solidColor = argb;

        updateOpaque();
    }

    @Override
    public int getChangingConfigurations() {
        return changingConfigs;
    }

    @Override
    public Drawable newDrawable() {
        return new GradientDrawableImpl(this);
    }

    @Override
    public Drawable newDrawable(Resources res) {
        return new GradientDrawableImpl(this);
    }

    public static boolean isOpaqueColor(int color) {
        // Tests the top (alpha) byte; & 0xFF undoes the sign extension of >>. For example,
        // 0xFF4A90E2 gives 0xFF (opaque), while 0x80FFFFFF gives 0x80 (not opaque).
        return ((color >> 24) & 0xFF) == 0xFF;
    }
}
