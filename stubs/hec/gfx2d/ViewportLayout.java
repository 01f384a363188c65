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
    public void addCurve(java.lang.String a0, java.lang.Object a1) { addCurve("X1", a0, a1, null); }
    public void setAxisLabel(java.lang.String a0, java.lang.String a1) { axisLabels.put(a0.toLowerCase(), a1); }
    public void setAxisType(java.lang.String a0, java.lang.String a1) { axisTypes.put(a0.toLowerCase(), a1); }
    public void addCurve(java.lang.String a0, java.lang.Object a1, hec.gfx2d.G2dLineProperties a2) { addCurve("X1", a0, a1, a2); }
    public void setAxisReversed(java.lang.String a0, boolean a1) { if (a1) reversedAxes.add(a0.toLowerCase()); else reversedAxes.remove(a0.toLowerCase()); }
    public void addCurve(java.lang.String a0, java.lang.String a1, java.lang.Object a2, hec.gfx2d.G2dLineProperties a3) {
        curves.add(new java.lang.Object[] {a0.toLowerCase(), a1.toLowerCase(), a2 instanceof hec.io.PairedDataContainer ? new hec.gfx2d.PairedDataSet((hec.io.PairedDataContainer) a2) : a2, a3});
    }
}
