package hec2.fia.alternative.ui;

// TODO gap: written from its callers; give it its real behaviour
public class DefineLifeLossComputationTimeDialog {
    public DefineLifeLossComputationTimeDialog() {}
    public void fill(boolean[] a0) {}
    public void setLocationRelativeTo(hec2.fia.alternative.ui.LifeLossAlternativePanel a0) {}
    public void setVisible(boolean a0) {}
    public void dispose() {}
}
