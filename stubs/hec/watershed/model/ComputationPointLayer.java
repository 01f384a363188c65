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
    public void setForegroundColor(java.awt.Color foregroundColor) { foreground = foregroundColor; }
    public void setBackgroundColor(java.awt.Color backgroundColor) { background = backgroundColor; }
    public void setSymbolSize(int value) { symbolSize = value; }
    public void setSymbolNum(int value) { symbolNum = value; }
    public void addComputationPoint(hec.watershed.model.ComputationPoint compPt) {
        if (compPt != null && !contains(compPt)) {
            ccpIds.add(compPt.getId());
            setModified(true);
        }
    }
    public void setIsDefaultLayer(boolean isDefaultLayer) { defaultLayer = isDefaultLayer; }
    public boolean contains(hec.watershed.model.ComputationPoint compPt) { return compPt != null && ccpIds.contains(compPt.getId()); }
}
