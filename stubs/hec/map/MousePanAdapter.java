/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls. The map panel's pan tool: dragging moves the map with the mouse.
 */
package hec.map;

public class MousePanAdapter extends hec.map.MapMouseAdapter {
    private java.awt.Point from;
    public MousePanAdapter() {}
    public MousePanAdapter(hec.map.MapPanel a0, hec.map.MapCanvas a1) { super(a0, a1); }
    /** The pan tool's button; tools are told apart by their adapter class. */
    public static hec.map.ButtonGifStrings buildDefaultButtonGifStrings() {
        hec.map.ButtonGifStrings bgs = new hec.map.ButtonGifStrings();
        bgs.up = bgs.down = bgs.on = bgs.over = "Images/Icons/pan.gif";
        bgs.toolTipText = "Pan";
        bgs.borderPainted = true;
        bgs.adapter = MousePanAdapter.class.getName();
        return bgs;
    }
    @Override public void mousePressed(java.awt.event.MouseEvent e) { from = e.getPoint(); }
    @Override public void mouseDragged(java.awt.event.MouseEvent e) {
        if (from == null) return;
        hec.map.MapScale s = _mapPanel.scale();
        hec.map.WorldRect r = s.getWorldRect();
        double de = s.x2e(from.x) - s.x2e(e.getX()), dn = s.y2n(from.y) - s.y2n(e.getY());
        s.setWorldRect(new hec.map.WorldRect(r.w + de, r.n + dn, r.e + de, r.s + dn));
        from = e.getPoint();
        _mapPanel.paintMap();
    }
    @Override public java.awt.Cursor getCursor() { return java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.MOVE_CURSOR); }
}
