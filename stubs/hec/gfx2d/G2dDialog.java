/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.gfx2d;

public class G2dDialog extends javax.swing.JFrame {
    public hec.gfx2d.G2dPanel _gfxPanel;
    private static boolean useLineStyles;
    public G2dDialog() {}
    public G2dDialog(java.lang.Object a0, java.lang.Object a1, boolean a2, java.util.Vector a3) {}
    public G2dDialog(java.lang.Object a0, java.lang.String a1, boolean a2) {}
    protected void addListeners() {}
    public void fillForm() {}
    public void setLocationRelativeTo(java.lang.Object a0) {}
    public void setPlotTitleVisible(boolean a0) {}
    public void setPlotTitleText(java.lang.String a0) {}
    public static void setUseLineStyles(boolean a0) { G2dDialog.useLineStyles = a0; }
    public static boolean getUseLineStyles() { return useLineStyles; }
    public hec.gfx2d.G2dPanel getPlotpanel() { return null; }
    public javax.swing.JMenu getFileMenu() { return null; }
    public void setTabulate(boolean a0) {}
    public void add(javax.swing.JPanel a0, java.lang.String a1) {}
    public void updateUnitSystem(hec.gfx2d.G2dPanel a0) {}
}
