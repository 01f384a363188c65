/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers (not from the real library). Keeps the unit
 * system values are shown in (1 English, 2 SI), set by setDisplayUnitSystem (View > English / SI);
 * until one is set it is the current study's, else English. A new one is handed to the units
 * components kept (addUnitsComponent) and to every open window (updateUnitSystem).
 * updateUnitSystem(component) hands the unit system to the units components and labels in it
 * and repaints its tables, which read their units as they paint.
 */
package rma.services.units;

public class UnitsDisplayService {
    private int unitSystem;
    private final java.util.List<rma.services.units.UnitsComponent> components = new java.util.ArrayList<>();
    public UnitsDisplayService() {}
    public void updateUnitSystem(java.lang.Object a0) {
        int n = getDisplayUnitsSystem();
        if (a0 instanceof rma.services.units.UnitsComponent) ((rma.services.units.UnitsComponent) a0).setDisplayUnitsSystem(n);
        if (a0 instanceof rma.swing.RmaJLabel) ((rma.swing.RmaJLabel) a0).setDisplayUnitsSystem(n);
        if (a0 instanceof javax.swing.JTable) {
            ((javax.swing.JTable) a0).repaint();
            if (((javax.swing.JTable) a0).getTableHeader() != null) ((javax.swing.JTable) a0).getTableHeader().repaint();
        }
        if (a0 instanceof java.awt.Container) for (java.awt.Component c : ((java.awt.Container) a0).getComponents()) updateUnitSystem(c);
    }
    public int getDisplayUnitsSystem() {
        if (unitSystem == 1 || unitSystem == 2) return unitSystem;
        com.rma.model.Project p = com.rma.model.Project.getCurrentProject();
        return p != null && p.getUnitSystem() == 2 ? 2 : 1;
    }
    public void setDisplayUnitSystem(int a0) {
        unitSystem = a0;
        for (rma.services.units.UnitsComponent c : new java.util.ArrayList<>(components)) c.setDisplayUnitsSystem(a0);
        for (java.awt.Window w : java.awt.Window.getWindows()) if (w.isShowing()) updateUnitSystem(w);
    }
    public void addUnitsComponent(rma.services.units.UnitsComponent a0) { if (!components.contains(a0)) components.add(a0); }
    public void removeUnitsComponent(rma.services.units.UnitsComponent a0) { components.remove(a0); }
}
