/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.iconlocationset.action;

public class AbstractPlotIconAction {
    public AbstractPlotIconAction() {}
    public AbstractPlotIconAction(java.util.concurrent.ExecutorService a0, hec.iconlocationset.model.IconLocationSet a1, hec.iconlocationset.model.IconNode a2, hec.iconlocationset.TimeWindowProvider a3, boolean a4) {}
    public void actionPerformed(java.awt.event.ActionEvent a0) {}
    public void putValue(java.lang.String a0, java.lang.String a1) {}
    public java.lang.Object getJFrame() { return null; }
    public void setIconActive() {}
    public void setupPlotProperties() {}
    public void validateData() {}
    public java.util.List getDssDataSetNameList() { return null; }
    public java.lang.Object getTimeWindowString() { return null; }
    public hec.iconlocationset.model.IconNode getIconNode() { return null; }
    public hec.iconlocationset.map.IconGlyph getIconGlyph() { return null; }
}
