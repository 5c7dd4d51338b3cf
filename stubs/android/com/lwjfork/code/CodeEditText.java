// Stand-in for CodeEditText (com.lwjfork.code, not served): an EditText for a short code, of
// which the app reads the text only.
package com.lwjfork.code;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class CodeEditText extends AppCompatEditText {
    public CodeEditText(Context context) {
        super(context);
    }

    public CodeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
