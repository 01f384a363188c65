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
    line(hec.gfx2d.G2dGlyph a0, int a1) { glyph = a0; index = a1; }
    public void setScale(hec.geometry.Scale a0) {}
    public void setName(java.lang.String a0) {}
    public void clearLineData() { x = new double[0]; y = new double[0]; }
    public void addLineData(double[] a0, double[] a1, int a2) {
        int n = x.length;
        x = java.util.Arrays.copyOf(x, n + a2);
        y = java.util.Arrays.copyOf(y, n + a2);
        java.lang.System.arraycopy(a0, 0, x, n, a2);
        java.lang.System.arraycopy(a1, 0, y, n, a2);
    }
    public void drawLine(java.awt.Graphics a0, java.awt.Rectangle a1) {
        if (glyph == null || glyph.xr == null || a1 == null) return;
        java.awt.Color[] colors = hec.gfx2d.G2dPanel.getLineColors();
        a0.setColor(colors[index % colors.length]);
        double[] xr = glyph.xr, yr = glyph.yr;
        int lastX = 0, lastY = 0;
        boolean have = false;
        for (int i = 0; i < x.length; i++) {
            if (!java.lang.Double.isFinite(x[i]) || !java.lang.Double.isFinite(y[i])) continue;
            int px = a1.x + (int) ((x[i] - xr[0]) / (xr[1] - xr[0]) * a1.width);
            int py = a1.y + a1.height - (int) ((y[i] - yr[0]) / (yr[1] - yr[0]) * a1.height);
            if (have) a0.drawLine(lastX, lastY, px, py);
            lastX = px;
            lastY = py;
            have = true;
        }
    }
}
