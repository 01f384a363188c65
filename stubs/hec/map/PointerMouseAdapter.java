/*
 * Stand-in for a library that no package registry serves: the map panel's pointer tool (its
 * first tool button). A right press on the map opens the popup of the topmost glyph that has one
 * there (objectPopupMenu); a double click goes to the topmost glyph that takes it
 * (objectDoubleClick); a single click selects in the topmost glyph that has an object there
 * (objectSelect).
 */
package hec.map;

public class PointerMouseAdapter extends hec.map.MapMouseAdapter {
    public PointerMouseAdapter(hec.map.MapPanel a0, hec.map.MapCanvas a1) { super(a0, a1); }
    public static hec.map.ButtonGifStrings buildDefaultButtonGifStrings() {
        hec.map.ButtonGifStrings bgs = new hec.map.ButtonGifStrings();
        bgs.up = bgs.down = bgs.on = bgs.over = "Images/Icons/pointer.gif";
        bgs.toolTipText = "Pointer";
        bgs.borderPainted = true;
        bgs.adapter = PointerMouseAdapter.class.getName();
        return bgs;
    }
    @Override public void mousePressed(java.awt.event.MouseEvent e) {
        if (!pressedButton3(e)) return;
        hec.map.LocalPt pt = new hec.map.LocalPt(e.getX(), e.getY());
        for (hec.map.MapGlyph g : _mapPanel.pickOrder()) {
            if (g.objectPopupMenu(pt, e.getModifiers())) return;
        }
    }
    @Override public void mouseClicked(java.awt.event.MouseEvent e) {
        if (!pressedButton1(e)) return;
        hec.map.LocalPt pt = new hec.map.LocalPt(e.getX(), e.getY());
        for (hec.map.MapGlyph g : _mapPanel.pickOrder()) {
            if (e.getClickCount() == 2 ? g.objectDoubleClick(pt, e.getModifiers()) : g.objectSelect(pt, e.getModifiers()) != null) return;
        }
    }
}
