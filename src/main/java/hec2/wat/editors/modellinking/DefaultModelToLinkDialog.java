package hec2.wat.editors.modellinking;

// TODO gap: written from its callers; give it its real behaviour
public class DefaultModelToLinkDialog {
    public DefaultModelToLinkDialog() {}
    public DefaultModelToLinkDialog(hec2.wat.editors.modellinking.ModelLinkingEditor a0, hec2.plugin.editors.modellinking.MatchedProgramOrderItem a1) {}
    public void setVisible(boolean a0) {}
    public boolean isCanceled() { return false; }
    public java.lang.Object getDefaultModelToLink() { return null; }
}
