/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 * getDefault() is a lookup of the services declared on the class path (META-INF/services, read
 * with java.util.ServiceLoader): lookupAll gives them (an empty collection when there are none),
 * lookup the first or null.
 */
package rma.util.lookup;

public class Lookup {
    public static rma.util.lookup.Lookup EMPTY;
    public Lookup() {}
    private static final rma.util.lookup.Lookup DEFAULT = new Lookup() {
        @Override
        public <T> T lookup(java.lang.Class<T> a0) {
            java.util.Collection<? extends T> all = lookupAll(a0);
            return all.isEmpty() ? null : all.iterator().next();
        }
        @Override
        public <T> java.util.Collection<? extends T> lookupAll(java.lang.Class<T> a0) {
            java.util.List<T> out = new java.util.ArrayList<>();
            try {
                for (T t : java.util.ServiceLoader.load(a0)) out.add(t);
            } catch (java.util.ServiceConfigurationError | RuntimeException e) {
                System.out.println("Lookup: " + a0.getName() + ": " + e);
            }
            return out;
        }
    };
    public static rma.util.lookup.Lookup getDefault() { return DEFAULT; }
    public <T> T lookup(java.lang.Class<T> a0) { return null; }
    public <T> java.util.Collection<? extends T> lookupAll(java.lang.Class<T> a0) { return null; }
    public <R extends rma.util.lookup.Lookup.Result> R lookupResult(java.lang.Class a0) { return null; }
    public <R> R build() { return null; }

    public interface Provider {
        public default rma.util.lookup.Lookup getLookup() { return null; }
    }

    public static class Result<T> {
        public Result() {}
        public <R extends java.util.Collection> R allInstances() { return null; }
        public void addLookupListener(rma.util.lookup.LookupListener a0) {}
        public void allItems() {}
    }
}
