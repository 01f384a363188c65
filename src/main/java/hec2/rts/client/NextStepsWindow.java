package hec2.rts.client;

// TODO gap: written from its callers; give it its real behaviour
public class NextStepsWindow {
    public NextStepsWindow() {}
    public void setVisible(boolean a0) {}
    public static hec2.rts.client.NextStepsWindow getNextStepsWindow(java.lang.Object a0, boolean a1) { return null; }
}
