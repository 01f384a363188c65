/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.dashboard.iface;

public class AbstractDashboardTemplate<T> {
    private hec.dashboard.properties.Properties properties;
    public AbstractDashboardTemplate() {}
    public void addComponent(javax.swing.JComponent a0) {}
    public void addComponent(javax.swing.JComponent a0, T a1) {}
    public hec.dashboard.properties.Properties getProperties() { return properties; }
    public void setProperties(hec.dashboard.properties.Properties properties) { this.properties = properties; }
    public javax.swing.ImageIcon getImageIcon() { return null; }
    public java.lang.String getIconText() { return null; }
    public void refresh() {}
    public void rebuild() {}
    public java.util.List<T> getHandlers() { return null; }
}
