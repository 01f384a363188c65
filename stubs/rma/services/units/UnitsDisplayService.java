/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package rma.services.units;

public class UnitsDisplayService {
    public UnitsDisplayService() {}
    public void updateUnitSystem(java.lang.Object a0) {}
    public int getDisplayUnitsSystem() { return 0; }
    public void setDisplayUnitSystem(int a0) {}
    public void addUnitsComponent(rma.services.units.UnitsComponent a0) {}
    public void removeUnitsComponent(rma.services.units.UnitsComponent a0) {}
}
