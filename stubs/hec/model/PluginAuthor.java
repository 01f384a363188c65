/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.model;

public class PluginAuthor {
    public PluginAuthor() {}
    public PluginAuthor(java.lang.String a0, java.lang.String a1, java.lang.String a2) {}
    public void setOrganization2(java.lang.String a0) {}
    public void setAddressLine1(java.lang.String a0) {}
    public void setCity(java.lang.String a0) {}
    public void setState(java.lang.String a0) {}
    public void setZip(java.lang.String a0) {}
    public void setEmail(java.lang.String a0) {}
    public void setWebsite(java.lang.String a0) {}
}
