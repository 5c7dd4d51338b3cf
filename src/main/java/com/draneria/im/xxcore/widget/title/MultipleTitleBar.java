/*
 * Inflates its own layout into itself and looks up the child views once in the constructor, so
 * every setter works on those fixed references. Clicks on the six clickable children all arrive in
 * onClick and go to one listener, which has to tell them apart by view id; the divider and the
 * progress wheel take no clicks. Several setters are aliases that call one shared setter, so a
 * change to that setter changes all of its aliases.
 */
package com.draneria.im.xxcore.widget.title;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.draneria.im.xxcore.R;

/**
 * The screens' title bar: a back icon and text on the left, a centre title with an optional
 * progress wheel, a right text and two right icons, and a divider below. Every click goes to the
 * one {@link OnViewClickListener}, which tells the views apart by their ids (left_icon, left_text,
 * center_text, right_text, right_icon, right_icon2). The setters return the bar for chaining.
 */
public class MultipleTitleBar extends LinearLayout implements View.OnClickListener {

    /**
     * Called for a click on any of the six clickable children, with the clicked view; going back
     * is only one of the possible actions.
     */
    public interface OnViewClickListener {
        void onReturnClick(View view);
    }

    private final ImageView leftIcon;
    private final TextView leftText;
    private final ProgressBar progressBar;
    private final TextView centerText;
    private final TextView rightText;
    private final ImageView rightIcon;
    private final ImageView rightIcon2;
    private final View divider;
    /**
     * Null until setOnViewClickListener is called; clicks before that are dropped.
     */
    private OnViewClickListener listener;

    public MultipleTitleBar(Context context) {
        this(context, null);
    }

    public MultipleTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultipleTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        // The inflated layout must hold every id looked up below; a missing one leaves its field
        // null, and the click loop below would throw on it.
        inflate(context, R.layout.multiple_title_bar, this);
        leftIcon = findViewById(R.id.left_icon);
        leftText = findViewById(R.id.left_text);
        progressBar = findViewById(R.id.progress_bar);
        centerText = findViewById(R.id.center_text);
        rightText = findViewById(R.id.right_text);
        rightIcon = findViewById(R.id.right_icon);
        rightIcon2 = findViewById(R.id.right_icon2);
        divider = findViewById(R.id.title_divider);
        // Sends the six clickable children to onClick. A caller that sets its own listener on the
        // view returned by getRightText takes that view out of this routing.
        for (View v : new View[]{leftIcon, leftText, centerText, rightText, rightIcon, rightIcon2}) {
            v.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onReturnClick(v);
        }
    }

    public MultipleTitleBar setOnViewClickListener(OnViewClickListener listener) {
        this.listener = listener;
        return this;
    }

    public MultipleTitleBar setCenterText(CharSequence text) {
        centerText.setText(text);
        return this;
    }

    public MultipleTitleBar setTitle(CharSequence text) {
        return setCenterText(text);
    }

    public MultipleTitleBar setTitleText(CharSequence text) {
        return setCenterText(text);
    }

    public MultipleTitleBar setCenterTitle(CharSequence text) {
        return setCenterText(text);
    }

    /** Shows the text with the progress wheel beside it while {@code loading}. */
    public MultipleTitleBar setCenterTextWithProgress(CharSequence text, boolean loading) {
        // The wheel's visibility is set first, and the text is set whatever loading is.
        progressBar.setVisibility(loading ? VISIBLE : GONE);
        return setCenterText(text);
    }

    public MultipleTitleBar setCenterTextColor(int color) {
        centerText.setTextColor(color);
        return this;
    }

    public MultipleTitleBar setCenterTextsVisible(boolean visible) {
        centerText.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    public MultipleTitleBar setLeftIconVisible(boolean visible) {
        // The back icon and the left text are hidden or shown together; a later
        // setLeftIconResource hides the text again.
        leftIcon.setVisibility(visible ? VISIBLE : GONE);
        leftText.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    public MultipleTitleBar showLeftIcon(boolean visible) {
        return setLeftIconVisible(visible);
    }

    public MultipleTitleBar showBackButton(boolean visible) {
        return setLeftIconVisible(visible);
    }

    public MultipleTitleBar setBackVisible(boolean visible) {
        return setLeftIconVisible(visible);
    }

    /** A caller's own icon replaces the back icon and its text. */
    public MultipleTitleBar setLeftIconResource(int resId) {
        // Only the text is hidden here. The icon's visibility stays as it was, so an icon hidden
        // with setLeftIconVisible(false) stays hidden.
        leftIcon.setImageResource(resId);
        leftText.setVisibility(GONE);
        return this;
    }

    /** The left icon's start margin, in dp. */
    public MultipleTitleBar setLeftMargin(float dp) {
        // The cast needs the icon's parent to be a LinearLayout. dp is converted to pixels and
        // truncated: 16 dp on a screen with density 3 gives a 48 px margin.
        LayoutParams lp = (LayoutParams) leftIcon.getLayoutParams();
        lp.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()));
        // The params are set back so that the icon is laid out again with the new margin.
        leftIcon.setLayoutParams(lp);
        return this;
    }

    public MultipleTitleBar setRightText(CharSequence text) {
        rightText.setText(text);
        return this;
    }

    /**
     * Hands out the view itself, so callers can change it in ways the setters here do not offer.
     */
    public TextView getRightText() {
        return rightText;
    }

    public MultipleTitleBar setRightTextVisible(boolean visible) {
        rightText.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    public MultipleTitleBar setRightVisible(boolean visible) {
        return setRightTextVisible(visible);
    }

    public MultipleTitleBar setRightTextColor(int color) {
        rightText.setTextColor(color);
        return this;
    }

    public MultipleTitleBar setRightTextSize(int sp) {
        // The size is read as sp, so it follows the user's font scale.
        rightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        return this;
    }

    public MultipleTitleBar setRightIconResource(int resId) {
        rightIcon.setImageResource(resId);
        return this;
    }

    public MultipleTitleBar setRightIconVisible(boolean visible) {
        rightIcon.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    public MultipleTitleBar setRightIcon2Resource(int resId) {
        rightIcon2.setImageResource(resId);
        return this;
    }

    public MultipleTitleBar setRightIcon2Visible(boolean visible) {
        rightIcon2.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    public MultipleTitleBar setDividerVisible(boolean visible) {
        divider.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    public MultipleTitleBar setBarBackgroundColor(int color) {
        // Sets the background of the bar itself, behind all of its children.
        setBackgroundColor(color);
        return this;
    }
}
