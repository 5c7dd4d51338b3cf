package app.net;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A simple sorted array of keys and values.
 *
 * <p>This class has O(n) insertion.
 * <b>This class is not thread safe.</b>
 */
public final class SortedPairArray<T extends TypeToken2<?>> {

  /**
   * Starting capacity of one pair; the constructor always begins with exactly one entry.
   */
  public static final int DEFAULT_SIZE = 1;

  /**
   * The keys and values in a single array.  The first {@link #count} items
   * are keys, the next {@link #count} items are values.  The length might be
   * larger than necessary for the current number of items.
   *
   * <p>The keys are kept sorted so they can be found by binary search.
   */
  public Object[] keysAndValues;

  /**
   * Number of key-value pairs currently stored in the map.
   */
  public int count;

  /**
   * Keys must be mutually Comparable, because lookups use Arrays.binarySearch on natural ordering.
   */
  public <E> SortedPairArray(TypedKey<T, E> k, E v) {
    this.keysAndValues = new Object[2 * DEFAULT_SIZE];
    this.keysAndValues[0] = k;
    this.keysAndValues[1] = v;
    this.count = DEFAULT_SIZE;
  }

  /**
   * Copy constructor.
   */
  public SortedPairArray(SortedPairArray<T> other) {
    // The array is copied, but keys and values are shared with the other instance.
    this.keysAndValues = other.keysAndValues.clone();
    this.count = other.count;
  }

  /**
   * Inserts a new key-value pair at the specified index, growing the
   * underlying array as needed.
   */
  private <E> void insertAt(TypedKey<T, E> key, E value, int index) {
    Object[] destination;
    // Keys fill slots [0, count) and values fill [count, 2*count). When full, the length doubles;
    // with count 2 and length 4, one insert grows it to 8.
    if (keysAndValues.length >= 2 * (count + 1)) {
      destination = keysAndValues;
    } else {
      destination = new Object[2 * keysAndValues.length];
      System.arraycopy(keysAndValues, 0, destination, 0, index);
    }
    // Shift the entries behind the insertion point
    if (index < count) {
      System.arraycopy(keysAndValues,
          index + count, destination, index + count + 2, count - index);
      System.arraycopy(keysAndValues, index, destination, index + 1, count);
    } else {
      // Appending at the end: all values move one slot to make room for the new key.
      System.arraycopy(keysAndValues, count, destination, count + 1, count);
    }
    // count is raised first, so the value lands at index plus the new count.
    ++count;
    keysAndValues = destination;
    keysAndValues[index] = key;
    keysAndValues[index + count] = value;
  }

  /**
   * Gets the value associated with the name.
   * @param key a name
   */
  public final <E> E get(TypedKey<T,E> key) {
    // Only the first count slots are searched; the value slots beyond them are never compared.
    int index = Arrays.binarySearch(
        keysAndValues, 0, count, key);
    if (index < 0) {
      return null;
    } else {
      @SuppressWarnings("unchecked") E castObj = (E)keysAndValues[index + count];
      return castObj;
    }
  }

  /**
   * Gets the key at the given index.
   */
  public final TypedKey<T,?> getKey(int index) {
    if (index < 0 || index >= count) {
      throw new IndexOutOfBoundsException(String.valueOf(index));
    }
    @SuppressWarnings("unchecked") TypedKey<T,?> castKey = (TypedKey<T,?>)keysAndValues[index];
    return castKey;
  }

  /**
   * Gets the value at the given index.
   */
  public final Object getValue(int index) {
    if (index < 0 || index >= count) {
      throw new IndexOutOfBoundsException(String.valueOf(index));
    }
    return keysAndValues[index + count];
  }

  /**
   * Gets the keys.
   */
  public final List<TypedKey<T,?>> getKeys() {
    List<TypedKey<T,?>> keys = new ArrayList<TypedKey<T,?>>(count);
    for (int i = 0; i < count; i++) {
      @SuppressWarnings("unchecked") TypedKey<T,?> castKey = (TypedKey<T,?>)keysAndValues[i];
      keys.add(castKey);
    }
    return Collections.unmodifiableList(keys);
  }

  /**
   * Sets the value associated with a name.
   * @param key a name
   * @param value the value to associate with name
   */
  public final <E> void put(TypedKey<T,E> key, E value) {
    int index = Arrays.binarySearch(
        keysAndValues, 0, count, key);
    if (index >= 0) {
      // key already present: replace its value
      keysAndValues[index + count] = value;
    } else {
      // binarySearch returns -(insertion point) - 1. For example, -3 gives an insertion point of
      // 2.
      int infixationPoint = index + 1;
      insertAt(key, value, -infixationPoint);
    }
  }

  public final int size() {
    return count;
  }

  @Override
    public final boolean equals(Object o) {
      if (!(o instanceof SortedPairArray)) {
        return false;
      }
      SortedPairArray<?> that = (SortedPairArray<?>)o;
      if (this.count != that.count) {
        return false;
      }
      // Keys and values are compared slot by slot. Keys are kept sorted, so equal contents line
      // up.
      for (int i = 0; i < count * 2; ++i) {
        if (!this.keysAndValues[i].equals(that.keysAndValues[i])) {
          return false;
        }
      }
      return true;
    }

  @Override
    public final int hashCode() {
      int result = 0;
      for (int i = 0; i < count * 2; ++i) {
        // Hashes the same 2*count slots that equals compares, so equal instances hash equally.
        result = 37 * result + keysAndValues[i].hashCode();
      }
      return result;
    }

  @Override
    public final String toString() {
      StringBuilder sb = new StringBuilder();
      String prefix = "";
      sb.append("{");
      for (int i = 0; i < count; ++i) {
        sb.append(prefix);
        @SuppressWarnings("unchecked") TypedKey<T,?> key = (TypedKey<T,?>)keysAndValues[i];
        sb.append(key.getDescription());
        sb.append("=");
        sb.append(keysAndValues[i + count]);
        prefix = ", ";
      }
      sb.append("}");
      return sb.toString();
    }
}
