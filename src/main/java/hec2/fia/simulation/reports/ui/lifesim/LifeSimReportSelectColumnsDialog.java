package hec2.fia.simulation.reports.ui.lifesim;

// TODO gap: written from its callers; give it its real behaviour
public class LifeSimReportSelectColumnsDialog {
    private boolean visible;
    public LifeSimReportSelectColumnsDialog() {}
    public LifeSimReportSelectColumnsDialog(java.lang.Object a0, boolean a1) {}
    public hec2.fia.simulation.reports.ui.lifesim.LifeSimReportSelectColumnsDialog.SelectedReportColumns getSelectedReportColumns() { return null; }
    public void setAlwaysOnTop(boolean a0) {}
    public boolean isVisible() { return visible; }
    public void setVisible(boolean a0) { this.visible = a0; }
    public void addOkButtonListener(hec2.fia.simulation.reports.ui.lifesim.LifeSimReportSelectColumnsDialog.OkButtonListener a0) {}

    public static class OkButtonListener {
        public OkButtonListener() {}
    }

    public static class SelectedReportColumns {
        public java.lang.Object mSelectedTimeOfDay;
        public java.lang.Object showPercentage;
        public java.lang.Object showNumberOfPeople;
        public java.lang.Object showUnder65;
        public java.lang.Object showOver65;
        public java.lang.Object showTotal;
        public SelectedReportColumns() {}
    }
}
