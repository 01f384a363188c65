/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.chart;

public class HistogramChart extends javax.swing.JPanel {
    public HistogramChart() {}
    public org.jfree.chart.JFreeChart getChart() { return null; }
    public void setBinType(java.lang.Object a0) {}
    public void setHistogramType(int a0) {}
    public void update() {}
    public void getHistogram() {}
    public void zoomToAll() {}
    public void init(java.util.List a0, int a1, int a2, int a3) {}
    public void setHistogramWeightProvider(hec.chart.HistogramWeightProvider a0) {}
    public void init(java.util.List a0, int a1, int a2) {}
    public void setAnalyticData(double[] a0, double[] a1) {}
    public void setPlotAnalytic(boolean a0) {}
    public void plot(java.lang.String a0, java.lang.String a1, java.lang.String a2, java.lang.String a3) {}
    public void setNumBins(int a0) {}
    public void setBinSize(int a0) {}
    public void setBinSize(double a0) {}
}
