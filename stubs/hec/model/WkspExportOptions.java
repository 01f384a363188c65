/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.model;

public class WkspExportOptions {
    public WkspExportOptions() {}
    public void setWkspName(java.lang.String a0) {}
    public void setWkspDirectory(java.lang.String a0) {}
    public void setExistingOk(boolean a0) {}
    public void setCopyStudyDirectory(boolean a0) {}
    public void setExcludedProjects(java.util.List a0) {}
    public void addChildWorkspaceToCopy(java.lang.String a0) {}
}
