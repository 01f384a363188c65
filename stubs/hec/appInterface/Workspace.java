/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.appInterface;

public class Workspace extends javax.swing.JPanel {
    public Workspace() {}
    public java.lang.String getWorkspacePath() { return null; }
    public java.lang.String getTitleName() { return null; }
    public hec.io.Identifier openFile(hec.io.Identifier a0, boolean a1) { return null; }
    public hec.io.Identifier createFile(hec.io.Identifier a0) { return null; }
    public hec.server.RmiWorkspaceImpl getRemote() { return null; }
    public hec.map.transform.CoordinateInfo getCoordSys() { return null; }
}
