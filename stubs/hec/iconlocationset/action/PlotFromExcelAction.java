/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. Plot from Excel: the icon's data sets handed to an Excel chart
 * template; Excel is a host program, absent here, so the data read are not shown.
 */
package hec.iconlocationset.action;

public class PlotFromExcelAction extends AbstractPlotIconAction {
    public PlotFromExcelAction() {}
    public PlotFromExcelAction(java.util.concurrent.ExecutorService a0, hec.iconlocationset.model.IconLocationSet a1, hec.iconlocationset.model.IconNode a2, hec.iconlocationset.TimeWindowProvider a3, boolean a4) {
        super(a0, a1, a2, a3, a4);
        putValue(NAME, a4 ? "Plot from Excel" : "Plot All from Excel");
    }
}
