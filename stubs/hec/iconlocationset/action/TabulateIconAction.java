/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. Tabulate (or Tabulate All): the icon's data sets over the tab's time
 * window in a table window titled with the icon's name.
 */
package hec.iconlocationset.action;

public class TabulateIconAction extends AbstractPlotIconAction {
    public TabulateIconAction() {}
    public TabulateIconAction(java.util.concurrent.ExecutorService executorService, hec.iconlocationset.model.IconLocationSet iconSet, hec.iconlocationset.model.IconNode iconNode, hec.iconlocationset.TimeWindowProvider provider, boolean activeOnly) {
        super(executorService, iconSet, iconNode, provider, activeOnly);
        putValue(NAME, activeOnly ? "Tabulate" : "Tabulate All");
    }
    @Override protected void show(java.util.List<hec.io.DataContainer> containers) {
        hec.dataTable.HecDataTableFrame table = new hec.dataTable.HecDataTableFrame(getJFrame());
        table.setTitle(getIconNode().getName());
        table.setData(containers);
        table.buildMenu();
        table.setVisible(true);
    }
}
