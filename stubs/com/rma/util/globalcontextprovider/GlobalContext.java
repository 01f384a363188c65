/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.util.globalcontextprovider;

public class GlobalContext {
    public GlobalContext() {}
    public static com.rma.util.globalcontextprovider.GlobalContext getDefault() { return null; }
    public rma.util.lookup.Lookup getLookup() { return null; }
}
