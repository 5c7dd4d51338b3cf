/*
 * Supplies the ShapeAttrIndexes positions for ShapeImageView. Every method returns a fixed
 * R.styleable.ShapeImageView constant and keeps no state, so one instance can serve any number of
 * views. The values are positions inside a TypedArray obtained with the R.styleable.ShapeImageView
 * array, not attribute resource ids.
 */
package app.net;

import com.hjq.shape.R;

/**
 * Shape_ImageView Attrs
 */
public final class ShapeImageViewAttrs implements ShapeAttrIndexes {
	/**
	 * Each index is valid only for a TypedArray built from the ShapeImageView styleable. The same
	 * attribute name in another view's styleable can sit at a different position.
	 */
	@Override
	public final int getStrokeGradientColorIndex() {
		return R.styleable.ShapeImageView_shape_strokeGradientColor;
	}
	
	@Override
	public final int getSolidGradientCenterXIndex() {
		return R.styleable.ShapeImageView_shape_solidGradientCenterX;
	}
	
	@Override
	public final int getStrokeSelectedColorIndex() {
		return R.styleable.ShapeImageView_shape_strokeSelectedColor;
	}
	
	@Override
	public final int getSolidGradientStartColorIndex() {
		return R.styleable.ShapeImageView_shape_solidGradientStartColor;
	}
	
	@Override
	public final int getSolidGradientCenterColorIndex() {
		return R.styleable.ShapeImageView_shape_solidGradientCenterColor;
	}
	
	@Override
	public final int getSolidGradientOrientationIndex() {
		return R.styleable.ShapeImageView_shape_solidGradientOrientation;
	}
	
	@Override
	public final int getStrokeDashGapIndex() {
		return R.styleable.ShapeImageView_shape_strokeDashGap;
	}
	
	/**
	 * An index is returned whether or not the layout sets the attribute, so readers need
	 * TypedArray.hasValue or a default value to tell an unset attribute from a set one.
	 */
	@Override
	public final int getShadowSizeIndex() {
		return R.styleable.ShapeImageView_shape_shadowSize;
	}
	
	@Override
	public final int getTypeIndex() {
		return R.styleable.ShapeImageView_shape_type;
	}
	
	@Override
	public final int getSolidFocusedColorIndex() {
		return R.styleable.ShapeImageView_shape_solidFocusedColor;
	}
	
	@Override
	public final int getWidthIndex() {
		return R.styleable.ShapeImageView_shape_width;
	}
	
	@Override
	public final int getRingThicknessSizeIndex() {
		return R.styleable.ShapeImageView_shape_ringThicknessSize;
	}
	
	@Override
	public final int getSolidDisabledColorIndex() {
		return R.styleable.ShapeImageView_shape_solidDisabledColor;
	}
	
	@Override
	public final int getLineGravityIndex() {
		return R.styleable.ShapeImageView_shape_lineGravity;
	}
	
	@Override
	public final int getStrokeGradientStartColorIndex() {
		return R.styleable.ShapeImageView_shape_strokeGradientStartColor;
	}
	
	@Override
	public final int getRingThicknessRatioIndex() {
		return R.styleable.ShapeImageView_shape_ringThicknessRatio;
	}
	
	/**
	 * The four corner radius indexes are separate from the single index returned by
	 * getRadiusIndex. This class only supplies positions and does not decide which value applies.
	 */
	@Override
	public final int getRadiusInBottomLeftIndex() {
		return R.styleable.ShapeImageView_shape_radiusInBottomLeft;
	}
	
	@Override
	public final int getStrokeColorIndex() {
		return R.styleable.ShapeImageView_shape_strokeColor;
	}
	
	@Override
	public final int getShadowOffsetXIndex() {
		return R.styleable.ShapeImageView_shape_shadowOffsetX;
	}
	
	@Override
	public final int getRadiusInBottomRightIndex() {
		return R.styleable.ShapeImageView_shape_radiusInBottomRight;
	}
	
	@Override
	public final int getStrokeDashSizeIndex() {
		return R.styleable.ShapeImageView_shape_strokeDashSize;
	}
	
	@Override
	public final int getStrokeFocusedColorIndex() {
		return R.styleable.ShapeImageView_shape_strokeFocusedColor;
	}
	
	@Override
	public final int getSolidGradientTypeIndex() {
		return R.styleable.ShapeImageView_shape_solidGradientType;
	}
	
	@Override
	public final int getStrokePressedColorIndex() {
		return R.styleable.ShapeImageView_shape_strokePressedColor;
	}
	
	@Override
	public final int getStrokeDisabledColorIndex() {
		return R.styleable.ShapeImageView_shape_strokeDisabledColor;
	}
	
	@Override
	public final int getSolidGradientCenterYIndex() {
		return R.styleable.ShapeImageView_shape_solidGradientCenterY;
	}
	
	@Override
	public final int getShadowOffsetYIndex() {
		return R.styleable.ShapeImageView_shape_shadowOffsetY;
	}
	
	@Override
	public final int getSolidGradientRadiusIndex() {
		return R.styleable.ShapeImageView_shape_solidGradientRadius;
	}
	
	@Override
	public final int getStrokeGradientCenterColorIndex() {
		return R.styleable.ShapeImageView_shape_strokeGradientCenterColor;
	}
	
	@Override
	public final int getSolidSelectedColorIndex() {
		return R.styleable.ShapeImageView_shape_solidSelectedColor;
	}
	
	@Override
	public final int getSolidGradientEndColorIndex() {
		return R.styleable.ShapeImageView_shape_solidGradientEndColor;
	}
	
	@Override
	public final int getRadiusIndex() {
		return R.styleable.ShapeImageView_shape_radius;
	}
	
	@Override
	public final int getSolidPressedColorIndex() {
		return R.styleable.ShapeImageView_shape_solidPressedColor;
	}
	
	@Override
	public final int getHeightIndex() {
		return R.styleable.ShapeImageView_shape_height;
	}
	
	@Override
	public final int getStrokeSizeIndex() {
		return R.styleable.ShapeImageView_shape_strokeSize;
	}
	
	/**
	 * Ring inner radius and ring thickness each come in a ratio form and an absolute size form,
	 * with a separate index for each.
	 */
	@Override
	public final int getRingInnerRadiusRatioIndex() {
		return R.styleable.ShapeImageView_shape_ringInnerRadiusRatio;
	}
	
	@Override
	public final int getShadowColorIndex() {
		return R.styleable.ShapeImageView_shape_shadowColor;
	}
	
	@Override
	public final int getStrokeGradientOrientationIndex() {
		return R.styleable.ShapeImageView_shape_strokeGradientOrientation;
	}
	
	@Override
	public final int getSolidColorIndex() {
		return R.styleable.ShapeImageView_shape_solidColor;
	}
	
	@Override
	public final int getRingInnerRadiusSizeIndex() {
		return R.styleable.ShapeImageView_shape_ringInnerRadiusSize;
	}
	
	@Override
	public final int getRadiusInTopRightIndex() {
		return R.styleable.ShapeImageView_shape_radiusInTopRight;
	}
	
	/**
	 * The class is final, so a view with other attributes needs its own ShapeAttrIndexes
	 * implementation rather than a subclass of this one.
	 */
	@Override
	public final int getRadiusInTopLeftIndex() {
		return R.styleable.ShapeImageView_shape_radiusInTopLeft;
	}
}
