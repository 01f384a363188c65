/*
 * Stand-in for a library that no package registry serves, written from this project's callers: a
 * lookup over several lookups (an array of them): lookupAll gives all their objects, in order;
 * its results are told when any of them changes.
 */
package rma.util.lookup;

public class ProxyLookup extends rma.util.lookup.Lookup {
    private final java.util.List<Lookup> delegates = new java.util.ArrayList<>();
    public ProxyLookup() {}
    public ProxyLookup(java.lang.Object a0) {
        if (a0 instanceof Lookup[]) {
            for (Lookup l : (Lookup[]) a0) {
                if (l == null) continue;
                delegates.add(l);
                l.addWatcher(this);
            }
        }
    }
    @Override
    public <T> java.util.Collection<? extends T> lookupAll(java.lang.Class<T> a0) {
        java.util.List<T> out = new java.util.ArrayList<>();
        for (Lookup l : delegates) {
            java.util.Collection<? extends T> c = l.lookupAll(a0);
            if (c != null) out.addAll(c);
        }
        return out;
    }
}
