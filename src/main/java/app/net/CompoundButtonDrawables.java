/*
 * Reads a compound button's base drawable and up to five state drawables (pressed, checked,
 * disabled, focused, selected) from a TypedArray, at positions given by an IndexProvider. It keeps
 * them in public fields with chained setters, and applyToButton installs them on the button. The
 * setters only change fields, so nothing reaches the button until applyToButton is called. When
 * any state drawable is set, applyToButton wraps them all with the base drawable in a
 * StateListDrawable; otherwise it sets the base drawable directly.
 */
package app.net;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.CompoundButton;

import androidx.core.widget.CompoundButtonCompat;

import com.hjq.shape.R;

/**
 * CompoundButtonDrawables
 * 作用: 包含了 CompoundButton 的所有 Drawable
 */
public final class CompoundButtonDrawables {

    public final CompoundButton button;
    public Drawable buttonDrawable;
    public Drawable pressedDrawable;
    public Drawable checkedDrawable;
    public Drawable disabledDrawable;
    public Drawable focusedDrawable;
    public Drawable selectedDrawable;

    /**
     * Provider positions map as follows: first to pressed, second to disabled, third to the base
     * button drawable, fourth to checked, fifth to selected and sixth to focused. A state drawable
     * whose attribute is absent stays null.
     */
    public CompoundButtonDrawables(CompoundButton button, TypedArray typedArray, IndexProvider provider) {
        this.button = button;

        if (typedArray.hasValue(provider.getThirdIndex())) {
            // A reference to the placeholder drawable means keep what the button already shows, so
            // the base drawable is taken from the button itself instead of from the attribute.
            if (typedArray.getResourceId(provider.getThirdIndex(), 0) != R.drawable.shape_view_placeholder) {
                buttonDrawable = typedArray.getDrawable(provider.getThirdIndex());
            } else {
                buttonDrawable = CompoundButtonCompat.getButtonDrawable(this.button);
            }
        } else {
            // With no base attribute, the button's drawable is cleared right away during
            // construction, not in applyToButton. Because buttonDrawable is then null, a later
            // applyToButton does nothing unless setButtonDrawable supplies a drawable first.
            buttonDrawable = null;
            this.button.setButtonDrawable((Drawable) null);
        }

        if (typedArray.hasValue(provider.getFirstIndex())) {
            pressedDrawable = typedArray.getDrawable(provider.getFirstIndex());
        }
        if (typedArray.hasValue(provider.getFourthIndex())) {
            checkedDrawable = typedArray.getDrawable(provider.getFourthIndex());
        }
        if (typedArray.hasValue(provider.getSecondIndex())) {
            disabledDrawable = typedArray.getDrawable(provider.getSecondIndex());
        }
        if (typedArray.hasValue(provider.getSixthIndex())) {
            focusedDrawable = typedArray.getDrawable(provider.getSixthIndex());
        }
        if (typedArray.hasValue(provider.getFifthIndex())) {
            selectedDrawable = typedArray.getDrawable(provider.getFifthIndex());
        }
    }

    public Drawable getCheckedDrawable() {
        return checkedDrawable;
    }

    public Drawable getButtonDrawable() {
        return buttonDrawable;
    }

    public Drawable getFocusedDrawable() {
        return focusedDrawable;
    }

    public CompoundButtonDrawables setDisabledDrawable(Drawable drawable) {
        this.disabledDrawable = drawable;
        return this;
    }

    public Drawable getDisabledDrawable() {
        return disabledDrawable;
    }

    /**
     * Nothing happens while buttonDrawable is null, even if state drawables are set.
     */
    public void applyToButton() {
        if (buttonDrawable != null) {
            if (pressedDrawable == null && checkedDrawable == null && disabledDrawable == null && focusedDrawable == null && selectedDrawable == null) {
                button.setButtonDrawable(buttonDrawable);
            } else {
                // StateListDrawable picks the first added entry whose states match, so the order
                // of addState calls is the priority. For example, a button that is both pressed
                // and checked shows the pressed drawable.
                StateListDrawable drawable = new StateListDrawable();
                if (pressedDrawable != null) {
                    drawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
                }
                if (checkedDrawable != null) {
                    drawable.addState(new int[]{android.R.attr.state_checked}, checkedDrawable);
                }
                if (disabledDrawable != null) {
                    // The negated attribute matches when the button is not enabled.
                    drawable.addState(new int[]{-android.R.attr.state_enabled}, disabledDrawable);
                }
                if (focusedDrawable != null) {
                    drawable.addState(new int[]{android.R.attr.state_focused}, focusedDrawable);
                }
                if (selectedDrawable != null) {
                    drawable.addState(new int[]{android.R.attr.state_selected}, selectedDrawable);
                }
                // The empty state set matches every state, so it must be added last to act only as
                // the fallback. Added earlier, it would hide every entry after it.
                drawable.addState(new int[0], buttonDrawable);
                button.setButtonDrawable(drawable);
            }
        }
    }

    public CompoundButtonDrawables setCheckedDrawable(Drawable drawable) {
        checkedDrawable = drawable;
        return this;
    }

    /**
     * State drawables that are the same object as the current base drawable follow it to the new
     * one; the others keep their own. The identity test includes null: while buttonDrawable is
     * null, every state drawable that is still null also becomes the new drawable. For example,
     * with base null, pressed null and checked X, setButtonDrawable(D) leaves pressed as D and
     * checked as X.
     */
    public CompoundButtonDrawables setButtonDrawable(Drawable drawable) {
        if (pressedDrawable == buttonDrawable) {
            pressedDrawable = drawable;
        }
        if (checkedDrawable == buttonDrawable) {
            checkedDrawable = drawable;
        }
        if (disabledDrawable == buttonDrawable) {
            disabledDrawable = drawable;
        }
        if (focusedDrawable == buttonDrawable) {
            focusedDrawable = drawable;
        }
        if (selectedDrawable == buttonDrawable) {
            selectedDrawable = drawable;
        }
        buttonDrawable = drawable;
        return this;
    }

    public CompoundButtonDrawables setFocusedDrawable(Drawable drawable) {
        this.focusedDrawable = drawable;
        return this;
    }

    public CompoundButtonDrawables setPressedDrawable(Drawable drawable) {
        this.pressedDrawable = drawable;
        return this;
    }

    public Drawable getSelectedDrawable() {
        return selectedDrawable;
    }

    public CompoundButtonDrawables setSelectedDrawable(Drawable drawable) {
        this.selectedDrawable = drawable;
        return this;
    }

    public Drawable getPressedDrawable() {
        return pressedDrawable;
    }
}
