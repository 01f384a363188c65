package hec2.map.graphicElements;

// TODO gap: written from its callers; give it its real behaviour
public class GEI18n {
    public GEI18n() {}
    public static com.rma.util.I18n getI18n(java.lang.String a0) { return null; }
}
