/*
 * Stand-in for a library that no package registry serves: a record of one plug-in class that
 * PlugInLoader has loaded (its key and class name).
 */
package com.rma.util;

public class PluginRef {
    private String key;
    private String className;
    public PluginRef() {}
    public PluginRef(String key, String className) {
        this.key = key;
        this.className = className;
    }
    public java.lang.String getKey() { return key; }
    public java.lang.String getClassName() { return className; }
}
