/*
 * One message piece pairs a text with a kind (text, emoji or sticker). It serialises as a
 * two-entry JSON array holding the content, then the kind code. It is read back in the same order,
 * so toJSONArray output parses to an equal element.
 */
package com.valnezo.store.visible.messaging;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 消息中的单个元素，包含内容和类型，可与Json数组互相转换。
 */
public class DTStoreMessageElement {

    public enum Type {
        TEXT(0),
        EMOJI(1),
        STICKER(2);

        /**
         * Any code other than 1 or 2, including an unknown one such as 7, maps to TEXT.
         */
        public static Type fromIntValue(int type) {
            switch (type) {
                case 1:
                    return Type.EMOJI;
                case 2:
                    return Type.STICKER;
            }
            return Type.TEXT;
        }

        Type(int intValue) {
            this.mIntValue = intValue;
        }

        public final int mIntValue;
    }

    public final Type type;
    public final String content;

    public DTStoreMessageElement(Type type, String content) {
        this.type = type;
        this.content = content;
    }

    public static DTStoreMessageElement fromJSONArray(JSONArray array) {
        // Gives null for arrays shorter than two entries, or whose first two entries can't be read
        // as a string and an int.
        if (array == null || array.length() < 2)
            return null;
        try {
            String content = array.getString(0);
            Type type = Type.fromIntValue(array.getInt(1));
            return new DTStoreMessageElement(type, content);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public JSONArray toJSONArray() {
        JSONArray array = new JSONArray();
        array.put(content);
        array.put(type.mIntValue);
        return array;
    }

    public void appendTo(StringBuilder builder) {
        // Non-text content is wrapped in brackets, so an EMOJI "smile" appends "[smile]".
        if (type == Type.TEXT) {
            builder.append(content);
        } else {
            builder.append('[');
            builder.append(content);
            builder.append(']');
        }
    }
}
