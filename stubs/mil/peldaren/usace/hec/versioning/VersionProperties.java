/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. A program's version properties (key shortVersion), read in the
 * background from the place a VersionPropertiesDefinition names; empty when nothing is there.
 */
package mil.peldaren.usace.hec.versioning;

public class VersionProperties {
    private final java.util.Properties props = new java.util.Properties();
    public VersionProperties() {}
    public static java.util.concurrent.CompletableFuture<java.util.Optional<VersionProperties>> readVersionPropertiesInBackground(mil.peldaren.usace.hec.versioning.VersionPropertiesDefinition definition, java.lang.Object a1) {
        return java.util.concurrent.CompletableFuture.supplyAsync(() -> {
            try (java.io.InputStream in = definition == null ? null : definition.open()) {
                if (in == null) return java.util.Optional.empty();
                VersionProperties vp = new VersionProperties();
                vp.props.load(in);
                return java.util.Optional.of(vp);
            } catch (java.io.IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
        });
    }
    public java.lang.String getShortVersion() { return props.getProperty("shortVersion"); }
}
