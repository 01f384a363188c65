package hec2.rts.client;

// TODO gap: written from its callers; give it its real behaviour
public class CaviI18n {
    public CaviI18n() {}
    public static com.rma.util.I18n getI18n(java.lang.Object a0) { return null; }
}
