/*
 * Turns text color attributes into styling for one TextView. The constructor reads a default
 * color, optional per-state colors, optional two- or three-stop gradient colors, and an outline
 * color and width from a TypedArray, using attribute indices supplied by TextColorAttributes.
 * applyToTextView sets a ColorStateList built from the state colors. When a gradient or an outline
 * is present, it also replaces the text with a copy carrying the matching spans. The fluent
 * setters only change fields, so applyToTextView must be called again for a change to show.
 */
package app.net;

import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.text.SpannableString;
import android.text.Spanned;
import android.widget.TextView;

import androidx.annotation.Nullable;

public final class TextColorHelper {
    public final TextView textView;

    /**
     * Each nullable state color is left out of the ColorStateList while it is null.
     */
    public Integer pressedColor;
    public Integer checkedColor;
    public Integer disabledColor;
    public Integer focusedColor;
    public Integer selectedColor;
    /**
     * Gradient stops; null or empty means no GradientTextSpan is built.
     */
    public int[]   colors;
    /**
     * Handed to GradientTextSpan as its gradient mode.
     */
    public int     gradientOrientation;
    /**
     * Outline color and width in pixels for the OutlineTextSpan; hasShadow needs a non-zero color
     * and a positive width.
     */
    public int     shadowColor;
    public int     shadowRadius;
    public int defaultColor;

    public TextColorHelper(TextView textView, TypedArray a, TextColorAttributes textColor) {
        this.textView = textView;
        // A missing text color attribute falls back to the view's current default text color.
        this.defaultColor = a.getColor(textColor.getTextColorIndex(), textView.getTextColors().getDefaultColor());
        if (a.hasValue(textColor.getPressedTextColorIndex())) {
            pressedColor = a.getColor(textColor.getPressedTextColorIndex(), defaultColor);
        }
        // A checked index of 0 or below counts as absent, so that attribute is not read.
        if (textColor.getCheckedTextColorIndex() > 0 && a.hasValue(textColor.getCheckedTextColorIndex())) {
            checkedColor = a.getColor(textColor.getCheckedTextColorIndex(), defaultColor);
        }
        if (a.hasValue(textColor.getDisabledTextColorIndex())) {
            disabledColor = a.getColor(textColor.getDisabledTextColorIndex(), defaultColor);
        }
        if (a.hasValue(textColor.getFocusedTextColorIndex())) {
            focusedColor = a.getColor(textColor.getFocusedTextColorIndex(), defaultColor);
        }
        if (a.hasValue(textColor.getSelectedTextColorIndex())) {
            selectedColor = a.getColor(textColor.getSelectedTextColorIndex(), defaultColor);
        }
        // A gradient needs both start and end; the center stop is optional, giving three or two
        // colors.
        if (a.hasValue(textColor.getStartColorIndex()) && a.hasValue(textColor.getEndColorIndex())) {
            if (a.hasValue(textColor.getCenterColorIndex())) {
                colors = new int[]{a.getColor(textColor.getStartColorIndex(), defaultColor), a.getColor(textColor.getCenterColorIndex(), defaultColor), a.getColor(textColor.getEndColorIndex(), defaultColor)};
            } else {
                colors = new int[]{a.getColor(textColor.getStartColorIndex(), defaultColor), a.getColor(textColor.getEndColorIndex(), defaultColor)};
            }
        }
        // Defaults to 0 when the attribute is absent.
        gradientOrientation = a.getColor(textColor.getGradientOrientationIndex(), 0);
        if (a.hasValue(textColor.getTextStrokeColorIndex())) {
            shadowColor = a.getColor(textColor.getTextStrokeColorIndex(), 0);
        }
        if (a.hasValue(textColor.getTextStrokeSizeIndex())) {
            shadowRadius = a.getDimensionPixelSize(textColor.getTextStrokeSizeIndex(), 0);
        }
    }

    public int getGradientOrientation() {
        return gradientOrientation;
    }

    /**
     * The spans are attached to the text current at this call, so text set later does not carry
     * them.
     */
    public void applyToTextView() {
        ColorStateList buildColorStateList = createColorStateList();
        textView.setTextColor(buildColorStateList);
        if (hasColors() || hasShadow()) {
            SpannableString spannable = buildStyledText(textView.getText());
            textView.setText(spannable);
        }
    }

    public ColorStateList createColorStateList() {
        // With no state colors, a single-color list is returned.
        if (pressedColor == null && checkedColor == null && disabledColor == null && focusedColor == null && selectedColor == null) {
            return ColorStateList.valueOf(defaultColor);
        }
        // Six slots: the five optional states plus the default entry.
        int[][] states = new int[6][];
        int[] colors = new int[6];
        int index = 0;
        // The list takes the first entry whose states match, so the order sets priority: a view
        // that is both pressed and disabled shows pressedColor when both are set.
        if (pressedColor != null) {
            states[index] = new int[]{android.R.attr.state_pressed};
            colors[index++] = pressedColor;
        }
        if (checkedColor != null) {
            states[index] = new int[]{android.R.attr.state_checked};
            colors[index++] = checkedColor;
        }
        if (disabledColor != null) {
            // A negated attribute matches when the state is absent, here when the view is not
            // enabled.
            states[index] = new int[]{-android.R.attr.state_enabled};
            colors[index++] = disabledColor;
        }
        if (focusedColor != null) {
            states[index] = new int[]{android.R.attr.state_focused};
            colors[index++] = focusedColor;
        }
        if (selectedColor != null) {
            states[index] = new int[]{android.R.attr.state_selected};
            colors[index++] = selectedColor;
        }
        states[index] = new int[]{};
        // The empty state set matches everything, so the default must come last. With only
        // pressedColor and disabledColor set, index ends at 3 and the arrays are cut from 6 to 3.
        colors[index++] = defaultColor;
        // Trim the arrays to the number of states actually used
        if (index != states.length) {
            int[][] newStates = new int[index][];
            int[] newcolors = new int[index];
            System.arraycopy(states, 0, newStates, 0, index);
            System.arraycopy(colors, 0, newcolors, 0, index);
            states = newStates;
            colors = newcolors;
        }
        return new ColorStateList(states, colors);
    }

    /**
     * Each span covers the whole text with exclusive bounds. When both effects exist they go into
     * one CombinedTextSpan, outline first and gradient second, instead of two separate spans.
     */
    public SpannableString buildStyledText(CharSequence text) {
        SpannableString spannable = new SpannableString(text);
        GradientTextSpan gradientSpan = null;
        OutlineTextSpan shadowSpan = null;
        if (hasColors()) {
            gradientSpan = new GradientTextSpan().setColors(colors).setGradientMode(gradientOrientation).setPositions(null);
        }
        if (hasShadow()) {
            shadowSpan = new OutlineTextSpan().setStrokeColor(shadowColor).setStrokeWidth(shadowRadius);
        }
        if (gradientSpan != null && shadowSpan != null) {
            CombinedTextSpan combinedSpan = new CombinedTextSpan(shadowSpan, gradientSpan);
            spannable.setSpan(combinedSpan, 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (gradientSpan != null) {
            spannable.setSpan(gradientSpan, 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (shadowSpan != null) {
            spannable.setSpan(shadowSpan, 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /**
     * Clears the outline so hasShadow turns false, but the gradient colors are kept. Without a
     * gradient, the text color falls back to the single default, dropping state colors. Setting
     * the text back as a plain String removes every span, the gradient included, until
     * applyToTextView runs again.
     */
    public void resetStyle() {
        shadowColor = 0;
        shadowRadius = 0;
        if (!hasColors()) {
            textView.setTextColor(defaultColor);
        }
        textView.setText(textView.getText().toString());
    }

    /**
     * The setters store values and return this for chaining; none of them touches the view.
     */
    public TextColorHelper setDefaultColor(int color) {
        this.defaultColor = color;
        return this;
    }

    /**
     * Passing null removes the pressed state from the next ColorStateList.
     */
    public TextColorHelper setPressedColor(@Nullable Integer color) {
        this.pressedColor = color;
        return this;
    }

    public TextColorHelper setCheckedColor(@Nullable Integer color) {
        this.checkedColor = color;
        return this;
    }

    public TextColorHelper setDisabledColor(@Nullable Integer color) {
        this.disabledColor = color;
        return this;
    }

    public TextColorHelper setFocusedColor(@Nullable Integer color) {
        this.focusedColor = color;
        return this;
    }

    public TextColorHelper setSelectedColor(@Nullable Integer color) {
        this.selectedColor = color;
        return this;
    }

    public TextColorHelper setColors(int startColor, int endColor) {
        return setColors(new int[]{startColor, endColor});
    }

    public TextColorHelper setColors(int startColor, int centerColor, int endColor) {
        return setColors(new int[]{startColor, centerColor, endColor});
    }

    /**
     * The array is stored by reference, so later changes to the caller's array show on the next
     * apply.
     */
    public TextColorHelper setColors(int[] colors) {
        this.colors = colors;
        return this;
    }

    public TextColorHelper setGradientOrientation(int orientation) {
        this.gradientOrientation = orientation;
        return this;
    }

    public TextColorHelper setShadowColor(int color) {
        this.shadowColor = color;
        return this;
    }

    /**
     * Must be above 0 for hasShadow to be true.
     */
    public TextColorHelper setShadowRadius(int radius) {
        this.shadowRadius = radius;
        return this;
    }

    @Nullable
    public Integer getPressedColor() {
        return pressedColor;
    }

    @Nullable
    public Integer getCheckedColor() {
        return checkedColor;
    }

    @Nullable
    public Integer getDisabledColor() {
        return disabledColor;
    }

    @Nullable
    public Integer getFocusedColor() {
        return focusedColor;
    }

    @Nullable
    public Integer getSelectedColor() {
        return selectedColor;
    }

    /**
     * Returns the stored array itself, not a copy.
     */
    @Nullable
    public int[] getColors() {
        return colors;
    }

    /**
     * Returns the color used for the empty-state entry and as the fallback for missing attributes.
     */
    public int getDefaultColor2() {
        return defaultColor;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public int getShadowRadius() {
        return shadowRadius;
    }

    public boolean hasColors() {
        return colors != null && colors.length > 0;
    }

    public boolean hasShadow() {
        // A color of 0 counts as unset; for example, color set with radius 0 gives false.
        return shadowColor != 0 && shadowRadius > 0;
    }
}
