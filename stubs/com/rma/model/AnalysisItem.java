/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.model;

public class AnalysisItem {
    public AnalysisItem() {}
    public AnalysisItem(java.lang.String a0) {}
    public java.lang.String getAnalysisObjectName() { return null; }
    public boolean isSelected() { return false; }
    public java.lang.Object getFieldObject(java.lang.reflect.Field a0) { return null; }
    public boolean setFieldObject(java.lang.reflect.Field a0, java.lang.Object a1) { return false; }
}
