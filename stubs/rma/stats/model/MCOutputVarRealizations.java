/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A computed output's value per realization.
 */
package rma.stats.model;

public class MCOutputVarRealizations extends rma.stats.model.MCVarRealizations {
    public MCOutputVarRealizations() {}
    public MCOutputVarRealizations(java.lang.String name, hec.io.DSSIdentifier dssId, int a2, boolean a3, boolean a4, java.lang.String a5, double a6, boolean a7, double a8, double a9) { super(name, dssId); }
}
