package hec2.wat.plugin.sdi.util;

// TODO gap: written from its callers; give it its real behaviour
public class SdiI18n {
    public SdiI18n() {}
    public static com.rma.util.I18n getI18n(java.lang.String a0) { return null; }
}
