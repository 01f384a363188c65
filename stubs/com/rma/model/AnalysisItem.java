/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. An item of an analysis group: the name of
 * the object it stands for (a simulation), selected for comparison unless deselected.
 */
package com.rma.model;

public class AnalysisItem {
    private java.lang.String name;
    private boolean selected = true;
    public AnalysisItem() {}
    public AnalysisItem(java.lang.String objectName) { name = objectName; }
    public java.lang.String getAnalysisObjectName() { return name; }
    public boolean isSelected() { return selected; }
    public java.lang.Object getFieldObject(java.lang.reflect.Field a0) { return null; }
    public boolean setFieldObject(java.lang.reflect.Field a0, java.lang.Object a1) { return false; }
}
