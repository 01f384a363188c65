/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair,
 * except supportsPost, which answers true: a source that doesn't override it (the project's
 * DSS source) is offered by New Post Group.
 */
package hec.dataexchange.services.io;

public interface ExtractGroupSource {
    public default boolean supportsExtractType(hec.dataexchange.services.io.ExtractGroupType a0) { return false; }
    public default java.lang.String getLookup() { return null; }
    public default boolean supportsPost() { return true; }
    public default boolean supportsExtractType(long a0) { return false; }
    /** The storage rules offered for regular interval time series (none by default). */
    public default java.util.List<java.lang.String> getRegularStoreRules() { return java.util.Collections.emptyList(); }
    /** The storage rules offered for irregular interval time series (none by default). */
    public default java.util.List<java.lang.String> getIrregularStoreRules() { return java.util.Collections.emptyList(); }
}
