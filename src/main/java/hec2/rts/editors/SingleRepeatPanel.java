package hec2.rts.editors;

// TODO gap: written from its callers; give it its real behaviour
public class SingleRepeatPanel extends javax.swing.JPanel {
    private boolean expires;
    private hec.heclib.util.HecTime expirationDate;
    private hec2.rts.model.RecurranceType recurranceInterval;
    private int recurranceAmount;
    public SingleRepeatPanel() {}
    public boolean getExpires() { return expires; }
    public hec.heclib.util.HecTime getExpirationDate() { return expirationDate; }
    public boolean isValidPanel() { return false; }
    public boolean shouldRepeat() { return false; }
    public hec2.rts.model.RecurranceType getRecurranceInterval() { return recurranceInterval; }
    public int getRecurranceAmount() { return recurranceAmount; }
    public void setExpires(boolean a0) { this.expires = a0; }
    public void setExpirationDate(hec.heclib.util.HecTime a0) { this.expirationDate = a0; }
    public void setShouldRepeat(boolean a0) {}
    public void setRecurranceInterval(hec2.rts.model.RecurranceType a0) { this.recurranceInterval = a0; }
    public void setRecurranceAmount(int a0) { this.recurranceAmount = a0; }
}
