/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Something that shows values in a unit
 * system: the units display service hands it the unit system to show.
 */
package rma.services.units;

public interface UnitsComponent {
    public void setDisplayUnitsSystem(int a0);
}
