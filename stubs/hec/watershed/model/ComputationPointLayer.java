/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. A named layer of computation points (kept by id), one of them the
 * default layer; its symbol and colours are kept, and saved with it by its list's storage.
 */
package hec.watershed.model;

public class ComputationPointLayer extends hec.model.AbstractDataObject {
    private java.util.List<java.lang.Long> ccpIds = new java.util.ArrayList<>();
    private boolean defaultLayer;
    private java.awt.Color foreground;
    private java.awt.Color background;
    private int symbolSize;
    private int symbolNum;
    public ComputationPointLayer() {}
    public boolean isDefaultLayer() { return defaultLayer; }
    public void setForegroundColor(java.awt.Color a0) { foreground = a0; }
    public void setBackgroundColor(java.awt.Color a0) { background = a0; }
    public void setSymbolSize(int a0) { symbolSize = a0; }
    public void setSymbolNum(int a0) { symbolNum = a0; }
    public void addComputationPoint(hec.watershed.model.ComputationPoint a0) {
        if (a0 != null && !contains(a0)) {
            ccpIds.add(a0.getId());
            setModified(true);
        }
    }
    public void setIsDefaultLayer(boolean a0) { defaultLayer = a0; }
    public boolean contains(hec.watershed.model.ComputationPoint a0) { return a0 != null && ccpIds.contains(a0.getId()); }
}
