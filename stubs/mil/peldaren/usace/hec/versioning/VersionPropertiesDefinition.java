/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. Where a program's version properties are: a URI, or a classpath
 * resource path when the URI has no scheme.
 */
package mil.peldaren.usace.hec.versioning;

public class VersionPropertiesDefinition {
    private java.net.URI location;
    public VersionPropertiesDefinition() {}
    public static mil.peldaren.usace.hec.versioning.VersionPropertiesDefinition makeSimpleVersionPropertiesDefinitions(java.net.URI location) {
        VersionPropertiesDefinition d = new VersionPropertiesDefinition();
        d.location = location;
        return d;
    }
    /** The properties stream, or null when nothing is there. */
    java.io.InputStream open() throws java.io.IOException {
        if (location == null) return null;
        if (location.getScheme() == null) {
            return VersionPropertiesDefinition.class.getClassLoader().getResourceAsStream(location.getPath());
        }
        return location.toURL().openStream();
    }
}
