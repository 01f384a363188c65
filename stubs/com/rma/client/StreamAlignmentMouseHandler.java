/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. The mouse handler of a map's stream alignment:
 * a reach's popup offers Rename..., which asks for its new name (renameStreamElement; a program's
 * subclass carries the new name into its own data).
 */
package com.rma.client;

public class StreamAlignmentMouseHandler implements com.rma.client.MapMouseHandler {
    protected hec.map.MapPanel _mapPanel;
    public StreamAlignmentMouseHandler() {}
    public StreamAlignmentMouseHandler(hec.map.MapPanel a0) { _mapPanel = a0; }
    /** A reach's popup: Rename... renames it. */
    public boolean objectPopupMenu(hec.lang.NamedType a0, hec.map.LocalPt a1) {
        if (!(a0 instanceof hec.model.StreamElement) || _mapPanel == null) return false;
        javax.swing.JPopupMenu popup = new javax.swing.JPopupMenu();
        javax.swing.JMenuItem item = new javax.swing.JMenuItem("Rename...");
        item.addActionListener(e -> renameStreamElement((hec.model.StreamElement) a0));
        popup.add(item);
        popup.show((java.awt.Component) _mapPanel.viewport(), a1.x, a1.y);
        return true;
    }
    /** Asks for the reach's new name (its name filled in); false when cancelled, blank or unchanged, else the reach and its alignment take it. */
    public boolean renameStreamElement(hec.model.StreamElement a0) {
        java.lang.Object name = javax.swing.JOptionPane.showInputDialog(_mapPanel, "New name:", "Rename " + a0.getName(), javax.swing.JOptionPane.QUESTION_MESSAGE, null, null, a0.getName());
        if (name == null || name.toString().trim().isEmpty() || name.toString().trim().equals(a0.getName())) return false;
        a0.setName(name.toString().trim());
        if (a0.getAlignment() != null) a0.getAlignment().setModified(true);
        if (_mapPanel != null) _mapPanel.paintMap();
        return true;
    }
}
