package hec2.rts.skiprules.editors;

// TODO gap: written from its callers; give it its real behaviour
public class LookupType {
    public static hec2.rts.skiprules.editors.LookupType USER_ENTERED;
    public static hec2.rts.skiprules.editors.LookupType FROM_DSS;
    public LookupType() {}
    public static hec2.rts.skiprules.editors.LookupType parseString(java.lang.String a0) { return null; }
}
