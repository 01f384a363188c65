package hec2.wat.editors.modellinking;

// TODO gap: written from its callers; give it its real behaviour
public class ShowLinkagesDialog {
    public ShowLinkagesDialog() {}
    public ShowLinkagesDialog(java.awt.Window a0, hec2.wat.editors.modellinking.AskWhichLinkagesPanel a1) {}
    public void fillForm(java.lang.String a0, java.util.Vector a1, hec2.plugin.model.ModelAlternative a2) {}
    public void setSelectedSimulation(java.lang.String a0) {}
    public void setVisible(boolean a0) {}
}
