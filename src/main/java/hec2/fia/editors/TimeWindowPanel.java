package hec2.fia.editors;

// TODO gap: written from its callers; give it its real behaviour
public class TimeWindowPanel extends javax.swing.JWindow {
    private hec.heclib.util.HecTime startDate;
    private hec.heclib.util.HecTime endDate;
    private hec.heclib.util.HecTime lookbackDate;
    public TimeWindowPanel() {}
    public hec.heclib.util.HecTime getStartDate() { return startDate; }
    public hec.heclib.util.HecTime getEndDate() { return endDate; }
    public hec.heclib.util.HecTime getLookbackDate() { return lookbackDate; }
    public void validTimeWindow() {}
    public void setStartDate(hec.heclib.util.HecTime a0) { this.startDate = a0; }
    public void setEndDate(hec.heclib.util.HecTime a0) { this.endDate = a0; }
    public void setLookbackDate(hec.heclib.util.HecTime a0) { this.lookbackDate = a0; }
}
