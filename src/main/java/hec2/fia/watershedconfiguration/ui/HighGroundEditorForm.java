package hec2.fia.watershedconfiguration.ui;

// TODO gap: written from its callers; give it its real behaviour
public class HighGroundEditorForm {
    public HighGroundEditorForm() {}
    public void fillForm(double a0, double a1) {}
    public double getElevation() { return 0d; }
    public double getStation() { return 0d; }
}
