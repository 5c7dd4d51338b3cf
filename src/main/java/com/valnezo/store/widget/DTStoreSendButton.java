/*
 * Keeps a list of click listeners that callers add and remove, while the single platform click
 * listener is a SendButtonClickHandler given this button. The list is exposed through
 * getListeners, and setOnClickListener always throws.
 */
package com.valnezo.store.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

import p.a.y.e.a.s.e.net.SendButtonClickHandler;

public class DTStoreSendButton extends Button {
    public List<View.OnClickListener> listeners;

    public DTStoreSendButton(Context context) {
        super(context);
        this.listeners = new ArrayList<>();
        init(context);
    }

    public DTStoreSendButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.listeners = new ArrayList<>();
        init(context);
    }

    public DTStoreSendButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.listeners = new ArrayList<>();
        init(context);
    }

    public static List getListeners(DTStoreSendButton button) {
        return button.listeners;
    }

    private void init(Context context) {
        // Set click handler.
        super.setOnClickListener(new SendButtonClickHandler(this));
    }

    public void addOnClickListener(View.OnClickListener listener) {
        this.listeners.add(listener);
    }

    public void removeOnClickListener(View.OnClickListener listener) {
        // Removes the first matching entry; a listener not in the list leaves it unchanged.
        this.listeners.remove(listener);
    }

    @Deprecated
    @Override
    public void setOnClickListener(View.OnClickListener l) {
        throw new RuntimeException("This method is disabled for BQMMSendButton. Please use addOnClickListener instead.");
    }
}
