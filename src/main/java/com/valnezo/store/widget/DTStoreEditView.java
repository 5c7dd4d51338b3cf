/*
 * An input field that inserts emoji codes as bracketed text at the cursor and remembers those
 * emojis in insertion order, so the newest can be removed again. On each text change it strips
 * SmileySpan spans from the inserted range and reapplies unicode emoji spans, using
 * unicodeEmojiSpanSizeRatio and conflictSpanClasses. When a ranged selection cuts through exactly
 * one emoji span, the selection is widened so the emoji is selected whole.
 */
package com.valnezo.store.widget;

import android.content.Context;
import android.text.Selection;
import android.text.Spannable;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.widget.EditText;

import com.valnezo.sdk.widget.BaseEditText;
import com.melink.bqmmsdk.bean.Emoji;

import java.util.ArrayList;
import java.util.List;

import p.a.y.e.a.s.e.net.EmojiSpanUtils;
import p.a.y.e.a.s.e.net.KeyboardVisibilityListener;
import p.a.y.e.a.s.e.net.SmileySpan;
import p.a.y.e.a.s.e.net.UnicodeSmileySpan;

/**
 * 支持表情排版的EditView, 支持emoji 被自适应, 处理emoji 和emoji编码的插入和删除
 * 
 */
public class DTStoreEditView extends BaseEditText implements MenuItem.OnMenuItemClickListener {

    public KeyboardVisibilityListener visibilityListener;

    // 已插入的表情，用于删除最后插入的表情编码
    public List<Emoji> emojis = new ArrayList<Emoji>();
    /**
     * Passed to the unicode span builder on each text change; only the changed range is processed,
     * so a new ratio applies to text inserted afterwards.
     */
    public float unicodeEmojiSpanSizeRatio = 1;

    /**
     * Span classes handed to the unicode emoji span builder on every change; null unless set.
     */
    public Class[] conflictSpanClasses = null;

    public DTStoreEditView(Context context) {
        super(context);
    }

    public DTStoreEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DTStoreEditView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return onTextContextMenuItem(item.getItemId());
    }

    /**
     * Takes the last remembered emoji and removes every occurrence of its bracketed code from the
     * whole text, not only the latest one, then replaces the content via setText. An empty list
     * does nothing.
     */
    public void deleteLastEmoji() {
        if (emojis.size() > 0) {
            Emoji currentEmoji = emojis.get(emojis.size() - 1);
            String emojiCodeStr = wrapInBrackets(currentEmoji.getEmoCode());
            emojis.remove(emojis.size() - 1);
            setText(getText().toString().replace(emojiCodeStr, ""));
        }
    }

    private StringBuilder wrapInBracketsBuilder(String value) {
        return new StringBuilder().append("[").append(value).append("]");
    }

    private String wrapInBrackets(String value) {
        return "[" + value + "]";
    }

    /**
     * 插入表情图片所对应的编码字符串
     */
    public void addEmojiCode(Emoji emoji) {
        // Recorded before insertion so deleteLastEmoji can find the code later.
        emojis.add(emoji);
        insertAtSelection(wrapInBracketsBuilder(emoji.getEmoCode()), this);
    }

    /**
     * 插入表情图片所对应的编码字符串
     */
    public void addEmoji(Emoji emoji) {
        emojis.add(emoji);
        insertAtSelection(wrapInBracketsBuilder(emoji.getEmoCode()), this);
    }

    public void insertText(CharSequence text) {
        insertAtSelection(text, this);
    }

    /**
     * A selected range is deleted first, which collapses the cursor to its start: "abcdef" with
     * 1..4 selected becomes "aef", and the text goes in at 1.
     */
    private void insertAtSelection(CharSequence text, EditText editText) {
        int startSelection = Selection.getSelectionStart(editText.getText());
        int endSelection = Selection.getSelectionEnd(editText.getText());

        if (startSelection != endSelection) {
            editText.getText().replace(startSelection, endSelection, "");
        }

        int index = Selection.getSelectionEnd(editText.getText());

        editText.getText().insert(index, text);
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // Only inserted text is scanned: pasting five characters at 3 checks 3..8. Pure deletions
        // skip span work.
        if (lengthAfter != 0) {
            Spannable ss = (Spannable) text;
            SmileySpan[] spans = ss.getSpans(start, start + lengthAfter, SmileySpan.class);
            for (SmileySpan span : spans) {
                ss.removeSpan(span);
            }

            EmojiSpanUtils.addUnicodeEmojiSpans(
                    ss, start, lengthAfter, unicodeEmojiSpanSizeRatio, this.getPaint(), conflictSpanClasses);

        }
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
    }

    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);

        if (selStart == selEnd)
            return;

        SmileySpan[] smileySpan = getText().getSpans(selStart, selEnd, SmileySpan.class);
        UnicodeSmileySpan[] unicodeSmileySpan = getText().getSpans(selStart, selEnd, UnicodeSmileySpan.class);

        // Zero spans leave nothing to snap to, and two or more are left as they are, so only a
        // single emoji gets widened.
        int spanLength = smileySpan.length + unicodeSmileySpan.length;
        if (spanLength > 1 || spanLength == 0)
            return;

        int newStart, newEnd;
        newStart = selStart;
        newEnd = selEnd;

        for (SmileySpan span : smileySpan) {
            int start = getText().getSpanStart(span);
            int end = getText().getSpanEnd(span);

            // Extends an edge only when it falls strictly inside the span: span 4..6 with
            // selection 5..9 becomes 4..9.
            if (start < selStart && end > selStart)
                newStart = start;

            if (end > selEnd && start < selEnd)
                newEnd = end;
        }

        for (UnicodeSmileySpan span : unicodeSmileySpan) {
            int start = getText().getSpanStart(span);
            int end = getText().getSpanEnd(span);

            if (start < selStart && end > selStart)
                newStart = start;

            if (end > selEnd && start < selEnd)
                newEnd = end;
        }

        setSelection(newStart, newEnd);
    }

    public void setUnicodeEmojiSpanSizeRatio(float unicodeEmojiSpanSizeRatio) {
        this.unicodeEmojiSpanSizeRatio = unicodeEmojiSpanSizeRatio;
    }

    public void setConflictSpanClasses(Class[] conflictSpanClasses) {
        this.conflictSpanClasses = conflictSpanClasses;
    }

}
