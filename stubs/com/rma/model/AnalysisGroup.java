/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A named group of analysis items (the
 * simulations compared on a map, the first one the primary), a project manager saved to its
 * file as XML.
 */
package com.rma.model;

public class AnalysisGroup extends com.rma.model.AbstractManager {
    private java.util.List analysisItems = new java.util.ArrayList();
    public AnalysisGroup() {}
    public java.util.List getAnalysisItems() { return analysisItems; }
    @SuppressWarnings("unchecked")
    public void addAnalysisItem(com.rma.model.AnalysisItem item) { if (item != null) analysisItems.add(item); }
    /** Writes the group's name and its items' names to its file. */
    public boolean saveData(com.rma.io.RmaFile file) {
        if (file == null) return false;
        StringBuilder xml = new StringBuilder("<AnalysisGroup name=\"").append(esc(getName())).append("\">\n");
        for (java.lang.Object o : analysisItems) xml.append("  <AnalysisItem name=\"").append(esc(((AnalysisItem) o).getAnalysisObjectName())).append("\"/>\n");
        xml.append("</AnalysisGroup>\n");
        try {
            if (file.getAbsoluteFile().getParentFile() != null) file.getAbsoluteFile().getParentFile().mkdirs();
            java.nio.file.Files.write(file.toPath(), xml.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        } catch (java.io.IOException ex) {
            java.util.logging.Logger.getLogger(AnalysisGroup.class.getName()).warning("Cannot write " + file + ": " + ex);
            return false;
        }
        return true;
    }
    private static java.lang.String esc(java.lang.String s) { return s == null ? "" : s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;"); }
    /** The items (a new list), saved to the group's file. */
    public void setAnalysisItems(java.util.List items) {
        this.analysisItems = items != null ? new java.util.ArrayList(items) : new java.util.ArrayList();
        saveData();
    }
    public boolean contains(com.rma.model.AnalysisItem item) { return item != null && getAnalysisItemFor(item.getAnalysisObjectName()) != null; }
    public com.rma.model.AnalysisItem getAnalysisItemFor(java.lang.String objectName) {
        for (java.lang.Object o : analysisItems) if (java.util.Objects.equals(((AnalysisItem) o).getAnalysisObjectName(), objectName)) return (AnalysisItem) o;
        return null;
    }
}
