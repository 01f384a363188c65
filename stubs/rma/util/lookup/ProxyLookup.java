/*
 * Stand-in for a library that no package registry serves, written from this project's callers: a
 * lookup over several lookups (an array of them): lookupAll gives all their objects, in order;
 * its results are told when any of them changes.
 */
package rma.util.lookup;

public class ProxyLookup extends rma.util.lookup.Lookup {
    private final java.util.List<Lookup> delegates = new java.util.ArrayList<>();
    public ProxyLookup() {}
    public ProxyLookup(java.lang.Object lookups) {
        if (lookups instanceof Lookup[]) {
            for (Lookup l : (Lookup[]) lookups) {
                if (l == null) continue;
                delegates.add(l);
                l.addWatcher(this);
            }
        }
    }
    @Override
    public <T> java.util.Collection<? extends T> lookupAll(java.lang.Class<T> type) {
        java.util.List<T> out = new java.util.ArrayList<>();
        for (Lookup l : delegates) {
            java.util.Collection<? extends T> c = l.lookupAll(type);
            if (c != null) out.addAll(c);
        }
        return out;
    }
}
