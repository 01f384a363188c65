/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. How a structure fails.
 */
package hec.data.fragilitycurve;

public enum StructureBreachMethods {
    OVERTOPPING,
    PIPING
}
