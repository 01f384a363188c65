/*
 * Holds only an empty public constructor and extends no renderer class.
 */
package hec2.rts.ui;

public class ForecastRunListCellRenderer {
    public ForecastRunListCellRenderer() {}
}
