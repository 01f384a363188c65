package hec2.wat.util;

// TODO gap: written from its callers; give it its real behaviour
public class WatI18n {
    public WatI18n() {}
    public static com.rma.util.I18n getI18n(java.lang.String a0) { return null; }
}
