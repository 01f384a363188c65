/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. Plot (or Plot All): the icon's data sets over the tab's time window
 * plotted in a plot window titled with the icon's name.
 */
package hec.iconlocationset.action;

public class PlotIconAction extends AbstractPlotIconAction {
    public PlotIconAction() {}
    public PlotIconAction(java.util.concurrent.ExecutorService executorService, hec.iconlocationset.model.IconLocationSet iconSet, hec.iconlocationset.model.IconNode iconNode, hec.iconlocationset.TimeWindowProvider provider, boolean activeOnly) {
        super(executorService, iconSet, iconNode, provider, activeOnly);
        putValue(NAME, activeOnly ? "Plot" : "Plot All");
    }
    @Override protected void show(java.util.List<hec.io.DataContainer> containers) {
        hec.gfx2d.G2dDialog plot = new hec.gfx2d.G2dDialog(getJFrame(), getIconNode().getName(), false, new java.util.Vector<>(containers));
        plot.setLocationRelativeTo(getJFrame());
        plot.setVisible(true);
    }
}
