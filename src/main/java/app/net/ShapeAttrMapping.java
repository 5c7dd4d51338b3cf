/*
 * Supplies, for each shape drawing property, the index of its attribute within the
 * ShapeRecyclerView styleable of the shape library. Each getter returns a fixed R.styleable
 * constant and never an attribute value. Such an index means something only inside a TypedArray
 * obtained for that same styleable. The class holds no fields, so one instance can serve any
 * number of views.
 */
package app.net;

import com.hjq.shape.R;

public final class ShapeAttrMapping implements ShapeAttrIndexes {

    /**
     * This is the index of the combined stroke gradient colour attribute. The stroke gradient
     * start and centre colours have their own indexes further down.
     */
    @Override
    public int getStrokeGradientColor() {
        return R.styleable.ShapeRecyclerView_shape_strokeGradientColor;
    }

    /**
     * The solid gradient centre X and centre Y are two separate indexes; centre Y is read through
     * getSolidGradientCenterY.
     */
    @Override
    public int getSolidGradientCenterX() {
        return R.styleable.ShapeRecyclerView_shape_solidGradientCenterX;
    }

    @Override
    public int getStrokeSelectedColor() {
        return R.styleable.ShapeRecyclerView_shape_strokeSelectedColor;
    }

    @Override
    public int getSolidGradientStartColor() {
        return R.styleable.ShapeRecyclerView_shape_solidGradientStartColor;
    }

    @Override
    public int getSolidGradientCenterColor() {
        return R.styleable.ShapeRecyclerView_shape_solidGradientCenterColor;
    }

    @Override
    public int getSolidGradientOrientation() {
        return R.styleable.ShapeRecyclerView_shape_solidGradientOrientation;
    }

    /**
     * Dash gap and dash size are separate stroke attributes, each with its own index.
     */
    @Override
    public int getStrokeDashGap() {
        return R.styleable.ShapeRecyclerView_shape_strokeDashGap;
    }

    @Override
    public int getShadowSize() {
        return R.styleable.ShapeRecyclerView_shape_shadowSize;
    }

    /**
     * Returns the position of the shape_type attribute, not the shape type itself.
     */
    @Override
    public int getType() {
        return R.styleable.ShapeRecyclerView_shape_type;
    }

    @Override
    public int getSolidFocusedColor() {
        return R.styleable.ShapeRecyclerView_shape_solidFocusedColor;
    }

    /**
     * Index of shape_width and not a width in pixels; getHeight mirrors it for shape_height.
     */
    @Override
    public int getWidth() {
        return R.styleable.ShapeRecyclerView_shape_width;
    }

    /**
     * Ring thickness can be given as a size or as a ratio, and each form has its own index.
     */
    @Override
    public int getRingThicknessSize() {
        return R.styleable.ShapeRecyclerView_shape_ringThicknessSize;
    }

    @Override
    public int getSolidDisabledColor() {
        return R.styleable.ShapeRecyclerView_shape_solidDisabledColor;
    }

    @Override
    public int getLineGravity() {
        return R.styleable.ShapeRecyclerView_shape_lineGravity;
    }

    @Override
    public int getStrokeGradientStartColor() {
        return R.styleable.ShapeRecyclerView_shape_strokeGradientStartColor;
    }

    @Override
    public int getRingThicknessRatio() {
        return R.styleable.ShapeRecyclerView_shape_ringThicknessRatio;
    }

    /**
     * Every corner has its own inner radius index, alongside the single shape_radius index from
     * getRadius.
     */
    @Override
    public int getRadiusInBottomLeft() {
        return R.styleable.ShapeRecyclerView_shape_radiusInBottomLeft;
    }

    @Override
    public int getStrokeColor() {
        return R.styleable.ShapeRecyclerView_shape_strokeColor;
    }

    /**
     * Shadow offset X, offset Y, size and colour each map to a separate attribute.
     */
    @Override
    public int getShadowOffsetX() {
        return R.styleable.ShapeRecyclerView_shape_shadowOffsetX;
    }

    @Override
    public int getRadiusInBottomRight() {
        return R.styleable.ShapeRecyclerView_shape_radiusInBottomRight;
    }

    @Override
    public int getStrokeDashSize() {
        return R.styleable.ShapeRecyclerView_shape_strokeDashSize;
    }

    @Override
    public int getStrokeFocusedColor() {
        return R.styleable.ShapeRecyclerView_shape_strokeFocusedColor;
    }

    @Override
    public int getSolidGradientType() {
        return R.styleable.ShapeRecyclerView_shape_solidGradientType;
    }

    /**
     * Pressed, focused, selected and disabled colours exist for both stroke and solid, each with
     * its own index.
     */
    @Override
    public int getStrokePressedColor() {
        return R.styleable.ShapeRecyclerView_shape_strokePressedColor;
    }

    @Override
    public int getStrokeDisabledColor() {
        return R.styleable.ShapeRecyclerView_shape_strokeDisabledColor;
    }

    @Override
    public int getSolidGradientCenterY() {
        return R.styleable.ShapeRecyclerView_shape_solidGradientCenterY;
    }

    @Override
    public int getShadowOffsetY() {
        return R.styleable.ShapeRecyclerView_shape_shadowOffsetY;
    }

    @Override
    public int getSolidGradientRadius() {
        return R.styleable.ShapeRecyclerView_shape_solidGradientRadius;
    }

    @Override
    public int getStrokeGradientCenterColor() {
        return R.styleable.ShapeRecyclerView_shape_strokeGradientCenterColor;
    }

    @Override
    public int getSolidSelectedColor() {
        return R.styleable.ShapeRecyclerView_shape_solidSelectedColor;
    }

    @Override
    public int getSolidGradientEndColor() {
        return R.styleable.ShapeRecyclerView_shape_solidGradientEndColor;
    }

    @Override
    public int getRadius() {
        return R.styleable.ShapeRecyclerView_shape_radius;
    }

    @Override
    public int getSolidPressedColor() {
        return R.styleable.ShapeRecyclerView_shape_solidPressedColor;
    }

    /**
     * Index of shape_height, not a height value.
     */
    @Override
    public int getHeight() {
        return R.styleable.ShapeRecyclerView_shape_height;
    }

    @Override
    public int getStrokeSize() {
        return R.styleable.ShapeRecyclerView_shape_strokeSize;
    }

    /**
     * The inner ring radius, like the thickness, has a ratio form and a size form under separate
     * indexes.
     */
    @Override
    public int getRingInnerRadiusRatio() {
        return R.styleable.ShapeRecyclerView_shape_ringInnerRadiusRatio;
    }

    @Override
    public int getShadowColor() {
        return R.styleable.ShapeRecyclerView_shape_shadowColor;
    }

    @Override
    public int getStrokeGradientOrientation() {
        return R.styleable.ShapeRecyclerView_shape_strokeGradientOrientation;
    }

    /**
     * Index of the plain solid colour. It is separate from the solid gradient start, centre and
     * end colour indexes.
     */
    @Override
    public int getSolidColor() {
        return R.styleable.ShapeRecyclerView_shape_solidColor;
    }

    @Override
    public int getRingInnerRadiusSize() {
        return R.styleable.ShapeRecyclerView_shape_ringInnerRadiusSize;
    }

    @Override
    public int getRadiusInTopRight() {
        return R.styleable.ShapeRecyclerView_shape_radiusInTopRight;
    }

    /**
     * Together with the other three corner getters, this covers every corner's radius index.
     */
    @Override
    public int getRadiusInTopLeft() {
        return R.styleable.ShapeRecyclerView_shape_radiusInTopLeft;
    }
}
