/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. The application's global context: getDefault() is one shared
 * instance (RTS asks it for a result on RtsTab at start and listens to it). Its lookup holds
 * nothing: lookup gives null, lookupAll an empty collection, lookupResult an empty result.
 */
package com.rma.util.globalcontextprovider;

public class GlobalContext {
    private static final GlobalContext DEFAULT = new GlobalContext();
    private final rma.util.lookup.Lookup lookup = new rma.util.lookup.Lookup() {
        @Override
        public <T> java.util.Collection<? extends T> lookupAll(java.lang.Class<T> type) {
            // the selected tab's objects, when it has a lookup
            com.rma.client.BrowserFrame frame = com.rma.client.Browser.getBrowserFrame();
            java.lang.Object tab = frame == null ? null : frame.getActiveTab();
            rma.util.lookup.Lookup l = tab instanceof rma.util.lookup.Lookup.Provider ? ((rma.util.lookup.Lookup.Provider) tab).getLookup() : null;
            return l == null ? java.util.Collections.emptyList() : l.lookupAll(type);
        }
        @Override
        @SuppressWarnings("unchecked")
        public <R extends rma.util.lookup.Lookup.Result> R lookupResult(java.lang.Class a0) { return (R) new rma.util.lookup.Lookup.Result(); }
    };
    public GlobalContext() {}
    public static com.rma.util.globalcontextprovider.GlobalContext getDefault() { return DEFAULT; }
    public rma.util.lookup.Lookup getLookup() { return lookup; }
}
