/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.iconlocationset.model;

public class TsDataSetName {
    public codebase.Field4double modules;
    public hec.iconlocationset.model.IconNode.IconTypes iconTypes;
    public TsDataSetName() {}
    public boolean hasBeenSet() { return false; }
    public java.lang.Object combinedPathAndFilename() { return null; }
    public boolean isCwmsTsId() { return false; }
    public java.lang.String getPathname() { return null; }
    public void getIconType(java.lang.String a0) {}
    public hec.serversuite.data.CwmsAuthenticationSource getCwmsAuthenticationSource() { return null; }
    public java.lang.String filename() { return null; }
}
