/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.watershed.model;

public class ComputationPointLayer extends hec.model.DataObject {
    public ComputationPointLayer() {}
    public boolean isDefaultLayer() { return false; }
    public void setForegroundColor(java.awt.Color a0) {}
    public void setBackgroundColor(java.awt.Color a0) {}
    public void setSymbolSize(int a0) {}
    public void setSymbolNum(int a0) {}
    public void addComputationPoint(hec.watershed.model.ComputationPoint a0) {}
    public void setIsDefaultLayer(boolean a0) {}
    public boolean contains(hec.watershed.model.ComputationPoint a0) { return false; }
}
