package hec2.wat.plugin.twi.util;

// TODO gap: written from its callers; give it its real behaviour
public class TwiI18n {
    public TwiI18n() {}
    public static com.rma.util.I18n getI18n(java.lang.String a0) { return null; }
}
