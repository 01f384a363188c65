/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.model;

public class AnalysisGroup extends hec.lang.NamedType {
    private java.util.List analysisItems;
    public AnalysisGroup() {}
    public java.util.List getAnalysisItems() { return analysisItems; }
    public void setFile(com.rma.io.RmaFile a0) {}
    public void addAnalysisItem(com.rma.model.AnalysisItem a0) {}
    public void saveData() {}
    public void setAnalysisItems(java.util.List a0) { this.analysisItems = a0; }
    public boolean contains(com.rma.model.AnalysisItem a0) { return false; }
    public com.rma.model.AnalysisItem getAnalysisItemFor(java.lang.String a0) { return null; }
}
