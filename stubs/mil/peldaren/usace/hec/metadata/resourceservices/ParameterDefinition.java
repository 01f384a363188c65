/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package mil.peldaren.usace.hec.metadata.resourceservices;

public class ParameterDefinition {
    public ParameterDefinition() {}
    public ParameterDefinition(java.lang.String a0, int a1, java.lang.String a2, java.lang.String a3, java.lang.String a4, java.lang.String a5) {}
}
