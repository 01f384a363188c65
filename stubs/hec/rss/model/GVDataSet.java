/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.rss.model;

public class GVDataSet {
    private java.lang.Object identifier;
    private java.lang.Object proxyList;
    private java.lang.Object name;
    private java.lang.Object description;
    private java.lang.Object userInterface;
    public GVDataSet() {}
    public java.lang.Object getIdentifier() { return identifier; }
    public void saveManager() {}
    public java.lang.Object getProxyList() { return proxyList; }
    public java.lang.Object getName() { return name; }
    public java.lang.Object getDescription() { return description; }
    public java.lang.Object getUserInterface() { return userInterface; }
    public java.util.List getGVRecords() { return null; }
    public void writeFile(java.lang.Object a0) {}
    public void setWorkspace(java.lang.Object a0) {}
    public void setProxyList(java.lang.Object proxyList) { this.proxyList = proxyList; }
    public void setName(java.lang.Object name) { this.name = name; }
    public void setDescription(java.lang.Object description) { this.description = description; }
    public void setIdentifier(java.lang.Object identifier) { this.identifier = identifier; }
    public void setUserInterface(java.lang.Object userInterface) { this.userInterface = userInterface; }
    public hec.rss.model.globalvariable.GlobalVariableData createGVRecord(java.lang.Object a0, java.lang.Object a1) { return null; }
}
