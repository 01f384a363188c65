/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.util;

public class AnimatedWaitGlassPane extends javax.swing.JPanel {
    public AnimatedWaitGlassPane() {}
    public void setColor(java.awt.Color a0) {}
    public void setMessage(java.lang.String a0) {}
    public void setActive(boolean a0) {}
    public void setLayout(java.lang.Object a0) {}
    public void add(javax.swing.JButton a0, java.io.Serializable a1) {}
    public void setTransparency(float a0) {}
}
