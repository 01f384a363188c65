package hec2.rts.ui;

// TODO gap: written from its callers; give it its real behaviour
public class ForecastRunListCellRenderer {
    public ForecastRunListCellRenderer() {}
}
