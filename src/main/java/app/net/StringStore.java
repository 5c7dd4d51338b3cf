/*
 * Exposes a set of string keys, each mapping to a string array.
 */
package app.net;

import java.util.Set;

public interface StringStore {
    Set<String> getKeys();
    String[] getValues(String key);
}
