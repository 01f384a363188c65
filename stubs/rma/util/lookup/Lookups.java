/*
 * Stand-in for a library that no package registry serves: only the members this project calls.
 * forPath finds the services registered under a path; the other members return null.
 */
package rma.util.lookup;

public class Lookups {
    public Lookups() {}
    public static rma.util.lookup.Lookup fixed(java.lang.Object a0) { return null; }
    public static rma.util.lookup.Lookup fixed(java.lang.Object a0, java.lang.Object a1) { return null; }
    public static rma.util.lookup.Lookup singleton(java.lang.Object a0) { return null; }
    /** The services registered under the path: META-INF/namedservices/<path>/<type name> lists the classes, one a line. */
    public static rma.util.lookup.Lookup forPath(java.lang.Object a0) {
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
                    java.util.Enumeration<java.net.URL> urls = Lookups.class.getClassLoader().getResources("META-INF/namedservices/" + a0 + "/" + type.getName());
                    while (urls.hasMoreElements()) {
                        try (java.io.BufferedReader r = new java.io.BufferedReader(new java.io.InputStreamReader(urls.nextElement().openStream()))) {
                            for (String line; (line = r.readLine()) != null;) {
                                line = line.trim();
                                if (!line.isEmpty() && !line.startsWith("#")) out.add(type.cast(Class.forName(line).getDeclaredConstructor().newInstance()));
                            }
                        }
                    }
                } catch (Exception e) {
                    System.out.println("Lookups.forPath " + a0 + ": " + type.getName() + ": " + e);
                }
                return out;
            }
        };
    }
    public static rma.util.lookup.Lookup fixed(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2) { return null; }
    public static rma.util.lookup.Lookup metaInfServices(java.lang.ClassLoader a0) { return null; }
    public static rma.util.lookup.Lookup proxy(rma.util.lookup.Lookup.Provider a0) { return null; }
}
