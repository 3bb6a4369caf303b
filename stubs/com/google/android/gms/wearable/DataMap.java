// Stand-in for Play services' DataMap (not served here): a typed key/value map, with the members this project calls.
package com.google.android.gms.wearable;

import java.util.HashMap;
import java.util.Set;

/**
 * Keeps all values in one HashMap; each typed getter returns its default when the key is missing
 * or holds another type, so a long stored under a key reads as the int default.
 */
public class DataMap {
    private final HashMap<String, Object> mMap = new HashMap<>();

    public void putInt(String key, int value) { mMap.put(key, value); }

    public int getInt(String key) { return getInt(key, 0); }

    public int getInt(String key, int defaultValue) {
        Object value = mMap.get(key);
        return value instanceof Integer ? (Integer) value : defaultValue;
    }

    public void putLong(String key, long value) { mMap.put(key, value); }

    public long getLong(String key, long defaultValue) {
        Object value = mMap.get(key);
        return value instanceof Long ? (Long) value : defaultValue;
    }

    public void putString(String key, String value) { mMap.put(key, value); }

    public String getString(String key) { return getString(key, null); }

    public String getString(String key, String defaultValue) {
        Object value = mMap.get(key);
        return value instanceof String ? (String) value : defaultValue;
    }

    public Object get(String key) { return mMap.get(key); }

    public boolean containsKey(String key) { return mMap.containsKey(key); }

    public Object remove(String key) { return mMap.remove(key); }

    public Set<String> keySet() { return mMap.keySet(); }

    public int size() { return mMap.size(); }

    public boolean isEmpty() { return mMap.isEmpty(); }

    public void putAll(DataMap other) { mMap.putAll(other.mMap); }

    @Override
    public boolean equals(Object o) { return o instanceof DataMap && mMap.equals(((DataMap) o).mMap); }

    @Override
    public int hashCode() { return mMap.hashCode(); }

    @Override
    public String toString() { return mMap.toString(); }
}
