/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. Plot (or Plot All): the icon's data sets over the tab's time window
 * plotted in a plot window titled with the icon's name.
 */
package hec.iconlocationset.action;

public class PlotIconAction extends AbstractPlotIconAction {
    public PlotIconAction() {}
    public PlotIconAction(java.util.concurrent.ExecutorService a0, hec.iconlocationset.model.IconLocationSet a1, hec.iconlocationset.model.IconNode a2, hec.iconlocationset.TimeWindowProvider a3, boolean a4) {
        super(a0, a1, a2, a3, a4);
        putValue(NAME, a4 ? "Plot" : "Plot All");
    }
    @Override protected void show(java.util.List<hec.io.DataContainer> a0) {
        hec.gfx2d.G2dDialog plot = new hec.gfx2d.G2dDialog(getJFrame(), getIconNode().getName(), false, new java.util.Vector<>(a0));
        plot.setLocationRelativeTo(getJFrame());
        plot.setVisible(true);
    }
}
