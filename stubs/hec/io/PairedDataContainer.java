/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Paired data: xOrdinates[numberOrdinates] and
 * yOrdinates[numberCurves][numberOrdinates], with a label per curve.
 */
package hec.io;

public class PairedDataContainer extends hec.io.DataContainer {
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
    public int xprecision = -1;
    public int yprecision = -1;
    public boolean switchXyAxis;
    public java.lang.String other;
    public java.lang.String date;
    public java.lang.String datum;
    public double shift;
    public double offset;
    public int transformType;
    public java.lang.String xtype;
    public boolean[] curveVisible;
    public PairedDataContainer() {}
    public static void copyXOrdinates(hec.io.PairedDataContainer a0, hec.io.PairedDataContainer a1)
    {
        a1.xOrdinates = a0.xOrdinates == null ? null : a0.xOrdinates.clone();
        a1.numberOrdinates = a0.numberOrdinates;
    }
    public static void copyCurves(hec.io.PairedDataContainer a0, hec.io.PairedDataContainer a1)
    {
        a1.yOrdinates = a0.yOrdinates == null ? null : new double[a0.yOrdinates.length][];
        for (int i = 0; a1.yOrdinates != null && i < a1.yOrdinates.length; i++)
        {
            a1.yOrdinates[i] = a0.yOrdinates[i] == null ? null : a0.yOrdinates[i].clone();
        }
        a1.numberCurves = a0.numberCurves;
    }
    public static void copyLabels(hec.io.PairedDataContainer a0, hec.io.PairedDataContainer a1)
    {
        a1.labels = a0.labels == null ? null : a0.labels.clone();
        a1.labelsUsed = a0.labelsUsed;
    }
    /** Grows xOrdinates to hold at least a1 ordinates. */
    public static void ensureXOrdCapacity(hec.io.PairedDataContainer a0, int a1)
    {
        a0.xOrdinates = grow(a0.xOrdinates, a1);
    }
    /** Grows the curves to at least a1 + 1, curve a1 to at least a2 ordinates. */
    public static void ensureCurveCapacity(hec.io.PairedDataContainer a0, int a1, int a2)
    {
        if (a0.yOrdinates == null) a0.yOrdinates = new double[0][];
        if (a0.yOrdinates.length <= a1) a0.yOrdinates = java.util.Arrays.copyOf(a0.yOrdinates, a1 + 1);
        a0.yOrdinates[a1] = grow(a0.yOrdinates[a1], a2);
        a0.numberCurves = Math.max(a0.numberCurves, a1 + 1);
    }
    /** Grows every curve to at least a1 ordinates. */
    public static void ensureCurvesCapacity(hec.io.PairedDataContainer a0, int a1)
    {
        for (int i = 0; i < a0.numberCurves; i++)
        {
            ensureCurveCapacity(a0, i, a1);
        }
    }
    private static double[] grow(double[] a, int n)
    {
        if (a == null) a = new double[0];
        if (a.length >= n) return a;
        double[] b = java.util.Arrays.copyOf(a, n);
        java.util.Arrays.fill(b, a.length, n, Double.NaN);
        return b;
    }
}
