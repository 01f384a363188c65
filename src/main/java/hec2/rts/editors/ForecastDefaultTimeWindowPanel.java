package hec2.rts.editors;

// TODO gap: written from its callers; give it its real behaviour
public class ForecastDefaultTimeWindowPanel {
    public ForecastDefaultTimeWindowPanel() {}
    public ForecastDefaultTimeWindowPanel(com.rma.editors.PanelEditor a0) {}
    public void fillPanel(java.lang.Object a0) {}
}
