package hec2.fia.util;

// TODO gap: written from its callers; give it its real behaviour
public class FiaI18n {
    public FiaI18n() {}
    public static com.rma.util.I18n getI18n(java.lang.String a0) { return null; }
}
