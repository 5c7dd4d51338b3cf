/*
 * Builds a window dialog from a chained Builder that holds the inflated layout, size, gravity,
 * cancel flags, dim flag and theme style. create() hands the builder and its style to the
 * constructor, which copies the other values into the dialog's own fields. Later setter calls on
 * the builder therefore do not reach a dialog that already exists. onCreate then sets the content
 * view and writes gravity, width and height into the window attributes.
 */
package app.net;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import com.draneria.im.xxcore.R;

/**
 * Custom Layout Dialog
 */
public class CustomDialog extends Dialog {

    /**
     * Pixels or a ViewGroup.LayoutParams constant. These are read only in onCreate, so changing
     * them after the dialog is first created leaves the window as it is.
     */
    public int width;
    public int height;
    public boolean cancelOnTouchOutside;

    public int gravity;
    public boolean dimBehind;
    /**
     * This is the builder's inflated layout, the same object and not a copy, so click listeners
     * set through Builder.setClickListener stay attached.
     */
    public View contentView;

    /**
     * defStyleRes becomes the Dialog theme. The constructor never reads the builder's style field,
     * which is why create() passes it in explicitly.
     */
    public CustomDialog(@NonNull Builder builder, @StyleRes int defStyleRes) {
        super(Builder.getContext(builder), defStyleRes);
        applyBuilder(builder);
    }

    /**
     * cancelable goes straight to Dialog.setCancelable, while touch-outside cancelling is only
     * stored here and applied in onCreate.
     */
    private void applyBuilder(@NonNull Builder builder) {
        height = builder.getHeight(builder);
        width = builder.getWidth(builder);
        cancelOnTouchOutside = builder.isCancelOnTouchOutside(builder);
        setCancelable(builder.isCancelable(builder));
        contentView = builder.getView(builder);
        gravity = builder.getGravity(builder);
        dimBehind = builder.dimBehind;
    }

    public View getContentView() {
        return contentView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        setCanceledOnTouchOutside(cancelOnTouchOutside);

        // getWindow can return null, and then size, gravity and dimming stay as the theme sets
        // them.
        Window window = getWindow();
        if (window != null) {
            // The code edits the current attributes and writes them back with setAttributes, so
            // the window picks up the new gravity and size.
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = gravity;
            lp.height = height;
            lp.width = width;
            window.setAttributes(lp);
            // The dim flag is only ever added, never cleared, so a dim that comes from the theme
            // stays even when dimBehind is false.
            if (dimBehind) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        }
    }

    /**
     * Defaults are wrap-content width and height, centred gravity, not cancelable, no
     * touch-outside cancel, no dim and the module's custom dialog style. Every setter returns
     * this, so calls can be chained.
     */
    public static final class Builder {
        public int style = R.style.Comm_Dialog_CustomStyle;
        public Context context;
        public int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        public int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        public boolean cancelable;
        public boolean cancelOnTouchOutside;
        public View view;
        public int gravity = Gravity.CENTER;
        public boolean dimBehind;

        public Builder(@NonNull Context context) {
            this.context = context;
        }

        public CustomDialog create() {
            return new CustomDialog(this, style);
        }

        /**
         * A layout must be set first, because view stays null until setLayout or one of its
         * aliases inflates it.
         */
        public Builder setClickListener(@IdRes int viewId, View.OnClickListener listener) {
            view.findViewById(viewId).setOnClickListener(listener);
            return this;
        }

        public Builder setCancelable2(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCancelOnTouchOutside(boolean cancelOnTouchOutside) {
            this.cancelOnTouchOutside = cancelOnTouchOutside;
            return this;
        }

        /**
         * Inflating with a null parent drops the layout params of the layout's root. The dialog's
         * size comes from width and height instead.
         */
        public Builder setLayout(@LayoutRes int layoutId) {
            view = LayoutInflater.from(context).inflate(layoutId, null);
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setHeightMatchParent() {
            this.height = ViewGroup.LayoutParams.MATCH_PARENT;
            return this;
        }

        public Builder setStyle(@StyleRes int style) {
            this.style = style;
            return this;
        }

        public Builder setWidthMatchParent() {
            this.width = ViewGroup.LayoutParams.MATCH_PARENT;
            return this;
        }

        /**
         * Takes pixels or a ViewGroup.LayoutParams constant such as WRAP_CONTENT.
         */
        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        // The same setters under the other names that callers use.
        public CustomDialog build() {
            return create();
        }

        public Builder setLayoutId(@LayoutRes int layoutId) {
            return setLayout(layoutId);
        }

        public Builder setLayoutRes(@LayoutRes int layoutId) {
            return setLayout(layoutId);
        }

        public Builder setContentLayout(@LayoutRes int layoutId) {
            return setLayout(layoutId);
        }

        public Builder setContentView(@LayoutRes int layoutId) {
            return setLayout(layoutId);
        }

        public Builder layout(@LayoutRes int layoutId) {
            return setLayout(layoutId);
        }

        public Builder width(int width) {
            return setWidth(width);
        }

        /**
         * Sets only the width; height keeps its current value.
         */
        public Builder setSize(int width) {
            return setWidth(width);
        }

        public Builder height(int height) {
            return setHeight(height);
        }

        public Builder gravity(int gravity) {
            return setGravity(gravity);
        }

        public Builder setGravityCenter() {
            return setGravity(Gravity.CENTER);
        }

        public Builder setFullWidth() {
            return setWidthMatchParent();
        }

        public Builder fullWidth() {
            return setWidthMatchParent();
        }

        /**
         * Docks the dialog at the bottom at full width. Height is left as set, which is
         * wrap-content by default.
         */
        public Builder setBottomSheet() {
            return setGravity(Gravity.BOTTOM).setWidthMatchParent();
        }

        public Builder setCancelable(boolean cancelable) {
            return setCancelable2(cancelable);
        }

        public Builder cancelable(boolean cancelable) {
            return setCancelable2(cancelable);
        }

        public Builder setCanceledOnTouchOutside(boolean cancelOnTouchOutside) {
            return setCancelOnTouchOutside(cancelOnTouchOutside);
        }

        public Builder canceledOnTouchOutside(boolean cancelOnTouchOutside) {
            return setCancelOnTouchOutside(cancelOnTouchOutside);
        }

        /**
         * Turns dimming on. No builder call turns it back off.
         */
        public Builder withDim() {
            this.dimBehind = true;
            return this;
        }

        public Builder applyStyle() {
            return setStyle(style);
        }

        /**
         * These static readers are what the dialog constructor uses. Each one takes the builder as
         * an argument instead of reading its own instance.
         */
        public static Context getContext(Builder builder) {
            return builder.context;
        }

        public static int getHeight(Builder builder) {
            return builder.height;
        }

        public static int getWidth(Builder builder) {
            return builder.width;
        }

        public static boolean isCancelOnTouchOutside(Builder builder) {
            return builder.cancelOnTouchOutside;
        }

        public static View getView(Builder builder) {
            return builder.view;
        }

        public static boolean isCancelable(Builder builder) {
            return builder.cancelable;
        }

        public static int getGravity(Builder builder) {
            return builder.gravity;
        }

    }

}
