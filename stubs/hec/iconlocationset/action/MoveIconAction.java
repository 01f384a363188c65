/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. Move: the next click on the map puts the icon there.
 */
package hec.iconlocationset.action;

public class MoveIconAction extends javax.swing.AbstractAction {
    private hec.map.MapPanel panel;
    private hec.iconlocationset.model.IconNode node;
    public MoveIconAction() {}
    public MoveIconAction(hec.map.MapPanel mapPanel, hec.iconlocationset.cookies.Mode a1, hec.iconlocationset.model.IconNode iconNode) {
        super("Move");
        panel = mapPanel;
        node = iconNode;
    }
    public void actionPerformed(java.awt.event.ActionEvent a0) {
        java.awt.Component canvas = (java.awt.Component) panel.viewport();
        canvas.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override public void mousePressed(java.awt.event.MouseEvent e) {
                if (!javax.swing.SwingUtilities.isLeftMouseButton(e)) return;
                canvas.removeMouseListener(this);
                node.setLocation(panel.scale().lp2wp(new hec.map.LocalPt(e.getX(), e.getY())));
                panel.paintMap();
            }
        });
    }
}
