/*
 * Supplies attribute indices for a radio-button style widget. Each getter returns a fixed
 * R.styleable entry from the ShapeRadioButton attribute set, so shared code that works through the
 * three implemented interfaces can resolve shape, text-colour and button-drawable attributes
 * without knowing the widget. The object holds no state, so one instance can serve any number of
 * reads. Every value comes from the imported R class, so renaming or removing an attribute there
 * breaks compilation here.
 */
package app.net;

import com.hjq.shape.R;

public final class ShapeAttrIds implements ShapeDrawableStyleable, TextColorStyleable, ButtonDrawableStyleable {

    /**
     * Each ShapeRadioButton_* value is a position in the R.styleable.ShapeRadioButton int array.
     * It is only meaningful with a TypedArray obtained from that same array; with another
     * styleable's TypedArray it points at a different slot.
     */
    @Override
    public int getTextPressedColorStyleable() {
        return R.styleable.ShapeRadioButton_shape_textPressedColor;
    }

    @Override
    public int getStrokeGradientColorStyleable() {
        return R.styleable.ShapeRadioButton_shape_strokeGradientColor;
    }

    @Override
    public int getSolidGradientCenterXStyleable() {
        return R.styleable.ShapeRadioButton_shape_solidGradientCenterX;
    }

    /**
     * Solid, stroke and text colours each have a default plus pressed, checked, disabled, focused
     * and selected variants. Button drawables have the same five and a default. Every variant is
     * its own attribute, so supporting another state means adding a getter to each of these
     * groups.
     */
    @Override
    public int getStrokeSelectedColorStyleable() {
        return R.styleable.ShapeRadioButton_shape_strokeSelectedColor;
    }

    /**
     * The solid gradient is described by start, center and end colours, a type, an orientation, a
     * radius and a centre X and Y, each read through its own attribute index.
     */
    @Override
    public int getSolidGradientStartColorStyleable() {
        return R.styleable.ShapeRadioButton_shape_solidGradientStartColor;
    }

    @Override
    public int getSolidGradientCenterColorStyleable() {
        return R.styleable.ShapeRadioButton_shape_solidGradientCenterColor;
    }

    @Override
    public int getSolidGradientOrientationStyleable() {
        return R.styleable.ShapeRadioButton_shape_solidGradientOrientation;
    }

    /**
     * Text has its own stroke colour and stroke size, separate from the shape's strokeColor and
     * strokeSize.
     */
    @Override
    public int getTextStrokeColorStyleable() {
        return R.styleable.ShapeRadioButton_shape_textStrokeColor;
    }

    @Override
    public int getStrokeDashGapStyleable() {
        return R.styleable.ShapeRadioButton_shape_strokeDashGap;
    }

    @Override
    public int getStrokeCheckedColorStyleable() {
        return R.styleable.ShapeRadioButton_shape_strokeCheckedColor;
    }

    /**
     * The shadow is made up of four attributes: size, colour, an X offset and a Y offset.
     */
    @Override
    public int getShadowSizeStyleable() {
        return R.styleable.ShapeRadioButton_shape_shadowSize;
    }

    @Override
    public int getShapeTypeStyleable() {
        return R.styleable.ShapeRadioButton_shape_type;
    }

    @Override
    public int getSolidFocusedColorStyleable() {
        return R.styleable.ShapeRadioButton_shape_solidFocusedColor;
    }

    @Override
    public int getTextColorStyleable() {
        return R.styleable.ShapeRadioButton_shape_textColor;
    }

    @Override
    public int getShapeWidthStyleable() {
        return R.styleable.ShapeRadioButton_shape_width;
    }

    /**
     * Ring geometry gives both a size form and a ratio form for the thickness and for the inner
     * radius, four attributes in all.
     */
    @Override
    public int getRingThicknessSizeStyleable() {
        return R.styleable.ShapeRadioButton_shape_ringThicknessSize;
    }

    @Override
    public int getSolidDisabledColorStyleable() {
        return R.styleable.ShapeRadioButton_shape_solidDisabledColor;
    }

    @Override
    public int getLineGravityStyleable() {
        return R.styleable.ShapeRadioButton_shape_lineGravity;
    }

    @Override
    public int getStrokeGradientStartColorStyleable() {
        return R.styleable.ShapeRadioButton_shape_strokeGradientStartColor;
    }

    @Override
    public int getRingThicknessRatioStyleable() {
        return R.styleable.ShapeRadioButton_shape_ringThicknessRatio;
    }

    /**
     * Text gradient colours are start, center and end, with the direction read through
     * getTextGradientOrientationStyleable.
     */
    @Override
    public int getTextEndColorStyleable() {
        return R.styleable.ShapeRadioButton_shape_textEndColor;
    }

    @Override
    public int getButtonPressedDrawableStyleable() {
        return R.styleable.ShapeRadioButton_shape_buttonPressedDrawable;
    }

    @Override
    public int getButtonDisabledDrawableStyleable() {
        return R.styleable.ShapeRadioButton_shape_buttonDisabledDrawable;
    }

    /**
     * Corners are set by one shared radius plus one attribute for each corner: top-left,
     * top-right, bottom-left and bottom-right.
     */
    @Override
    public int getRadiusInBottomLeftStyleable() {
        return R.styleable.ShapeRadioButton_shape_radiusInBottomLeft;
    }

    @Override
    public int getButtonDrawableStyleable() {
        return R.styleable.ShapeRadioButton_shape_buttonDrawable;
    }

    @Override
    public int getStrokeColorStyleable() {
        return R.styleable.ShapeRadioButton_shape_strokeColor;
    }

    @Override
    public int getShadowOffsetXStyleable() {
        return R.styleable.ShapeRadioButton_shape_shadowOffsetX;
    }

    @Override
    public int getRadiusInBottomRightStyleable() {
        return R.styleable.ShapeRadioButton_shape_radiusInBottomRight;
    }

    @Override
    public int getStrokeDashSizeStyleable() {
        return R.styleable.ShapeRadioButton_shape_strokeDashSize;
    }

    @Override
    public int getStrokeFocusedColorStyleable() {
        return R.styleable.ShapeRadioButton_shape_strokeFocusedColor;
    }

    @Override
    public int getSolidGradientTypeStyleable() {
        return R.styleable.ShapeRadioButton_shape_solidGradientType;
    }

    @Override
    public int getTextDisabledColorStyleable() {
        return R.styleable.ShapeRadioButton_shape_textDisabledColor;
    }

    @Override
    public int getButtonCheckedDrawableStyleable() {
        return R.styleable.ShapeRadioButton_shape_buttonCheckedDrawable;
    }

    @Override
    public int getStrokePressedColorStyleable() {
        return R.styleable.ShapeRadioButton_shape_strokePressedColor;
    }

    @Override
    public int getTextFocusedColorStyleable() {
        return R.styleable.ShapeRadioButton_shape_textFocusedColor;
    }

    @Override
    public int getStrokeDisabledColorStyleable() {
        return R.styleable.ShapeRadioButton_shape_strokeDisabledColor;
    }

    @Override
    public int getSolidGradientCenterYStyleable() {
        return R.styleable.ShapeRadioButton_shape_solidGradientCenterY;
    }

    @Override
    public int getShadowOffsetYStyleable() {
        return R.styleable.ShapeRadioButton_shape_shadowOffsetY;
    }

    @Override
    public int getSolidGradientRadiusStyleable() {
        return R.styleable.ShapeRadioButton_shape_solidGradientRadius;
    }

    @Override
    public int getStrokeGradientCenterColorStyleable() {
        return R.styleable.ShapeRadioButton_shape_strokeGradientCenterColor;
    }

    @Override
    public int getSolidSelectedColorStyleable() {
        return R.styleable.ShapeRadioButton_shape_solidSelectedColor;
    }

    @Override
    public int getSolidGradientEndColorStyleable() {
        return R.styleable.ShapeRadioButton_shape_solidGradientEndColor;
    }

    @Override
    public int getRadiusStyleable() {
        return R.styleable.ShapeRadioButton_shape_radius;
    }

    @Override
    public int getSolidPressedColorStyleable() {
        return R.styleable.ShapeRadioButton_shape_solidPressedColor;
    }

    @Override
    public int getShapeHeightStyleable() {
        return R.styleable.ShapeRadioButton_shape_height;
    }

    @Override
    public int getTextCheckedColorStyleable() {
        return R.styleable.ShapeRadioButton_shape_textCheckedColor;
    }

    @Override
    public int getStrokeSizeStyleable() {
        return R.styleable.ShapeRadioButton_shape_strokeSize;
    }

    @Override
    public int getRingInnerRadiusRatioStyleable() {
        return R.styleable.ShapeRadioButton_shape_ringInnerRadiusRatio;
    }

    @Override
    public int getSolidCheckedColorStyleable() {
        return R.styleable.ShapeRadioButton_shape_solidCheckedColor;
    }

    @Override
    public int getShadowColorStyleable() {
        return R.styleable.ShapeRadioButton_shape_shadowColor;
    }

    @Override
    public int getStrokeGradientOrientationStyleable() {
        return R.styleable.ShapeRadioButton_shape_strokeGradientOrientation;
    }

    @Override
    public int getButtonSelectedDrawableStyleable() {
        return R.styleable.ShapeRadioButton_shape_buttonSelectedDrawable;
    }

    @Override
    public int getSolidColorStyleable() {
        return R.styleable.ShapeRadioButton_shape_solidColor;
    }

    @Override
    public int getTextStrokeSizeStyleable() {
        return R.styleable.ShapeRadioButton_shape_textStrokeSize;
    }

    @Override
    public int getTextCenterColorStyleable() {
        return R.styleable.ShapeRadioButton_shape_textCenterColor;
    }

    @Override
    public int getTextStartColorStyleable() {
        return R.styleable.ShapeRadioButton_shape_textStartColor;
    }

    @Override
    public int getRingInnerRadiusSizeStyleable() {
        return R.styleable.ShapeRadioButton_shape_ringInnerRadiusSize;
    }

    @Override
    public int getTextSelectedColorStyleable() {
        return R.styleable.ShapeRadioButton_shape_textSelectedColor;
    }

    @Override
    public int getRadiusInTopRightStyleable() {
        return R.styleable.ShapeRadioButton_shape_radiusInTopRight;
    }

    @Override
    public int getRadiusInTopLeftStyleable() {
        return R.styleable.ShapeRadioButton_shape_radiusInTopLeft;
    }

    @Override
    public int getButtonFocusedDrawableStyleable() {
        return R.styleable.ShapeRadioButton_shape_buttonFocusedDrawable;
    }

    /**
     * Like every getter here, this does no lookup beyond reading a static field of the R class.
     */
    @Override
    public int getTextGradientOrientationStyleable() {
        return R.styleable.ShapeRadioButton_shape_textGradientOrientation;
    }
}
