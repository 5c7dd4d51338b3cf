/*
 * Maps each shape attribute that ShapeAttrIndexes asks for to the matching ShapeRadioGroup index
 * in the shape library's generated R.styleable class. Every method returns a constant and keeps no
 * state, so one instance can serve any number of views. The indices only make sense for a
 * TypedArray obtained with the ShapeRadioGroup styleable array; paired with another view's array,
 * they would read the wrong attributes.
 */
package app.net;

import com.hjq.shape.R;

public final class ShapeRadioGroupAttrs implements ShapeAttrIndexes{

    /*** 当前 View 的填充色 */
    @Override
    public int getSolidColorStyleable() {
        // Fill colours come as a base value plus selected, pressed, focused and disabled variants;
        // the stroke colours below repeat the same five states.
        return R.styleable.ShapeRadioGroup_shape_solidColor;
    }

    /*** 当前 View 处于选中状态下的填充色 */
    @Override
    public int getSolidSelectedColorStyleable() {
        return R.styleable.ShapeRadioGroup_shape_solidSelectedColor;
    }

    /*** 当前 View 处于按压状态下的填充色 */
    @Override
    public int getSolidPressedColorStyleable() {
        return R.styleable.ShapeRadioGroup_shape_solidPressedColor;
    }

    /*** 当前 View 处于聚焦状态下的填充色 */
    @Override
    public int getSolidFocusedColorStyleable() {
        return R.styleable.ShapeRadioGroup_shape_solidFocusedColor;
    }

    /*** 当前 View 处于无效状态下的填充色 */
    @Override
    public int getSolidDisabledColorStyleable() {
        return R.styleable.ShapeRadioGroup_shape_solidDisabledColor;
    }

    /*** 当前 View 的边框大小 */
    @Override
    public int getStrokeSizeStyleable() {
        // Every return follows the pattern ShapeRadioGroup_shape_ plus the attribute name. Adding
        // an attribute means declaring it under the ShapeRadioGroup styleable, adding a getter to
        // ShapeAttrIndexes and returning the new constant here.
        return R.styleable.ShapeRadioGroup_shape_strokeSize;
    }

    /*** 当前 View 的边框色 */
    @Override
    public int getStrokeColorStyleable() {
        return R.styleable.ShapeRadioGroup_shape_strokeColor;
    }

    /*** 当前 View 处于选中状态下的边框色 */
    @Override
    public int getStrokeSelectedColorStyleable() {
        return R.styleable.ShapeRadioGroup_shape_strokeSelectedColor;
    }

    /*** 当前 View 处于按下状态下的边框色 */
    @Override
    public int getStrokePressedColorStyleable() {
        return R.styleable.ShapeRadioGroup_shape_strokePressedColor;
    }

    /*** 当前 View 处于聚焦状态下的边框色 */
    @Override
    public int getStrokeFocusedColorStyleable() {
        return R.styleable.ShapeRadioGroup_shape_strokeFocusedColor;
    }

    /*** 当前 View 处于无效状态下的边框色 */
    @Override
    public int getStrokeDisabledColorStyleable() {
        return R.styleable.ShapeRadioGroup_shape_strokeDisabledColor;
    }

    /*** 当前 View 的边框色渐变方向 */
    @Override
    public int getStrokeGradientOrientationStyleable() {
        // The stroke gradient is described by four indices: orientation, start colour, center
        // colour and strokeGradientColor.
        return R.styleable.ShapeRadioGroup_shape_strokeGradientOrientation;
    }

    /*** 当前 View 的边框色渐变起始色 */
    @Override
    public int getStrokeGradientStartColorStyleable() {
        return R.styleable.ShapeRadioGroup_shape_strokeGradientStartColor;
    }

    /*** 当前 View 的边框色渐变中心色 */
    @Override
    public int getStrokeGradientCenterColorStyleable() {
        return R.styleable.ShapeRadioGroup_shape_strokeGradientCenterColor;
    }

    /*** 当前 View 的边框渐变色 */
    @Override
    public int getStrokeGradientColorStyleable() {
        return R.styleable.ShapeRadioGroup_shape_strokeGradientColor;
    }

    /*** 当前 View 的虚线大小 */
    @Override
    public int getStrokeDashSizeStyleable() {
        // Dash size and dash gap are separate indices from the stroke size above.
        return R.styleable.ShapeRadioGroup_shape_strokeDashSize;
    }

    /*** 当前 View 的虚线间隔 */
    @Override
    public int getStrokeDashGapStyleable() {
        return R.styleable.ShapeRadioGroup_shape_strokeDashGap;
    }

    /*** 当前 View 的填充色渐变类型 */
    @Override
    public int getSolidGradientTypeStyleable() {
        // The fill gradient uses eight indices: type, three colours, orientation, radius and the X
        // and Y of its centre.
        return R.styleable.ShapeRadioGroup_shape_solidGradientType;
    }

    /*** 当前 View 填充色渐变起始色 */
    @Override
    public int getSolidGradientStartColorStyleable() {
        return R.styleable.ShapeRadioGroup_shape_solidGradientStartColor;
    }

    /*** 当前 View 填充色渐变中心色 */
    @Override
    public int getSolidGradientCenterColorStyleable() {
        return R.styleable.ShapeRadioGroup_shape_solidGradientCenterColor;
    }

    /*** 当前 View 填充色渐变终点色 */
    @Override
    public int getSolidGradientEndColorStyleable() {
        return R.styleable.ShapeRadioGroup_shape_solidGradientEndColor;
    }

    /*** 当前 View 填充色渐变方向 */
    @Override
    public int getSolidGradientOrientationStyleable() {
        return R.styleable.ShapeRadioGroup_shape_solidGradientOrientation;
    }

    /*** 当前 View 填充色渐变半径 */
    @Override
    public int getSolidGradientRadiusStyleable() {
        return R.styleable.ShapeRadioGroup_shape_solidGradientRadius;
    }

    /*** 当前 View 填充色渐变中心 X 坐标 */
    @Override
    public int getSolidGradientCenterXStyleable() {
        return R.styleable.ShapeRadioGroup_shape_solidGradientCenterX;
    }

    /*** 当前 View 填充色渐变中心 Y 坐标 */
    @Override
    public int getSolidGradientCenterYStyleable() {
        return R.styleable.ShapeRadioGroup_shape_solidGradientCenterY;
    }

    /**  当前 View 的圆环厚度比例 */
    @Override
    public int getRingThicknessRatioStyleable() {
        // Ring thickness and inner radius each have a ratio form and a size form, so there are
        // four ring indices in all.
        return R.styleable.ShapeRadioGroup_shape_ringThicknessRatio;
    }

    /**  当前 View 的圆环厚度大小 */
    @Override
    public int getRingThicknessSizeStyleable() {
        return R.styleable.ShapeRadioGroup_shape_ringThicknessSize;
    }

    /**  当前 view 的圆环中间半径比 */
    @Override
    public int getRingInnerRadiusRatioStyleable() {
        return R.styleable.ShapeRadioGroup_shape_ringInnerRadiusRatio;
    }

    /**  当前 view 的圆环中间半径 */
    @Override
    public int getRingInnerRadiusSizeStyleable() {
        return R.styleable.ShapeRadioGroup_shape_ringInnerRadiusSize;
    }

    /*** 当前 View 的阴影颜色 */
    @Override
    public int getShadowColorStyleable() {
        // Shadow colour, size and the X and Y offsets are four separate indices.
        return R.styleable.ShapeRadioGroup_shape_shadowColor;
    }

    /*** 当前 View 的阴影大小 */
    @Override
    public int getShadowSizeStyleable() {
        return R.styleable.ShapeRadioGroup_shape_shadowSize;
    }

    /*** 当前 View 阴影在X轴上的偏移位置 */
    @Override
    public int getShadowOffsetXStyleable() {
        return R.styleable.ShapeRadioGroup_shape_shadowOffsetX;
    }

    /*** 当前 View 阴影在Y轴上的偏移位置 */
    @Override
    public int getShadowOffsetYStyleable() {
        return R.styleable.ShapeRadioGroup_shape_shadowOffsetY;
    }

    /*** 当前 View 的形状类型 */
    @Override
    public int getShapeTypeStyleable() {
        // Shape type, height and width come from the same styleable as the fill and stroke values.
        return R.styleable.ShapeRadioGroup_shape_type;
    }

    /*** 当前 View 的高度 */
    @Override
    public int getShapeHeightStyleable() {
        return R.styleable.ShapeRadioGroup_shape_height;
    }

    /*** 当前 View 的宽度 */
    @Override
    public int getShapeWidthStyleable() {
        return R.styleable.ShapeRadioGroup_shape_width;
    }

    /**  左上角圆角半径 */
    @Override
    public int getRadiusInTopLeftStyleable() {
        // The four per-corner radii sit alongside the single radius index below.
        return R.styleable.ShapeRadioGroup_shape_radiusInTopLeft;
    }

    /**  右上角圆角半径 */
    @Override
    public int getRadiusInTopRightStyleable() {
        return R.styleable.ShapeRadioGroup_shape_radiusInTopRight;
    }

    /**  左下角圆角半径 */
    @Override
    public int getRadiusInBottomLeftStyleable() {
        return R.styleable.ShapeRadioGroup_shape_radiusInBottomLeft;
    }

    /**  右下角圆角半径 */
    @Override
    public int getRadiusInBottomRightStyleable() {
        return R.styleable.ShapeRadioGroup_shape_radiusInBottomRight;
    }

    /**  圆角半径 */
    @Override
    public int getRadiusStyleable() {
        return R.styleable.ShapeRadioGroup_shape_radius;
    }

    /**  线条对齐方式 */
    @Override
    public int getLineGravityStyleable() {
        // This class is not abstract, so any getter that ShapeAttrIndexes declares without a
        // default must be implemented here, or the class will not compile.
        return R.styleable.ShapeRadioGroup_shape_lineGravity;
    }

}
