/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. Tabulate (or Tabulate All): the icon's data sets over the tab's time
 * window in a table window titled with the icon's name.
 */
package hec.iconlocationset.action;

public class TabulateIconAction extends AbstractPlotIconAction {
    public TabulateIconAction() {}
    public TabulateIconAction(java.util.concurrent.ExecutorService a0, hec.iconlocationset.model.IconLocationSet a1, hec.iconlocationset.model.IconNode a2, hec.iconlocationset.TimeWindowProvider a3, boolean a4) {
        super(a0, a1, a2, a3, a4);
        putValue(NAME, a4 ? "Tabulate" : "Tabulate All");
    }
    @Override protected void show(java.util.List<hec.io.DataContainer> a0) {
        hec.dataTable.HecDataTableFrame table = new hec.dataTable.HecDataTableFrame(getJFrame());
        table.setTitle(getIconNode().getName());
        table.setData(a0);
        table.buildMenu();
        table.setVisible(true);
    }
}
