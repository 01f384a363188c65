/*
 * Stand-in for a library that no package registry serves: a static key/value store for the
 * application's configuration switches (putString/putBoolean, read back with getString/getBoolean;
 * an unset key reads null/false).
 */
package com.rma.client;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConfigurationManager {
    private static final Map<String, String> VALUES = new ConcurrentHashMap<>();
    public ConfigurationManager() {}
    public static boolean getBoolean(java.lang.String key) { return Boolean.parseBoolean(VALUES.get(key)); }
    public static java.lang.String getString(java.lang.String key) { return VALUES.get(key); }
    public static void putString(java.lang.String key, java.lang.String value) {
        if (value == null) {
            VALUES.remove(key);
        } else {
            VALUES.put(key, value);
        }
    }
    public static void putBoolean(java.lang.String key, boolean value) { VALUES.put(key, String.valueOf(value)); }
}
