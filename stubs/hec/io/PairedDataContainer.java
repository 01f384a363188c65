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
    public static void copyXOrdinates(hec.io.PairedDataContainer from, hec.io.PairedDataContainer to)
    {
        to.xOrdinates = from.xOrdinates == null ? null : from.xOrdinates.clone();
        to.numberOrdinates = from.numberOrdinates;
    }
    public static void copyCurves(hec.io.PairedDataContainer from, hec.io.PairedDataContainer to)
    {
        to.yOrdinates = from.yOrdinates == null ? null : new double[from.yOrdinates.length][];
        for (int i = 0; to.yOrdinates != null && i < to.yOrdinates.length; i++)
        {
            to.yOrdinates[i] = from.yOrdinates[i] == null ? null : from.yOrdinates[i].clone();
        }
        to.numberCurves = from.numberCurves;
    }
    public static void copyLabels(hec.io.PairedDataContainer from, hec.io.PairedDataContainer to)
    {
        to.labels = from.labels == null ? null : from.labels.clone();
        to.labelsUsed = from.labelsUsed;
    }
    /** Grows xOrdinates to hold at least capacity ordinates. */
    public static void ensureXOrdCapacity(hec.io.PairedDataContainer pdc, int capacity)
    {
        pdc.xOrdinates = grow(pdc.xOrdinates, capacity);
    }
    /** Grows the curves to at least curve + 1, curve curve to at least capacity ordinates. */
    public static void ensureCurveCapacity(hec.io.PairedDataContainer pdc, int curve, int capacity)
    {
        if (pdc.yOrdinates == null) pdc.yOrdinates = new double[0][];
        if (pdc.yOrdinates.length <= curve) pdc.yOrdinates = java.util.Arrays.copyOf(pdc.yOrdinates, curve + 1);
        pdc.yOrdinates[curve] = grow(pdc.yOrdinates[curve], capacity);
        pdc.numberCurves = Math.max(pdc.numberCurves, curve + 1);
    }
    /** Grows every curve to at least capacity ordinates. */
    public static void ensureCurvesCapacity(hec.io.PairedDataContainer pdc, int capacity)
    {
        for (int i = 0; i < pdc.numberCurves; i++)
        {
            ensureCurveCapacity(pdc, i, capacity);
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
