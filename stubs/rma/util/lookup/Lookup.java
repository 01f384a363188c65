/*
 * Stand-in for a library that no package registry serves, written from this project's callers:
 * a lookup of objects by type. getDefault() is a lookup of the services declared on the class path
 * (META-INF/services, read with java.util.ServiceLoader): lookupAll gives them (an empty collection
 * when there are none), lookup the first or null. Other lookups give lookupAll from their own
 * objects; lookupResult gives a Result whose allInstances are lookupAll's and whose listeners are
 * told when the lookup's objects change (fireChanged).
 */
package rma.util.lookup;

public class Lookup {
    public static rma.util.lookup.Lookup EMPTY;
    public Lookup() {}
    private static final rma.util.lookup.Lookup DEFAULT = new Lookup() {
        @Override
        public <T> T lookup(java.lang.Class<T> type) {
            java.util.Collection<? extends T> all = lookupAll(type);
            return all.isEmpty() ? null : all.iterator().next();
        }
        @Override
        public <T> java.util.Collection<? extends T> lookupAll(java.lang.Class<T> type) {
            java.util.List<T> out = new java.util.ArrayList<>();
            try {
                for (T t : java.util.ServiceLoader.load(type)) out.add(t);
            } catch (java.util.ServiceConfigurationError | RuntimeException e) {
                System.out.println("Lookup: " + type.getName() + ": " + e);
            }
            return out;
        }
    };
    public static rma.util.lookup.Lookup getDefault() { return DEFAULT; }
    private final java.util.List<Object> watchers = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** The first object of the type, or null. */
    public <T> T lookup(java.lang.Class<T> type) {
        java.util.Collection<? extends T> all = lookupAll(type);
        return all == null || all.isEmpty() ? null : all.iterator().next();
    }
    /** The objects of the type; none here, subclasses give theirs. */
    public <T> java.util.Collection<? extends T> lookupAll(java.lang.Class<T> a0) { return new java.util.ArrayList<T>(); }
    @SuppressWarnings("unchecked")
    public <R extends rma.util.lookup.Lookup.Result> R lookupResult(java.lang.Class type) {
        Result<?> r = new Result<>(this, type);
        watchers.add(r);
        return (R) r;
    }
    /** Tells the results of this lookup, and the lookups made over it, that its objects changed. */
    protected void fireChanged() {
        for (Object w : watchers) {
            if (w instanceof Result) ((Result<?>) w).fire();
            else if (w instanceof Lookup) ((Lookup) w).fireChanged();
        }
    }
    /** A lookup made over this one (ProxyLookup) is told of its changes. */
    void addWatcher(Lookup l) { watchers.add(l); }
    public <R> R build() { return null; }

    public interface Provider {
        public default rma.util.lookup.Lookup getLookup() { return null; }
    }

    public static class Result<T> {
        private Lookup lookup;
        private java.lang.Class<T> type;
        private final java.util.List<rma.util.lookup.LookupListener> listeners = new java.util.concurrent.CopyOnWriteArrayList<>();
        public Result() {}
        Result(Lookup l, java.lang.Class<T> c) { lookup = l; type = c; }
        /** The lookup's objects of the type, now. */
        @SuppressWarnings("unchecked")
        public <R extends java.util.Collection> R allInstances() {
            return (R) (lookup != null ? new java.util.ArrayList<T>(lookup.lookupAll(type)) : new java.util.ArrayList<T>());
        }
        public void addLookupListener(rma.util.lookup.LookupListener listener) { if (listener != null) listeners.add(listener); }
        public void allItems() {}
        void fire() {
            rma.util.lookup.LookupEvent e = new rma.util.lookup.LookupEvent();
            for (rma.util.lookup.LookupListener l : listeners) l.resultChanged(e);
        }
    }
}
