/*
 * Answers StringStore lookups from the string-array map a subclass supplies through getMap; when
 * that map is null, both keys and values come back null.
 */
package app.net;

import java.util.Map;
import java.util.Set;

public abstract class StringArrayMapBase implements StringStore {
    @Override
    public Set<String> getKeys() {
        return getMap() != null ? getMap().keySet() : null;
    }

    @Override
    public String[] getValues(String key) {
        return getMap() != null ? getMap().get(key) : null;
    }

    public abstract Map<String, String[]> getMap();
}
