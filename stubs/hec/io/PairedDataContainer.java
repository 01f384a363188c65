/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.io;

public class PairedDataContainer extends hec.io.DataContainer {
    public java.lang.String fileName;
    public java.lang.String fullName;
    public boolean labelsUsed;
    public int numberOrdinates;
    public int numberCurves;
    public double[][] yOrdinates;
    public double[] xOrdinates;
    public java.lang.String[] labels;
    public java.lang.String xparameter;
    public java.lang.String xunits;
    public java.lang.String yparameter;
    public java.lang.String yunits;
    public java.lang.String ytype;
    public java.lang.Object version;
    public java.lang.String location;
    public java.lang.Object xprecision;
    public java.lang.Object yprecision;
    public java.lang.Object switchXyAxis;
    public java.lang.Object other;
    public java.lang.Object date;
    public java.lang.Object datum;
    public java.lang.Object shift;
    public java.lang.Object offset;
    public java.lang.Object transformType;
    public java.lang.Object xtype;
    public java.lang.Object watershed;
    public boolean[] curveVisible;
    public PairedDataContainer() {}
    public static void copyXOrdinates(hec.io.PairedDataContainer a0, hec.io.PairedDataContainer a1) {}
    public static void copyCurves(hec.io.PairedDataContainer a0, hec.io.PairedDataContainer a1) {}
    public static void copyLabels(hec.io.PairedDataContainer a0, hec.io.PairedDataContainer a1) {}
    public static void ensureXOrdCapacity(hec.io.PairedDataContainer a0, int a1) {}
    public static void ensureCurveCapacity(hec.io.PairedDataContainer a0, int a1, int a2) {}
    public static void ensureCurvesCapacity(hec.io.PairedDataContainer a0, int a1) {}
}
