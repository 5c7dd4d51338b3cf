/*
 * Holds a chat message as an ordered list of elements and converts it to and from a JSON array of
 * per-element arrays. It also tracks whether a non-text element has been added. Both addAll
 * overloads pass each element through the single-element add methods, so the flag is updated on
 * every add path. toString joins each element's own rendering.
 */
package com.valnezo.store.visible.messaging;

import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 消息实体类，由多个消息元素组成，可与Json数组互相转换。
 */
public class DTStoreMessage extends ArrayList<DTStoreMessageElement> {

    /**
     * Starts false and turns true when an EMOJI or STICKER element goes in through add or addAll.
     */
    public boolean mContainsEmoji;

    public DTStoreMessage() {
        super();
        mContainsEmoji = false;
    }

    public DTStoreMessage(int initialCapacity) {
        super(initialCapacity);
        mContainsEmoji = false;
    }

    /**
     * Returns null for a null array or when any entry is not itself a JSON array. Entries the
     * element parser rejects are skipped, so [["hi ",0],[]] yields one element.
     */
    public static DTStoreMessage fromJSONArray(JSONArray array) {
        if (array == null)
            return null;
        try {
            DTStoreMessage msg = new DTStoreMessage(array.length());
            for (int i = 0; i < array.length(); ++i) {
                DTStoreMessageElement elem = DTStoreMessageElement.fromJSONArray(array.getJSONArray(i));
                if (elem != null)
                    msg.add(elem);
            }
            return msg;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean add(DTStoreMessageElement storeMessageElement) {
        if (storeMessageElement.type != DTStoreMessageElement.Type.TEXT) {
            mContainsEmoji = true;
        }
        return super.add(storeMessageElement);
    }

    @Override
    public void add(int index, DTStoreMessageElement storeMessageElement) {
        if (storeMessageElement.type != DTStoreMessageElement.Type.TEXT) {
            mContainsEmoji = true;
        }
        super.add(index, storeMessageElement);
    }

    /**
     * Adds one element at a time so the overridden add updates the emoji flag; returns true when
     * the given collection was non-empty.
     */
    @Override
    public boolean addAll(Collection<? extends DTStoreMessageElement> c) {
        int len = c.size();
        ensureCapacity(size() + len);
        for (DTStoreMessageElement e : c) {
            add(e);
        }
        return len != 0;
    }

    @Override
    public boolean addAll(int index, Collection<? extends DTStoreMessageElement> c) {
        int len = c.size();
        ensureCapacity(size() + len);
        int i = index;
        for (DTStoreMessageElement e : c) {
            // Incrementing i keeps the collection's order: inserting [a,b] at 2 puts a at 2 and b
            // at 3.
            add(i++, e);
        }
        return len != 0;
    }

    public boolean containsEmoji() {
        return mContainsEmoji;
    }

    public JSONArray toJSONArray() {
        JSONArray array = new JSONArray();
        for (DTStoreMessageElement e : this) {
            array.put(e.toJSONArray());
        }
        return array;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // For [["hi ",0],["smile",1]] this builds "hi [smile]".
        for (DTStoreMessageElement e : this) {
            e.appendTo(builder);
        }
        return builder.toString();
    }
}
