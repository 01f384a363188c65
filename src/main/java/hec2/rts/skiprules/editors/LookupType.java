/*
 * Lookup type whose parser matches a constant's name and maps any other text, null included, to
 * USER_ENTERED.
 */
package hec2.rts.skiprules.editors;

public enum LookupType {
    USER_ENTERED,
    FROM_DSS;
    public static hec2.rts.skiprules.editors.LookupType parseString(java.lang.String text) {
        for (LookupType t : values()) {
            if (t.toString().equals(text)) {
                return t;
            }
        }
        return USER_ENTERED;
    }
}
