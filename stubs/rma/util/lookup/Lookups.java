/*
 * Stand-in for a library that no package registry serves, written from this project's callers:
 * lookups over a fixed set of objects (singleton, fixed: lookup gives the first that is an
 * instance of the class, lookupAll all of them); metaInfServices gives the services
 * declared on the class path (Lookup.getDefault()); forPath those registered under a path
 * (META-INF/namedservices/<path>/<type name>); proxy asks the provider's lookup each time.
 */
package rma.util.lookup;

public class Lookups {
    public Lookups() {}
    /** A lookup over the objects given. */
    private static rma.util.lookup.Lookup of(java.lang.Object... objects) {
        final java.util.List<java.lang.Object> items = new java.util.ArrayList<>();
        for (java.lang.Object o : objects) if (o != null) items.add(o);
        return new Lookup() {
            @Override
            public <T> T lookup(java.lang.Class<T> type) {
                for (java.lang.Object o : items) if (type.isInstance(o)) return type.cast(o);
                return null;
            }
            @Override
            public <T> java.util.Collection<? extends T> lookupAll(java.lang.Class<T> type) {
                java.util.List<T> out = new java.util.ArrayList<>();
                for (java.lang.Object o : items) if (type.isInstance(o)) out.add(type.cast(o));
                return out;
            }
        };
    }
    /** The services registered under the path: META-INF/namedservices/<path>/<type name> lists the classes, one a line. */
    public static rma.util.lookup.Lookup forPath(java.lang.Object path) {
        return new Lookup() {
            @Override
            public <T> T lookup(java.lang.Class<T> type) {
                java.util.Collection<? extends T> all = lookupAll(type);
                return all.isEmpty() ? null : all.iterator().next();
            }
            @Override
            public <T> java.util.Collection<? extends T> lookupAll(java.lang.Class<T> type) {
                java.util.List<T> out = new java.util.ArrayList<>();
                try {
                    java.util.Enumeration<java.net.URL> urls = Lookups.class.getClassLoader().getResources("META-INF/namedservices/" + path + "/" + type.getName());
                    while (urls.hasMoreElements()) {
                        try (java.io.BufferedReader r = new java.io.BufferedReader(new java.io.InputStreamReader(urls.nextElement().openStream()))) {
                            for (String line; (line = r.readLine()) != null;) {
                                line = line.trim();
                                if (!line.isEmpty() && !line.startsWith("#")) out.add(type.cast(Class.forName(line).getDeclaredConstructor().newInstance()));
                            }
                        }
                    }
                } catch (Exception e) {
                    System.out.println("Lookups.forPath " + path + ": " + type.getName() + ": " + e);
                }
                return out;
            }
        };
    }
    public static rma.util.lookup.Lookup fixed(java.lang.Object objects) { return objects instanceof java.lang.Object[] ? of((java.lang.Object[]) objects) : of(objects); }
    public static rma.util.lookup.Lookup fixed(java.lang.Object first, java.lang.Object second) { return of(first, second); }
    public static rma.util.lookup.Lookup singleton(java.lang.Object object) { return of(object); }
    public static rma.util.lookup.Lookup fixed(java.lang.Object first, java.lang.Object second, java.lang.Object third) { return of(first, second, third); }
    public static rma.util.lookup.Lookup metaInfServices(java.lang.ClassLoader a0) { return Lookup.getDefault(); }
    public static rma.util.lookup.Lookup proxy(rma.util.lookup.Lookup.Provider provider) {
        return new Lookup() {
            @Override
            public <T> T lookup(java.lang.Class<T> c) {
                Lookup l = provider.getLookup();
                return l != null ? l.lookup(c) : null;
            }
            @Override
            public <T> java.util.Collection<? extends T> lookupAll(java.lang.Class<T> c) {
                Lookup l = provider.getLookup();
                java.util.Collection<? extends T> r = l != null ? l.lookupAll(c) : null;
                return r != null ? r : new java.util.ArrayList<T>();
            }
        };
    }
}
