package hec2.fia.editors.reports;

// TODO gap: written from its callers; give it its real behaviour
public class StructureMonteCarloResultsDialog {
    public StructureMonteCarloResultsDialog() {}
    public StructureMonteCarloResultsDialog(javax.swing.JFrame a0, boolean a1) {}
    public void setStrucutreDamageResults(java.lang.Object a0, hec2.fia.editors.reports.StrucutureMonteCarloResultsProvider a1) {}
    public void pack() {}
    public void setLocationRelativeTo(javax.swing.JFrame a0) {}
    public void setVisible(boolean a0) {}
}
