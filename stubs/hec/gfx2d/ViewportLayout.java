/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. One viewport of a PlotLayout: the curves (a data set on an x and a
 * y axis, with line properties; a paired data container is plotted as its data set) and the
 * axes' labels, types ("Log", "Probability"; others linear) and reversal.
 */
package hec.gfx2d;

public class ViewportLayout {
    /** x axis, y axis, data set, line properties (may be null). */
    final java.util.List<java.lang.Object[]> curves = new java.util.ArrayList<>();
    final java.util.Map<java.lang.String, java.lang.String> axisLabels = new java.util.HashMap<>();
    final java.util.Map<java.lang.String, java.lang.String> axisTypes = new java.util.HashMap<>();
    final java.util.Set<java.lang.String> reversedAxes = new java.util.HashSet<>();
    public ViewportLayout() {}
    public void addCurve(java.lang.String yAxis, java.lang.Object data) { addCurve("X1", yAxis, data, null); }
    public void setAxisLabel(java.lang.String axis, java.lang.String label) { axisLabels.put(axis.toLowerCase(), label); }
    public void setAxisType(java.lang.String axis, java.lang.String axisType) { axisTypes.put(axis.toLowerCase(), axisType); }
    public void addCurve(java.lang.String yAxis, java.lang.Object data, hec.gfx2d.G2dLineProperties properties) { addCurve("X1", yAxis, data, properties); }
    public void setAxisReversed(java.lang.String axis, boolean reversed) { if (reversed) reversedAxes.add(axis.toLowerCase()); else reversedAxes.remove(axis.toLowerCase()); }
    public void addCurve(java.lang.String xAxis, java.lang.String yAxis, java.lang.Object data, hec.gfx2d.G2dLineProperties properties) {
        curves.add(new java.lang.Object[] {xAxis.toLowerCase(), yAxis.toLowerCase(), data instanceof hec.io.PairedDataContainer ? new hec.gfx2d.PairedDataSet((hec.io.PairedDataContainer) data) : data, properties});
    }
}
