/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers (not from the real library). A window holding a
 * plot panel (getPlotpanel, shown in it); the constructors given plot objects plot them.
 */
package hec.gfx2d;

public class G2dDialog extends javax.swing.JFrame {
    public hec.gfx2d.G2dPanel _gfxPanel;
    private static boolean useLineStyles;
    public G2dDialog() { setSize(700, 500); }
    public G2dDialog(java.lang.Object owner, java.lang.Object title, boolean modal, java.util.Vector dataList) {
        this(owner, title == null ? "" : title.toString(), modal);
        getPlotpanel().buildComponents(dataList, null);
        getContentPane().add(getPlotpanel(), java.awt.BorderLayout.CENTER);
    }
    public G2dDialog(java.lang.Object a0, java.lang.String title, boolean a2) { this(); setTitle(title); getContentPane().add(getPlotpanel(), java.awt.BorderLayout.CENTER); }
    protected void addListeners() {}
    public void fillForm() {}
    public void setLocationRelativeTo(java.lang.Object relativeTo) { super.setLocationRelativeTo(relativeTo instanceof java.awt.Component ? (java.awt.Component) relativeTo : null); }
    public void setPlotTitleVisible(boolean a0) {}
    public void setPlotTitleText(java.lang.String a0) {}
    public static void setUseLineStyles(boolean useLineStyles) { G2dDialog.useLineStyles = useLineStyles; }
    public static boolean getUseLineStyles() { return useLineStyles; }
    public hec.gfx2d.G2dPanel getPlotpanel() {
        if (_gfxPanel == null) _gfxPanel = new hec.gfx2d.G2dPanel();
        return _gfxPanel;
    }
    public javax.swing.JMenu getFileMenu() { return null; }
    public void setTabulate(boolean a0) {}
    public void add(javax.swing.JPanel panel, java.lang.String constraints) { getContentPane().add(panel, constraints); }
    public void updateUnitSystem(hec.gfx2d.G2dPanel a0) {}
}
