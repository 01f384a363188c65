package hec2.wat.plugin.java.impl.ressim;

// TODO gap: written from its callers; give it its real behaviour
public class ResSimI18n {
    public ResSimI18n() {}
    public static com.rma.util.I18n getI18n(java.lang.String a0) { return null; }
}
