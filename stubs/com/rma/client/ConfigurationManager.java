/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.client;

public class ConfigurationManager {
    public ConfigurationManager() {}
    public static boolean getBoolean(java.lang.String a0) { return false; }
    public static java.lang.String getString(java.lang.String a0) { return null; }
    public static void putString(java.lang.String a0, java.lang.String a1) {}
    public static void putBoolean(java.lang.String a0, boolean a1) {}
}
