/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. parseDssPath splits a DSS pathname "/A/B/C/D/E/F/" into its six parts
 * (parts[3] the D part, parts[4] the E part).
 */
package hec.data;

public class TsTranslator {
    public TsTranslator() {}
    public static java.lang.String[] parseDssPath(java.lang.String path) {
        java.lang.String[] parts = new java.lang.String[6];
        java.lang.String[] given = path == null ? new java.lang.String[0] : path.trim().replaceAll("^/|/$", "").split("/", -1);
        for (int i = 0; i < parts.length; i++) parts[i] = i < given.length ? given[i] : "";
        return parts;
    }
}
