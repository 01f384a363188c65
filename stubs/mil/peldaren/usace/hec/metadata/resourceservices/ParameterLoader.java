/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package mil.peldaren.usace.hec.metadata.resourceservices;

public interface ParameterLoader {
    public default void addParameterDefinitions(java.util.List<mil.peldaren.usace.hec.metadata.resourceservices.ParameterDefinition> a0) {}
    public default void setEnabled(boolean a0) {}
    public default boolean isEnabled() { return false; }
    public default boolean validate() { return false; }
    public default int getOverwritePriority() { return 0; }
    public default java.lang.String getLoaderName() { return null; }
}
