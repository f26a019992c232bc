package com.dareway.util;

import java.util.HashMap;

/**
 * Stand-in for the outside library's record (com.dareway.util.DataObject): a map whose String
 * keys ignore case (they are kept lower-cased). It holds one row of a DataStore, or the
 * parameters and results of a Delegate call.
 */
public class DataObject extends HashMap {

    public Object put(Object key, Object value) {
        return super.put(lower(key), value);
    }

    public Object get(Object key) {
        return super.get(lower(key));
    }

    public boolean containsKey(Object key) {
        return super.containsKey(lower(key));
    }

    public Object getObject(String key) {
        return get(key);
    }

    /**
     * 数值取 intValue，其余按字符串解析。
     */
    public int getInt(String key) {
        Object value = get(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        return Integer.parseInt(String.valueOf(value).trim());
    }

    public DataStore getDataStore(String key) {
        return (DataStore) get(key);
    }

    private static Object lower(Object key) {
        return key instanceof String ? ((String) key).toLowerCase() : key;
    }
}
