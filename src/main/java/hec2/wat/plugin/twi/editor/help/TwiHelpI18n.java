package hec2.wat.plugin.twi.editor.help;

// TODO gap: written from its callers; give it its real behaviour
public class TwiHelpI18n {
    public TwiHelpI18n() {}
    public static com.rma.util.I18n getI18n(java.lang.String a0) { return null; }
}
