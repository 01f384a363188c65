/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. One curve of a glyph: the points added
 * since it was last cleared, drawn as a polyline in the glyph's colour for its index, mapped
 * through the glyph's world ranges onto the rectangle given.
 */
package hec.gfx2d;

public class line {
    private hec.gfx2d.G2dGlyph glyph;
    private int index;
    private double[] x = new double[0], y = new double[0];
    public line() {}
    line(hec.gfx2d.G2dGlyph owner, int position) { glyph = owner; index = position; }
    public void setScale(hec.geometry.Scale a0) {}
    public void setName(java.lang.String a0) {}
    public void clearLineData() { x = new double[0]; y = new double[0]; }
    public void addLineData(double[] xs, double[] ys, int count) {
        int n = x.length;
        x = java.util.Arrays.copyOf(x, n + count);
        y = java.util.Arrays.copyOf(y, n + count);
        java.lang.System.arraycopy(xs, 0, x, n, count);
        java.lang.System.arraycopy(ys, 0, y, n, count);
    }
    public void drawLine(java.awt.Graphics g, java.awt.Rectangle rect) {
        if (glyph == null || glyph.xr == null || rect == null) return;
        java.awt.Color[] colors = hec.gfx2d.G2dPanel.getLineColors();
        g.setColor(colors[index % colors.length]);
        double[] xr = glyph.xr, yr = glyph.yr;
        int lastX = 0, lastY = 0;
        boolean have = false;
        for (int i = 0; i < x.length; i++) {
            if (!java.lang.Double.isFinite(x[i]) || !java.lang.Double.isFinite(y[i])) continue;
            int px = rect.x + (int) ((x[i] - xr[0]) / (xr[1] - xr[0]) * rect.width);
            int py = rect.y + rect.height - (int) ((y[i] - yr[0]) / (yr[1] - yr[0]) * rect.height);
            if (have) g.drawLine(lastX, lastY, px, py);
            lastX = px;
            lastY = py;
            have = true;
        }
    }
}
