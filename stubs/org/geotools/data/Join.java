/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package org.geotools.data;

public class Join extends javax.swing.JPanel {
    public Join() {}
    /**
     * Both arguments are ignored here.
     */
    public Join(java.lang.String a0, org.opengis.filter.Filter a1) {}
    public void setAlias(java.lang.String a0) {}
}
