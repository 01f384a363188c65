package hec2.fia.alternative.aimport.ui;

// TODO gap: written from its callers; give it its real behaviour
public class AlternativeOptionsPanel {
    public AlternativeOptionsPanel() {}
    public void fillForm(hec2.fia.alternative.aimport.model.AlternativeImportOptions a0) {}
    public void saveForm() throws java.io.IOException {}
}
