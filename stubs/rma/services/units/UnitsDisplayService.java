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
    public void updateUnitSystem(java.lang.Object component) {
        int n = getDisplayUnitsSystem();
        if (component instanceof rma.services.units.UnitsComponent) ((rma.services.units.UnitsComponent) component).setDisplayUnitsSystem(n);
        if (component instanceof rma.swing.RmaJLabel) ((rma.swing.RmaJLabel) component).setDisplayUnitsSystem(n);
        if (component instanceof javax.swing.JTable) {
            ((javax.swing.JTable) component).repaint();
            if (((javax.swing.JTable) component).getTableHeader() != null) ((javax.swing.JTable) component).getTableHeader().repaint();
        }
        if (component instanceof java.awt.Container) for (java.awt.Component c : ((java.awt.Container) component).getComponents()) updateUnitSystem(c);
    }
    public int getDisplayUnitsSystem() {
        if (unitSystem == 1 || unitSystem == 2) return unitSystem;
        com.rma.model.Project p = com.rma.model.Project.getCurrentProject();
        return p != null && p.getUnitSystem() == 2 ? 2 : 1;
    }
    public void setDisplayUnitSystem(int newUnitSystem) {
        unitSystem = newUnitSystem;
        for (rma.services.units.UnitsComponent c : new java.util.ArrayList<>(components)) c.setDisplayUnitsSystem(newUnitSystem);
        for (java.awt.Window w : java.awt.Window.getWindows()) if (w.isShowing()) updateUnitSystem(w);
    }
    public void addUnitsComponent(rma.services.units.UnitsComponent component) { if (!components.contains(component)) components.add(component); }
    public void removeUnitsComponent(rma.services.units.UnitsComponent component) { components.remove(component); }
}
