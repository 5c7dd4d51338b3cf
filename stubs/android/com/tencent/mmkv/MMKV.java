/*
 * Keeps every value in one in-memory map and rewrites the whole default file on each change, where
 * the native library appends to a memory-mapped file; only the default instance exists here. Each
 * value is kept with its Java type, and a read must ask for that same type.
 */
package com.tencent.mmkv;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Tencent's MMKV key-value store, whose native library does not load on the JVM: the
 * members the app calls. Values are kept in memory and written through to one file under the app's
 * files dir (files/mmkv/mmkv.default), read back when the store is first opened.
 */
public class MMKV {
    private static File rootDir;
    private static MMKV defaultInstance;

    private final File file;
    private final Map<String, Object> values = new HashMap<>();

    private MMKV(File file) {
        this.file = file;
        load();
    }

    public static String initialize(Context context) {
        synchronized (MMKV.class) {
            rootDir = new File(context.getFilesDir(), "mmkv");
            rootDir.mkdirs();
            defaultInstance = null;
        }
        return rootDir.getAbsolutePath();
    }

    public static MMKV defaultMMKV() {
        synchronized (MMKV.class) {
            if (rootDir == null) {
                throw new IllegalStateException("You should Call MMKV.initialize() first.");
            }
            if (defaultInstance == null) {
                defaultInstance = new MMKV(new File(rootDir, "mmkv.default"));
            }
            return defaultInstance;
        }
    }

    public boolean encode(String key, boolean value) { return put(key, value); }
    public boolean encode(String key, int value) { return put(key, value); }
    public boolean encode(String key, long value) { return put(key, value); }
    public boolean encode(String key, float value) { return put(key, value); }
    public boolean encode(String key, String value) { return put(key, value); }

    public boolean encode(String key, Parcelable value) {
        Parcel parcel = Parcel.obtain();
        try {
            value.writeToParcel(parcel, 0);
            return put(key, parcel.marshall());
        } finally {
            parcel.recycle();
        }
    }

    public boolean decodeBool(String key, boolean defaultValue) { return get(key, Boolean.class, defaultValue); }
    public int decodeInt(String key) { return decodeInt(key, 0); }
    public int decodeInt(String key, int defaultValue) { return get(key, Integer.class, defaultValue); }
    public long decodeLong(String key, long defaultValue) { return get(key, Long.class, defaultValue); }
    public String decodeString(String key, String defaultValue) { return get(key, String.class, defaultValue); }

    @SuppressWarnings("unchecked")
    public <T extends Parcelable> T decodeParcelable(String key, Class<T> tClass, T defaultValue) {
        byte[] bytes = get(key, byte[].class, null);
        if (bytes == null) return defaultValue;
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            Parcelable.Creator<T> creator = (Parcelable.Creator<T>) tClass.getField("CREATOR").get(null);
            return creator.createFromParcel(parcel);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return defaultValue;
        } finally {
            parcel.recycle();
        }
    }

    // The SharedPreferences-style members the app calls (putX(...).apply()).
    public String getString(String key, String defaultValue) { return decodeString(key, defaultValue); }
    public float getFloat(String key, float defaultValue) { return get(key, Float.class, defaultValue); }
    public boolean getBoolean(String key, boolean defaultValue) { return decodeBool(key, defaultValue); }
    public MMKV putString(String key, String value) { put(key, value); return this; }
    public MMKV putFloat(String key, float value) { put(key, value); return this; }
    public MMKV putBoolean(String key, boolean value) { put(key, value); return this; }
    public void apply() { }

    /**
     * A value read as a type other than the one it was written with gives the default here, e.g.
     * decodeLong on a key set by encode(key, 5) returns defaultValue; the library keeps no type
     * with a value and reads its bytes as the asked type.
     */
    private synchronized <T> T get(String key, Class<T> type, T defaultValue) {
        Object value = values.get(key);
        return type.isInstance(value) ? type.cast(value) : defaultValue;
    }

    private synchronized boolean put(String key, Object value) {
        if (value == null) values.remove(key); else values.put(key, value);
        return save();
    }

    // File format: entry count, then per entry the key, a type letter and the value.
    private boolean save() {
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeInt(values.size());
            for (Map.Entry<String, Object> e : values.entrySet()) {
                out.writeUTF(e.getKey());
                Object v = e.getValue();
                if (v instanceof Boolean) { out.writeByte('Z'); out.writeBoolean((Boolean) v); }
                else if (v instanceof Integer) { out.writeByte('I'); out.writeInt((Integer) v); }
                else if (v instanceof Long) { out.writeByte('J'); out.writeLong((Long) v); }
                else if (v instanceof Float) { out.writeByte('F'); out.writeFloat((Float) v); }
                else if (v instanceof String) { byte[] b = ((String) v).getBytes("UTF-8"); out.writeByte('S'); out.writeInt(b.length); out.write(b); }
                else { byte[] b = (byte[]) v; out.writeByte('B'); out.writeInt(b.length); out.write(b); }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private void load() {
        if (!file.isFile()) return;
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            for (int n = in.readInt(); n > 0; n--) {
                String key = in.readUTF();
                switch (in.readByte()) {
                    case 'Z': values.put(key, in.readBoolean()); break;
                    case 'I': values.put(key, in.readInt()); break;
                    case 'J': values.put(key, in.readLong()); break;
                    case 'F': values.put(key, in.readFloat()); break;
                    case 'S': { byte[] b = new byte[in.readInt()]; in.readFully(b); values.put(key, new String(b, "UTF-8")); break; }
                    default: { byte[] b = new byte[in.readInt()]; in.readFully(b); values.put(key, b); }
                }
            }
        } catch (IOException e) {
            values.clear();
        }
    }
}
