// Stand-in for ShapeView's (com.hjq.shape, not served) ShapeDrawableBuilder: the view's background
// shape (solid colour with its pressed/selected/disabled variants, stroke, corner radii) read from
// the shape_* attributes and changed from code with setSolidColor/setStrokeColor + intoBackground.
package com.hjq.shape.builder;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

import com.hjq.shape.R;

public final class ShapeDrawableBuilder {

    private final View view;
    private int shape;
    private int solidColor;
    private Integer solidPressedColor;
    private Integer solidSelectedColor;
    private Integer solidDisabledColor;
    private int[] solidGradientColors;
    private int strokeColor;
    private int strokeSize;
    private float[] radii;

    /**
     * Only the solid and state colours, gradient start and end, stroke colour and size, shape and
     * radii are read here; other shape_* attributes of the library, such as shadows, dashed
     * strokes and per-state stroke colours, are ignored.
     */
    public ShapeDrawableBuilder(View view, TypedArray a) {
        this.view = view;
        shape = a.getInt(R.styleable.ShapeView_shape_type, GradientDrawable.RECTANGLE);
        solidColor = a.getColor(R.styleable.ShapeView_shape_solidColor, 0);
        solidPressedColor = optColor(a, R.styleable.ShapeView_shape_solidPressedColor);
        solidSelectedColor = optColor(a, R.styleable.ShapeView_shape_solidSelectedColor);
        solidDisabledColor = optColor(a, R.styleable.ShapeView_shape_solidDisabledColor);
        if (a.hasValue(R.styleable.ShapeView_shape_solidGradientStartColor)
                && a.hasValue(R.styleable.ShapeView_shape_solidGradientEndColor)) {
            solidGradientColors = new int[]{
                    a.getColor(R.styleable.ShapeView_shape_solidGradientStartColor, 0),
                    a.getColor(R.styleable.ShapeView_shape_solidGradientEndColor, 0)};
        }
        strokeColor = a.getColor(R.styleable.ShapeView_shape_strokeColor, 0);
        strokeSize = a.getDimensionPixelSize(R.styleable.ShapeView_shape_strokeSize, 0);
        float radius = a.getDimension(R.styleable.ShapeView_shape_radius, 0);
        float topLeft = a.getDimension(R.styleable.ShapeView_shape_radiusInTopLeft, radius);
        float topRight = a.getDimension(R.styleable.ShapeView_shape_radiusInTopRight, radius);
        float bottomRight = a.getDimension(R.styleable.ShapeView_shape_radiusInBottomRight, radius);
        float bottomLeft = a.getDimension(R.styleable.ShapeView_shape_radiusInBottomLeft, radius);
        radii = new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft};
    }

    private static Integer optColor(TypedArray a, int index) {
        return a.hasValue(index) ? a.getColor(index, 0) : null;
    }

    /** A set solid colour replaces a gradient from the attributes. */
    public ShapeDrawableBuilder setSolidColor(int color) {
        solidColor = color;
        solidGradientColors = null;
        return this;
    }

    public ShapeDrawableBuilder setStrokeColor(int color) {
        strokeColor = color;
        return this;
    }

    /** Nothing to draw (no solid, gradient, stroke or state colour) leaves the background as it is. */
    public void intoBackground() {
        if (solidColor == 0 && solidGradientColors == null && strokeSize == 0 && solidPressedColor == null
                && solidSelectedColor == null && solidDisabledColor == null) {
            return;
        }
        view.setBackground(buildBackgroundDrawable());
    }

    public Drawable buildBackgroundDrawable() {
        if (solidPressedColor == null && solidSelectedColor == null && solidDisabledColor == null) {
            return shapeOf(solidColor);
        }
        StateListDrawable states = new StateListDrawable();
        if (solidPressedColor != null) {
            states.addState(new int[]{android.R.attr.state_pressed}, shapeOf(solidPressedColor));
        }
        if (solidSelectedColor != null) {
            states.addState(new int[]{android.R.attr.state_selected}, shapeOf(solidSelectedColor));
        }
        if (solidDisabledColor != null) {
            states.addState(new int[]{-android.R.attr.state_enabled}, shapeOf(solidDisabledColor));
        }
        states.addState(new int[]{}, shapeOf(solidColor));
        return states;
    }

    private GradientDrawable shapeOf(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(shape);
        if (solidGradientColors != null && color == solidColor) {
            // The gradient always runs left to right here, where the library takes its direction
            // from an attribute.
            drawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
            drawable.setColors(solidGradientColors);
        } else {
            drawable.setColor(color);
        }
        if (strokeSize > 0) {
            drawable.setStroke(strokeSize, strokeColor);
        }
        drawable.setCornerRadii(radii);
        return drawable;
    }
}
