/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package mil.peldaren.usace.hec.versioning;

public class VersionProperties {
    public VersionProperties() {}
    public static java.util.concurrent.CompletableFuture readVersionPropertiesInBackground(mil.peldaren.usace.hec.versioning.VersionPropertiesDefinition a0, java.lang.Object a1) { return null; }
    public java.lang.String getShortVersion() { return null; }
}
