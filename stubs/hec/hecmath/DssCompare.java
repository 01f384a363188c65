/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.hecmath;

public class DssCompare {
    public DssCompare() {}
    public DssCompare(java.lang.Object a0, java.lang.String a1) {}
    public void setProgressListener(hec.ui.ProgressListener a0) {}
    public hec.hecmath.DataSetResults getDataSetResults(java.lang.String a0, java.lang.String a1, java.lang.String a2, java.lang.String a3, java.lang.String a4, java.lang.String[] a5, double[] a6) { return null; }
}
