/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. A histogram of the values of paired data (one curve, or all of
 * them when none is picked) drawn with JFreeChart: by number of bins (bin type 0) or bin size (1),
 * as counts (histogram type 0) or relative frequencies (1), with an optional analytic curve. The
 * weight provider handed in is kept; the samples are counted unweighted.
 */
package hec.chart;

public class HistogramChart extends javax.swing.JPanel {
    private final java.util.List<java.lang.Double> values = new java.util.ArrayList<>();
    private int histType;
    private java.lang.Object binType = 0;
    private int numBins = 10;
    private double binSize;
    private hec.chart.HistogramWeightProvider weights;
    private double[] analyticX;
    private double[] analyticY;
    private boolean plotAnalytic;
    private org.jfree.chart.JFreeChart chart;
    private java.lang.String[] labels = {"", "", "", ""};
    public HistogramChart() { super(new java.awt.BorderLayout()); }
    public org.jfree.chart.JFreeChart getChart() { return chart; }
    public void setBinType(java.lang.Object type) { binType = type; }
    public void setHistogramType(int histogramType) { histType = histogramType; }
    /** Draws the histogram again with the current settings. */
    public void update() { plot(labels[0], labels[1], labels[2], labels[3]); }
    public void getHistogram() {}
    public void zoomToAll() {
        if (chart != null) {
            chart.getXYPlot().getDomainAxis().setAutoRange(true);
            chart.getXYPlot().getRangeAxis().setAutoRange(true);
        }
    }
    /** The values of curve curve of each container (every curve when curve is below 0). */
    public void init(java.util.List containers, int histogramType, int binning, int curve) {
        values.clear();
        histType = histogramType;
        binType = binning;
        if (containers == null) return;
        for (java.lang.Object o : containers) {
            hec.io.PairedDataContainer pdc = (hec.io.PairedDataContainer) o;
            if (pdc == null || pdc.yOrdinates == null) continue;
            for (int c = 0; c < pdc.yOrdinates.length; c++) {
                if (curve >= 0 && c != curve) continue;
                for (int i = 0; i < pdc.yOrdinates[c].length && i < java.lang.Math.max(pdc.numberOrdinates, 0); i++) {
                    double v = pdc.yOrdinates[c][i];
                    if (java.lang.Double.isFinite(v) && v > -3.0E38) values.add(v);
                }
            }
        }
    }
    public void setHistogramWeightProvider(hec.chart.HistogramWeightProvider histogramWeightProvider) { weights = histogramWeightProvider; }
    public void init(java.util.List containers, int histogramType, int binning) { init(containers, histogramType, binning, -1); }
    public void setAnalyticData(double[] xs, double[] ys) { analyticX = xs; analyticY = ys; }
    public void setPlotAnalytic(boolean show) { plotAnalytic = show; }
    public void plot(java.lang.String title, java.lang.String seriesName, java.lang.String xLabel, java.lang.String yLabel) {
        labels = new java.lang.String[] {title, seriesName, xLabel, yLabel};
        org.jfree.data.statistics.HistogramDataset ds = new org.jfree.data.statistics.HistogramDataset();
        ds.setType(histType == 1 ? org.jfree.data.statistics.HistogramType.RELATIVE_FREQUENCY : org.jfree.data.statistics.HistogramType.FREQUENCY);
        if (!values.isEmpty()) {
            double[] v = values.stream().mapToDouble(java.lang.Double::doubleValue).toArray();
            double min = java.util.Arrays.stream(v).min().getAsDouble();
            double max = java.util.Arrays.stream(v).max().getAsDouble();
            int bins = numBins;
            if (java.lang.Integer.valueOf(1).equals(binType) && binSize > 0) bins = (int) java.lang.Math.ceil((max - min) / binSize);
            ds.addSeries(seriesName == null ? "" : seriesName, v, java.lang.Math.max(bins, 1));
        }
        chart = org.jfree.chart.ChartFactory.createHistogram(title, xLabel, yLabel, ds, org.jfree.chart.plot.PlotOrientation.VERTICAL, false, true, false);
        if (plotAnalytic && analyticX != null && analyticY != null) {
            org.jfree.data.xy.XYSeries s = new org.jfree.data.xy.XYSeries("Analytic");
            for (int i = 0; i < analyticX.length && i < analyticY.length; i++) s.add(analyticX[i], analyticY[i]);
            org.jfree.chart.plot.XYPlot p = chart.getXYPlot();
            p.setDataset(1, new org.jfree.data.xy.XYSeriesCollection(s));
            p.setRenderer(1, new org.jfree.chart.renderer.xy.XYLineAndShapeRenderer(true, false));
        }
        removeAll();
        add(new org.jfree.chart.ChartPanel(chart), java.awt.BorderLayout.CENTER);
        revalidate();
        repaint();
    }
    public void setNumBins(int count) { numBins = count; }
    public void setBinSize(int size) { binSize = size; }
    public void setBinSize(double size) { binSize = size; }
}
