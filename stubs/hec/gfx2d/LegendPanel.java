/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. The legend of a G2dPanel: setVisible says
 * whether the panel's viewports draw their curves' names; the other members do nothing.
 */
package hec.gfx2d;

public class LegendPanel {
    boolean visible = true;
    public LegendPanel() {}
    public void setVisible(boolean value) { visible = value; }
    public void setBorder(javax.swing.border.Border a0) {}
    public void refreshLegendItems() {}
}
