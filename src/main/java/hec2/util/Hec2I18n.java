package hec2.util;

// TODO gap: written from its callers; give it its real behaviour
public class Hec2I18n {
    public Hec2I18n() {}
    public static com.rma.util.I18n getI18n(java.lang.String a0) { return null; }
}
