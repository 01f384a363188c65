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
    public StreamAlignmentMouseHandler(hec.map.MapPanel mapPanel) { _mapPanel = mapPanel; }
    /** A reach's popup: Rename... renames it. */
    public boolean objectPopupMenu(hec.lang.NamedType mapObject, hec.map.LocalPt point) {
        if (!(mapObject instanceof hec.model.StreamElement) || _mapPanel == null) return false;
        javax.swing.JPopupMenu popup = new javax.swing.JPopupMenu();
        javax.swing.JMenuItem item = new javax.swing.JMenuItem("Rename...");
        item.addActionListener(e -> renameStreamElement((hec.model.StreamElement) mapObject));
        popup.add(item);
        popup.show((java.awt.Component) _mapPanel.viewport(), point.x, point.y);
        return true;
    }
    /** Asks for the reach's new name (its name filled in); false when cancelled, blank or unchanged, else the reach and its alignment take it. */
    public boolean renameStreamElement(hec.model.StreamElement reach) {
        java.lang.Object name = javax.swing.JOptionPane.showInputDialog(_mapPanel, "New name:", "Rename " + reach.getName(), javax.swing.JOptionPane.QUESTION_MESSAGE, null, null, reach.getName());
        if (name == null || name.toString().trim().isEmpty() || name.toString().trim().equals(reach.getName())) return false;
        reach.setName(name.toString().trim());
        if (reach.getAlignment() != null) reach.getAlignment().setModified(true);
        if (_mapPanel != null) _mapPanel.paintMap();
        return true;
    }
}
