/* Stand-in for LiteAV's internals (native code for devices that cannot be had here). */
package com.tencent.liteav.basic.module;

import java.util.HashMap;
import java.util.Map;

/** Status values by id and key; a value never set reads as 0. */
public class TXCStatus {
    private static final Map<String, Map<Integer, Object>> VALUES = new HashMap<>();

    public static synchronized void setValue(String id, int key, Object value) {
        Map<Integer, Object> values = VALUES.get(id);
        if (values == null) {
            values = new HashMap<>();
            VALUES.put(id, values);
        }
        values.put(key, value);
    }

    public static synchronized Object getValue(String id, int key) {
        Map<Integer, Object> values = VALUES.get(id);
        return values == null ? null : values.get(key);
    }

    public static int getIntValue(String id, int key) {
        Object value = getValue(id, key);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public static double getDoubleValue(String id, int key) {
        Object value = getValue(id, key);
        return value instanceof Number ? ((Number) value).doubleValue() : 0;
    }
}
